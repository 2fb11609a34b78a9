/*
 * Contract: deduplicate takes stack trace elements and returns an array of them.
 */
package trace

interface StackTraceTrimmer {
    fun deduplicate(stackTraceElements: Array<StackTraceElement>): Array<StackTraceElement>
}
