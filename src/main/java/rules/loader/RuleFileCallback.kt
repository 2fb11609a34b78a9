package rules.loader

import com.facebook.appevents.internal.FileDownloadTask
import java.io.File

/**
 * Told when a task's rule file is at hand. Nothing in the app runs the tasks, so the file is not
 * used.
 */
class RuleFileCallback(val kind: Int, val task: ModelTask, val model: WeightModel) : FileDownloadTask.Callback {
    override fun onComplete(file: File) {
    }
}
