/*
 * Adapts one target object to several platform and library callback interfaces, casting target to
 * the type each callback needs, so an instance must be built with a target that matches the
 * callbacks it will receive. kind picks the branch in create and onResult and is ignored
 * elsewhere. The download path runs through onComplete: loadTensors parses the file into named
 * tensors, remap renames them, and they are wrapped in a WeightModel. Each ModelTask in the target
 * list then gets its rule file, downloaded only when a source URL exists and no local copy is
 * present, and handed to a RuleFileCallback that shares that one model.
 */
package rules.loader

import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.core.view.ViewCompat
import app.telvidex.school.BillingNewActivity
import app.telvidex.school.EditActivity
import app.telvidex.school.MainActivity
import com.google.android.gms.tasks.OnFailureListener
import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity
import androidx.activity.result.ActivityResultCallback
import callback.ResultCallback
import tasks.TaskCallbacks
import com.google.firebase.components.ComponentFactory
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.MTensor
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import org.json.JSONObject

// kind selects which of the callbacks this instance stands for
class CallbackAdapter(val target: Any, val kind: Int) : androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener, ActivityResultCallback<ActivityResult>, com.facebook.appevents.internal.FileDownloadTask.Callback, com.google.firebase.events.EventHandler<Any?>, OnFailureListener, ResultCallback, ComponentFactory<Any?> {
    override fun handle(item: com.google.firebase.events.Event<Any?>) {
        EventOwner.deliver(target as EventOwner, item)
    }

    override fun onActivityResult(result: ActivityResult) {
        ExploreAnimListActivity.ExploreAnimFragment.handleSortResult(target as ExploreAnimListActivity.ExploreAnimFragment, result)
    }

