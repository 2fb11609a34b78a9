package o9

/** A value a component factory is built around. */
interface x_2
