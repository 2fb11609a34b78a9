/*
 * Declares an empty interface that gives implementers nothing to define.
 */
package node

interface Node
