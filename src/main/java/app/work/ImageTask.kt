/*
 * Runs one of three jobs picked by kind, casting the three untyped fields to the types each job
 * needs. Kind 1 runs an UnlinkRequest for a message id and returns its status code through the
 * callback. Any kind above 1 loads the user's avatar with Glide as a circle-cropped bitmap and
 * passes it, with the record's timestamp, to NotificationHelper.showMatchNotification.
 */
package app.work

import android.content.Context
import android.graphics.Bitmap
import app.account.ChatMessageUtils
import app.account.NotificationHelper
import app.chat.model.JsonRecord
import app.chat.model.UserEntry
import app.matchapi.UnlinkRequest
import callback.ResultCallback
import com.bumptech.glide.Glide
import androidx.sqlite.db.SupportSQLiteQuery
import java.lang.Runnable

class ImageTask(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?, @JvmField val kind: Int) :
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
                val messageId = second as String
                val callback = third as ResultCallback
                try {
                    val request = UnlinkRequest(ctx, messageId)
                    val sc = request.execute()

                    callback.onResult(sc, null)
                } catch (e: Exception) {
                    // On an exception the callback is never called, so the caller gets no result
                    // at all.
                    e.printStackTrace()
                }
            }
            else -> {
                val myContext = first as Context
                val h = second as UserEntry
                val record = third as JsonRecord
                // Stays null if the image load fails, and the notification call still runs with a
                // null bitmap.
                var bitmap : Bitmap? = null

                try {
                    // submit().get() blocks the calling thread until Glide has finished loading or
                    // has failed.
                    bitmap = Glide.with(myContext)
                        .asBitmap()
                        .load(
                            ChatMessageUtils.resolveIconPath(h.getUser().avatarUrl)
                        ).circleCrop().submit().get()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                NotificationHelper.showMatchNotification(
                    myContext,
                    h,
                    record.timestamp, bitmap
                )
            }
        }
    }
}
