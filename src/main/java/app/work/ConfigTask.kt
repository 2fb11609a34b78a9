/*
 * Runs one of three jobs picked by kind, casting the three untyped fields to the types that job
 * needs. Kind 1 sends a PhotoOrderRequest for a list of strings and, on status 0, copies the list
 * and any returned status and sync time into AccountManager and ChatDataHelper before calling
 * back. Any kind above 1 passes second as the Context and first and third as strings to
 * SettingsWriter.write, so the field order differs from the call's argument order.
 */
package app.work

import android.content.Context
import app.account.AccountManager
import app.account.ChatDataHelper
import app.matchapi.PhotoOrderRequest
import callback.ResultCallback
import androidx.sqlite.db.SupportSQLiteQuery
import settings.SettingsWriter
import java.lang.Runnable

class ConfigTask(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?, @JvmField val kind: Int) :
    Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                first as DistanceCalculator
                val query = second as SupportSQLiteQuery
                third as QueryInterceptor
                query.getSql()
                // Always fails with a NullPointerException.
                throw NullPointerException()
            }
            1 -> {
                val ctx = first as Context
                @Suppress("UNCHECKED_CAST")
                val list = second as List<String>
                @Suppress("UNCHECKED_CAST")
                val cb = third as ResultCallback
                try {
                    val request = PhotoOrderRequest(ctx, list)
                    val sc = request.execute()
                    var extraObj = false
                    if (sc == 0) {
                        // Stores a copy, so later changes to the caller's list do not reach
                        // AccountManager.
                        val newList = ArrayList<String>(list.size + 1)
                        for (ph in list) newList.add(ph)
                        AccountManager.phoneNumbers = newList

                        // An empty list throws here, and that is caught below and reported as 159.
                        AccountManager.primaryPhone = newList[0]

                        // extraObj tells the callback whether the response carried an account
                        // status.
                        if (request.response.has("as")) {
                            AccountManager.accountStatus =
                                request.response.optInt("as", AccountManager.accountStatus)
                            extraObj = true
                        }
                        if (request.response.has("ut")) {
                            ChatDataHelper.lastSyncTime = request.response.optLong(
                                "ut", ChatDataHelper.lastSyncTime)
                        }
                    }
                    // The status code is passed on even when nonzero, and extraObj is then always
                    // false.
                    cb.onResult(sc, extraObj)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 159 marks any exception thrown while building, running or reading the
                    // request, with a null extra instead of a Boolean.
                    cb.onResult(159, null)
                }
            }
            else -> SettingsWriter.write(
                second as Context,
                first as String,
                third as String
            )
        }
    }
}
