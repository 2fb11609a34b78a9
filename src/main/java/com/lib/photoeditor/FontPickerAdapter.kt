package com.lib.photoeditor

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Font choice of the text tool. The click listener of its rows reads these members; nothing in the
 * app opens one yet.
 */
abstract class FontPickerAdapter : View.OnCreateContextMenuListener {
    /** Told with the name of the chosen font. */
    interface FontListener {
        fun onFontSelected(font: String)
    }

    @JvmField
    var listener: FontListener? = null

    /** Runs after every font tap. */
    abstract fun onFontTapped()

    class FontAdapter {
        class FontViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            fun fontIndex(): Int = adapterPosition
        }
    }

    companion object {
        @JvmField
        val fonts: List<String> = ArrayList()
    }
}
