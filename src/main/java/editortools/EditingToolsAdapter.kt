/*
 * Feeds a RecyclerView a fixed list of six editing tools, built once in the constructor from the
 * given Context. Each tool has a localized label, an icon and a ToolType. onCreateViewHolder
 * inflates one row layout per cell, and onBindViewHolder fills that row's text and icon from the
 * item at its position. A tap on a row is passed to the listener with that row's ToolType, so list
 * order sets both the display order and which tool a position means.
 */
package editortools

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.telvidex.school.R

class EditingToolsAdapter(
    private val mOnItemSelected: ToolSelectionListener,
    mCtx: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only in init and never changed afterwards, so getItemCount stays six and each
     * position keeps the same tool.
     */
    private val items = ArrayList<ToolItem>()

    init {
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_shape),
                R.drawable.ic_oval,
                ToolType.SHAPE
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_text),
                R.drawable.ic_text,
                ToolType.TEXT
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_eraser),
                R.drawable.ic_eraser,
                ToolType.ERASER
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_filter),
                R.drawable.ic_photo_filter,
                ToolType.FILTER
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_emoji),
                R.drawable.ic_insert_emoticon,
                ToolType.EMOJI
            )
        )
        items.add(
            ToolItem(
                mCtx.resources.getString(R.string.label_sticker),
                R.drawable.ic_sticker,
                ToolType.STICKER
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only ever creates ToolViewHolder instances.
        viewHolder as ToolViewHolder

        val item = items[position]

        viewHolder.labelView.text = item.label
        viewHolder.icon.setImageResource(item.iconRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ToolViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_editing_tools,
                parent,
                false
            )
        )
    }

    inner class ToolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = itemView.findViewById(R.id.imgToolIcon)
        val labelView: TextView = itemView.findViewById(R.id.txtTool)

        init {
            view.setOnClickListener {
                // Reads adapterPosition at click time rather than at bind time, so a reused holder
                // reports whichever item it currently shows.
                mOnItemSelected.onToolSelected(items[adapterPosition].type)
            }
        }
    }

    inner class ToolItem(val label: String, val iconRes: Int, val type: ToolType)

    /**
     * The host implements this to react to a chosen tool, and it receives only the ToolType, not
     * the label or the icon.
     */
    interface ToolSelectionListener {
        fun onToolSelected(toolType: ToolType)
    }
}
