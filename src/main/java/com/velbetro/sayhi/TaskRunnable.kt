/*
 * Runs one of two ChatActivity tasks chosen by methodId, casting receiver and parameter to match
 * that task. Id 0 plays the stamp animation for the parameter string and hides the chat input
 * bar's helper panel if it is showing. Any other id sends a report request and posts the result to
 * the UI thread.
 */
package com.velbetro.sayhi

import android.view.ViewGroup
import app.account.ReportResultTask
import app.telvidex.school.R
import app.match.ChatReportRequest

class TaskRunnable(val methodId: Int, val receiver: Any?, val parameter: Any?) : Runnable {

    override fun run() {
        when (methodId) {
            0 -> {
                val pair = receiver as ChatActivity.ResultCallback
                val auraString = parameter as String?
                val activity = pair.activity

                try {
                    app.telvidex.school.ScreenHelper.playStamp(
                        activity,
                        activity.findViewById<ViewGroup>(R.id.anim_container),
                        auraString
                    )
                    if (activity.chatInputBar.helper.isPanelShowing()) {
                        activity.chatInputBar.helper.hidePanel()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val chat = receiver as ChatActivity
                // parameter must hold at least three strings, the second numeric. For example,
                // ["a","5","b"] builds ChatReportRequest(chat, "a", 5, "b"), and a non-number
                // throws from toInt.
                val data = parameter as Array<String>
                val request =
                    ChatReportRequest(chat, data[0], data[1].toInt(), data[2])
                // execute runs on whichever thread runs this Runnable; only ReportResultTask is
                // moved to the UI thread.
                val r = request.execute()
                chat.runOnUiThread(ReportResultTask(chat, r))
            }
        }

    }

}
