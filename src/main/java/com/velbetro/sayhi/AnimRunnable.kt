/*
 * Plays the stamp animation for auraString inside the anim_container view of the callback owner's
 * fragment, then closes that fragment's emoji panel if it is open. Any exception is printed and
 * swallowed, including requireView failing when the fragment has no view.
 */
package com.velbetro.sayhi

import android.app.Activity
import android.view.ViewGroup
import app.telvidex.school.R

class AnimRunnable(
    val holder: BubbleChatResultCallback,
    val activity: Activity,
    val auraString: String?
) : Runnable {

    override fun run() {
        val fragment = holder.owner

        try {
            val animContainer =
                fragment.requireView().findViewById<ViewGroup>(R.id.anim_container)
            app.telvidex.school.ScreenHelper.playStamp(activity, animContainer, auraString)
            if (BubbleChatActivity.ChatFragment.peekEmojiHelper(fragment).isPanelShowing()) {
                BubbleChatActivity.ChatFragment.peekEmojiHelper(fragment).hidePanel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
