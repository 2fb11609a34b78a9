/*
 * Handles taps in two roles chosen by kind. Kind 0 submits a report dialog's text field. Any other
 * kind passes the tapped row's font to the adapter's listener, if one is set.
 */
package app.telvidex.dialog

import android.view.View
import android.widget.EditText
import com.lib.photoeditor.FontPickerAdapter

/**
 * kind 0 expects a ReportDialog owner and an EditText value; any other kind expects a
 * FontPickerAdapter and its FontViewHolder.
 */
class ContextClickListener(
    val owner: View.OnCreateContextMenuListener,
    val value: Any,
    val kind : Int
) : View.OnClickListener {
    override fun onClick(view: View) {
     when(kind){
        0->{
       // Both casts throw if owner and value do not match kind 0.
       ReportDialog.submit(owner as ReportDialog, value as EditText)
        }
         else->{
             val adapter: FontPickerAdapter = owner as FontPickerAdapter
             val holder: FontPickerAdapter.FontAdapter.FontViewHolder = value as FontPickerAdapter.FontAdapter.FontViewHolder
             if (adapter.listener != null) {
                 adapter.listener!!.onFontSelected(
                     FontPickerAdapter.fonts.get(holder.fontIndex())
                 )
             }
             // Runs even when no listener is set.
             adapter.onFontTapped()
         }
     }
    }
}
