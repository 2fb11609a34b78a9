/*
 * Lends out one compiled statement for the subclass's query, to one caller at a time. Callers
 * acquire, use, then release it. While it is taken, acquire compiles a fresh statement instead.
 */
package app.work

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.atomic.AtomicBoolean

abstract class SharedStatement(private val database: RoomDatabase) {

    private val inUse = AtomicBoolean(false)
    private val stmt = lazy { this.createStatement() }

    protected abstract fun createQuery(): String

    private fun createStatement(): SupportSQLiteStatement {
        val sb = createQuery()
        database.assertNotMainThread()
        database.assertNotSuspendingTransaction()
        return database.getOpenHelper().getWritableDatabase().compileStatement(sb)
    }

    fun acquire(): SupportSQLiteStatement {
        database.assertNotMainThread()
        // compareAndSet hands the shared statement to exactly one caller until release clears the
        // flag.
        val statement = if (inUse.compareAndSet(false, true)) {
            stmt.value
        } else {
            createStatement()
        }
        return statement
    }

    fun release(statement: SupportSQLiteStatement) {
        // Only the shared statement resets the flag, so releasing a freshly compiled one does
        // nothing.
        if (statement === stmt.value) {
            inUse.set(false)
        }
    }
}
