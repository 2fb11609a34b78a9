package rules.loader

/** One model task: its use case, version and the address of its rule file. */
interface ModelTask {
    fun useCase(): String
    fun version(): Int
    fun ruleUrl(): String?
}
