/*
 * Declares a member-less interface that classes may implement freely.
 */
package node

interface NodeIndex
