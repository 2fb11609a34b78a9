/*
 * An interface without members, so it places no requirements on implementers.
 */
package node

interface NodeKey
