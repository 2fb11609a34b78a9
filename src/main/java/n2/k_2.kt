package n2

import com.facebook.appevents.internal.FileDownloadTask
import java.io.File

/**
 * Told when a task's rule file is at hand. Nothing in the app runs the tasks, so the file is not
 * used.
 */
class k_2(val kind: Int, val task: t4.d_2.b_2, val model: t4.b_2) : FileDownloadTask.Callback {
    override fun onComplete(file: File) {
    }
}