    /**
     * Any failure along the chain leaves model null, and then no rule file is fetched for any
     * task. Failures include an unreadable file, a rename mapped to null, or the WeightModel
     * constructor throwing.
     */
    override fun onComplete(file: File) {
        val slaves = target as List<ModelTask>

        val weights = this.loadTensors(file)
        val remapped = weights?.let(this::remap)
        val model = if (remapped != null) {
            try {
                WeightModel(remapped)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        if (model != null) {
            for (slave in slaves) {
                // The local name joins use case and version, so use case x with version 2 gives
                // x_2_rule, and a new version gets a new file.
                val fileName = slave.useCase() + "_" + slave.version() + "_rule"
                val source = slave.ruleUrl()
                val callback = RuleFileCallback(1, slave, model)

                val ruleFile = File(com.facebook.appevents.ml.Utils.getMlDir(), fileName)
                // An existing file is reused even when a URL is present. With no URL and no file,
                // the callback still receives the path that does not exist.
                if (source != null && !ruleFile.exists()) {
                    FileDownloadTask(source, ruleFile, callback).execute(*arrayOfNulls<String>(0))
                } else {
                    callback.onComplete(ruleFile)
                }
            }
        }
    }

    // The file holds a 4-byte little-endian header length, a JSON header mapping each name
    // to its shape, then the little-endian floats of each name in sorted name order.
    private fun loadTensors(file: File): HashMap<String, MTensor>? {
        if (com.facebook.internal.instrument.crashshield.CrashShieldHandler.isObjectCrashing(com.facebook.appevents.ml.Utils::class.java)) {
            return null
        }
        try {
            val stream = FileInputStream(file)
            // available() is taken as the whole file length, and the buffer that readFully fills
            // is sized from it.
            val available = stream.available()
            val dataStream = DataInputStream(stream)
            val byteArray = ByteArray(available)
            dataStream.readFully(byteArray)
            dataStream.close()
            var offset: Int
            if (byteArray.size >= 4) {
                val headerBuffer = ByteBuffer.wrap(byteArray, 0, 4)
                headerBuffer.order(ByteOrder.LITTLE_ENDIAN)
                val jsonLength = headerBuffer.getInt()
                // offset now points past the header and advances by each tensor's byte size, so
                // tensors must lie back to back. For example, a header length of 20 puts the first
                // tensor at byte 24.
                offset = jsonLength + 4
                if (byteArray.size < offset) {
                    return null
                }
                val json = JSONObject(String(byteArray, 4, jsonLength, Charsets.UTF_8))
                val names = json.names()
                val keys = arrayOfNulls<String>(names.length())
                for (index in keys.indices) {
                    keys[index] = names.getString(index)
                }
                // Sorting the names is what fixes the data order, so the order of keys in the JSON
                // text has no effect.
                if (keys.size > 1) {
                    Arrays.sort(keys)
                }
                val hashMap = HashMap<String, MTensor>()
                for (str in keys) {
                    if (str != null) {
                        val shapeArray = json.getJSONArray(str)
                        val dims = IntArray(shapeArray.length())
                        // count is the product of the dimensions, so shape [2,3] gives 6 floats,
                        // or 24 bytes. An empty shape gives count 1.
                        var count = 1
                        for (dim in dims.indices) {
                            dims[dim] = shapeArray.getInt(dim)
                            count *= dims[dim]
                        }
                        val byteCount = count * 4
                        offset += byteCount
                        // A file shorter than the declared shapes fails the whole load rather than
                        // returning a partial map.
                        if (offset > byteArray.size) {
                            return null
                        }
                        val dataBuffer = ByteBuffer.wrap(byteArray, offset - byteCount, byteCount)
                        dataBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        val tensor = MTensor(dims)

                        val floats = dataBuffer.asFloatBuffer()
                        floats.get(tensor.data, 0, count)

                        hashMap[str] = tensor
                    }
                }
                return hashMap
            }
            // Files under 4 bytes have no header and yield null.
            return null
        } catch (e: Exception) {
            return null
        } catch (th: Throwable) {
            // Throwables that are not Exceptions, such as OutOfMemoryError, are passed to handleThrowable
            // before returning null.
            com.facebook.internal.instrument.crashshield.CrashShieldHandler.handleThrowable(th, com.facebook.appevents.ml.Utils::class.java)
            return null
        }
    }

    /**
     * Names listed in weightRenames take their mapped value, and all other names are kept. A
     * listed name whose mapping is null aborts the whole remap with null. If two names end up on
     * the same key, one overwrites the other.
     */
    private fun remap(map: HashMap<String, MTensor>): HashMap<String, MTensor>? {
        val hashMap = HashMap<String, MTensor>()
        val mapping = WeightModel.weightRenames()
        for ((str, value) in map) {
            var mappedKey: String = str
            if (mapping.containsKey(str)) {
                mappedKey = mapping[str] ?: return null
            }
            hashMap[mappedKey] = value
        }
        return hashMap
    }

    override fun onCommitContent(content: androidx.core.view.inputmethod.InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        val view = target as View

        var bundle = opts

        // On API 25 and above with bit 1 of flags set, permission is requested first, and a
        // failing request rejects the commit.
        if (Build.VERSION.SDK_INT >= 25 && flags and 1 != 0) {
            try {
                content.requestPermission()
            } catch (e: Exception) {
                return false
            }
            // The unwrapped object is stored in a new Bundle copied from opts, so the caller's
            // Bundle is left unchanged.
            val inputContentInfo = content.unwrap() as Parcelable?
            bundle = (if (bundle == null) Bundle() else Bundle(bundle))

            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO",
                inputContentInfo
            )
        }

        // The content URI becomes a single ClipData item labelled with the content's description.
        // The link URI and extras are carried on the ContentInfoCompat.
        val clipData = ClipData(content.description, ClipData.Item(content.contentUri))
        val builder = androidx.core.view.ContentInfoCompat.Builder(clipData, 2)
        builder.setLinkUri(content.linkUri)
        builder.setExtras(bundle)

        val payload = builder.build()

        // Reports success only when performReceiveContent returns null.
        return ViewCompat.performReceiveContent(view, payload) == null
    }

    override fun create(container: com.google.firebase.components.ComponentContainer): Any? {
        // kind 0 returns target itself as the component. Any other kind builds one through
        // ComponentCreator from a ComponentSource target.
        return when (kind) {
            0 -> target
            else -> ComponentCreator.create(target as ComponentSource, container)
        }
    }

    override fun onResult(code: Int, data: Any?) {
        // kind 1 forwards only the code to EditActivity. Any other kind treats target as
        // MainActivity, and data is never used.
        when (kind) {
            1 -> EditActivity.onVerifyChoice(target as EditActivity, code)
            else -> {
                val context = target as MainActivity

                // Only code 123 opens BillingNewActivity, with extra t set to 3. All other codes
                // do nothing.
                if (code != 0 && code == 123) {
                    val intent = Intent(context, BillingNewActivity::class.java)
                    intent.putExtra("t", 3)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Only the exception message is passed on, and it may be null.
     */
    override fun onFailure(e: Exception) {
        (target as TaskCallbacks.TaskCallback).onError(e.message)
    }
}
