package app.telvidex.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog
import callback.ResultCallback
import com.lib.photoeditor.ToolAdapter

/**
 * kind selects the casts: 0 expects a ResultCallback target and an AlertDialog argument; any other
 * value expects a ToolAdapter and the ViewHolder of its row.
 */
class ActionClickListener(
    val kind : Int,
    val target: Any,
    val argument: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
     when(kind){
         0->{
             val mCallback = target as ResultCallback
             val dialog = argument as AlertDialog
             try {
                 // If onResult throws, the dialog stays open and the exception is only printed.
                 mCallback.onResult(0, null)
                 dialog.dismiss()
             } catch (e: Exception) {
                 e.printStackTrace()
             }
         }
         else->{
             val adapter = target as ToolAdapter
             val holder = argument as androidx.recyclerview.widget.RecyclerView.ViewHolder
             if (adapter.listener != null) {
                 adapter.listener!!.onProgress(
                     (adapter.values[holder.adapterPosition] as Number).toInt()
                 )
             }
         }
     }

    }
}
