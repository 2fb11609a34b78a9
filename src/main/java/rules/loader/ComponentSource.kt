package rules.loader

/** A value a component factory is built around. */
interface ComponentSource
