package app.work

import db.SupportStatement
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shares one compiled statement. A caller that finds it in use gets a freshly compiled statement
 * instead.
 */
abstract class SharedStatement(private val database: AppDatabase) {

    private val inUse = AtomicBoolean(false)
    /**
     * Compiled on the first acquire that claims the shared slot.
     */
    private val stmt = lazy { this.createStatement() }

    protected abstract fun createQuery(): String

    private fun createStatement(): SupportStatement {
        val sb = createQuery()
        database.checkAccess()
        database.checkState()
        return database.getOpenHelper().getWritableDatabase().compileStatement(sb)
    }

    fun acquire(): SupportStatement {
        database.checkAccess()
        val statement = if (inUse.compareAndSet(false, true)) {
            stmt.value
        } else {
            createStatement()
        }
        return statement
    }

    fun release(statement: SupportStatement) {
        // Only the shared statement clears the flag; other statements are not tracked.
        if (statement === stmt.value) {
            inUse.set(false)
        }
    }
}
