/*
 * Gathers unrelated helpers behind one class: as a StackTraceTrimmer it collapses repeated cycles
 * of stack frames, and as a ZXing Writer it routes each BarcodeFormat to a format-specific writer.
 * The companion object holds helpers for linking GL shader programs, argument checks, RSA key
 * parsing and signature checks, a blocking key fetch, coroutine exception dispatch, animator
 * timing, list and view-tag helpers, starting an activity and closing resources. Its only shared
 * state is the cached instant-app answer and the application context it was computed for, both
 * read and written by isInstantApp2 under the companion's lock.
 */
package app.telvidex.support

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.opengl.GLES20.GL_COMPILE_STATUS
import android.opengl.GLES20.GL_FRAGMENT_SHADER
import android.opengl.GLES20.GL_LINK_STATUS
import android.opengl.GLES20.GL_VERTEX_SHADER
import android.opengl.GLES20.glAttachShader
import android.opengl.GLES20.glCompileShader
import android.opengl.GLES20.glCreateProgram
import android.opengl.GLES20.glCreateShader
import android.opengl.GLES20.glDeleteProgram
import android.opengl.GLES20.glDeleteShader
import android.opengl.GLES20.glGetProgramiv
import android.opengl.GLES20.glGetShaderiv
import android.opengl.GLES20.glLinkProgram
import android.opengl.GLES20.glShaderSource
import android.os.BaseBundle
import android.os.Bundle
import android.util.Base64
import android.view.View
import com.google.zxing.aztec.AztecWriter as z_2
import androidx.lifecycle.LifecycleOwner
import app.async.DiagnosticContextException
import app.async.ExceptionHandlers
import app.telvidex.school.GotMatchActivityInstant
import app.telvidex.school.R
import com.google.zxing.oned.Code128Writer as CandleController
import com.google.zxing.oned.CodaBarWriter as CodabarEncoder
import com.google.zxing.oned.Code39Writer as Code39Encoder
import com.google.zxing.oned.Code93Writer as Code93Encoder
import com.google.zxing.oned.EAN13Writer as Ean13Encoder
import com.google.zxing.oned.EAN8Writer as Ean8Encoder
import com.google.zxing.oned.ITFWriter as ItfEncoder
import com.google.zxing.oned.UPCAWriter as UpcAEncoder
import com.google.zxing.oned.UPCEWriter as UpcEEncoder
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.play.integrity.internal.l_2
import kotlin.coroutines.CoroutineContext
import com.google.zxing.BarcodeFormat
import com.google.zxing.Writer as EditorPanel
import com.google.zxing.common.BitMatrix
import model.TaskKey
import model.TaskSpec
import oidc.KeyFetchTask
import com.google.zxing.qrcode.QRCodeWriter as LoadingAnimator
import com.facebook.FacebookSdk as CrashConfig
import trace.StackTraceTrimmer
import java.io.Closeable
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.ArrayList
import java.util.EnumMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref

open class CommonUtils : StackTraceTrimmer, EditorPanel {

    // Collapses repeated cycles of frames; only a limited number of repetitions is kept.
    @Suppress("UNCHECKED_CAST")
    override fun deduplicate(stackTraceElements: Array<StackTraceElement>): Array<StackTraceElement> {
        // i is the write position in the output, j the read position, and repeatCount how many
        // times the current cycle has been emitted in a row; map remembers the last index where
        // each frame was seen.
        var i = 0
        var j = 0
        var repeatCount = 1
        val arrastracetraceelement = arrayOfNulls<StackTraceElement>(stackTraceElements.size)
        val map = HashMap<StackTraceElement, Int>()
        while (j < stackTraceElements.size) {
            val stracetraceelement = stackTraceElements[j]
            val localInteger = map[stracetraceelement]
            var next = j
            var repeated = false
            // A frame seen before at index lFirst suggests a cycle of length j - lFirst; it counts
            // as a repeat only if the next lInt frames, starting at j, equal the lInt frames
            // starting at lFirst.
            if (localInteger != null) {
                val lFirst = localInteger
                val lInt = j - lFirst
                if (j + lInt <= stackTraceElements.size) {
                    var k = 0
                    while (true) {
                        if (k < lInt) {
                            if (stackTraceElements[lFirst + k] != stackTraceElements[j + k])
                                break
                            ++k
                            continue
                        }
                        val lInt2 = j - localInteger
                        // For A B A B A B: A and B are copied singly, and at j=2 the cycle A B
                        // matches, so it is copied and repeatCount becomes 2; at j=4 it matches
                        // again and repeatCount becomes 3. Once repeatCount reaches 10, further
                        // matching cycles are skipped but not copied.
                        if (repeatCount < 10) {
                            System.arraycopy(stackTraceElements, j, arrastracetraceelement, i, lInt2)
                            i += lInt2
                            repeatCount++
                        }
                        // The read position jumps past the whole matched cycle; only the cycle's
                        // first frame gets a fresh index in map.
                        next = j + lInt2 - 1
                        repeated = true
                        break
                    }
                }
            }
            // A frame that is new, or whose candidate cycle did not match or did not fit, is
            // copied alone and resets the repetition count.
            if (!repeated) {
                arrastracetraceelement[i] = stackTraceElements[j]
                ++i
                repeatCount = 1
            }
            map[stracetraceelement] = j
            j = next + 1
        }
        // When nothing was dropped, the input array itself is returned; otherwise the output is
        // trimmed to the i frames written.
        return if (i < stackTraceElements.size) arrastracetraceelement.copyOf(i) as Array<StackTraceElement> else stackTraceElements
    }

    /**
     * The writer is chosen by the enum's ordinal, not by the constant; ordinals not listed, such
     * as 9, 12, 13 or 16, throw IllegalArgumentException before any encoding.
     */
    override fun encode(content: String, format: BarcodeFormat, width: Int, height: Int, hints: Map<com.google.zxing.EncodeHintType, *>?): BitMatrix {
        val encoder: EditorPanel = when (format.ordinal) {
            0 -> z_2()
            1 -> CodabarEncoder()
            2 -> Code39Encoder()
            3 -> Code93Encoder()
            4 -> CandleController()
            5 -> com.google.zxing.datamatrix.DataMatrixWriter()
            6 -> Ean8Encoder()
            7 -> Ean13Encoder()
            8 -> ItfEncoder()
            10 -> com.google.zxing.pdf417.PDF417Writer()
            11 -> LoadingAnimator()
            14 -> UpcAEncoder()
            15 -> UpcEEncoder()
            else -> throw IllegalArgumentException("No encoder available for format $format")
        }
        return encoder.encode(content, format, width, height, hints)
    }
    /**
     * Encodes without hints by passing null to the five-argument overload.
     */
    override fun encode(content: String, format: BarcodeFormat, width: Int, height: Int): BitMatrix = encode(content, format, width, height, null)

    companion object {

        // Application context that instantAppCache was computed for; both fields are guarded by
        // the @Synchronized on isInstantApp2.
        private var appContext: Context? = null
        private var instantAppCache: Boolean? = null

        // Must run on a thread with a current GL context; returns a non-zero program id or throws
        // RuntimeException.
        fun linkProgram(aVertexSource: String, aFragmentSource: String): Int {
            val lVertexShader = compileShader(GL_VERTEX_SHADER, aVertexSource)
            val lFragmentShader = try {
                compileShader(GL_FRAGMENT_SHADER, aFragmentSource)
            } catch (e: RuntimeException) {
                // If the fragment shader fails, the vertex shader already compiled is deleted
                // before the exception is rethrown.
                glDeleteShader(lVertexShader)
                throw e
            }
            var lProgram = glCreateProgram()
            if (lProgram != 0) {
                glAttachShader(lProgram, lVertexShader)
                glAttachShader(lProgram, lFragmentShader)
                glLinkProgram(lProgram)
                val lLinkStatus = IntArray(1)
                glGetProgramiv(lProgram, GL_LINK_STATUS, lLinkStatus, 0)
                // A link status of 0 means linking failed; the program is deleted and the id set
                // to 0 so the common check below throws.
                if (lLinkStatus[0] == 0) {
                    glDeleteProgram(lProgram)
                    lProgram = 0
                }
            }
            // Both shaders are deleted on every path; while still attached to a linked program, GL
            // only flags them for deletion and frees them along with the program.
            glDeleteShader(lVertexShader)
            glDeleteShader(lFragmentShader)
            if (lProgram == 0) {
                throw RuntimeException("Error creating program.")
            }
            return lProgram
        }

        private fun compileShader(aType: Int, aShaderCode: String?): Int {
            // glCreateShader returns 0 on failure, and a compile status of 0 means compilation
            // failed; both cases reach the same throw below.
            var lShader = glCreateShader(aType)
            if (lShader != 0) {
                glShaderSource(lShader, aShaderCode)
                glCompileShader(lShader)
                val lCompiled = IntArray(1)
                glGetShaderiv(lShader, GL_COMPILE_STATUS, lCompiled, 0)
                if (lCompiled[0] == 0) {
                    glDeleteShader(lShader)
                    lShader = 0
                }
            }
            if (lShader == 0) {
                throw RuntimeException("Error creating shader.")
            }
            return lShader
        }

        fun checkArgument(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                // A null message becomes the text "null" through toString().
                throw IllegalArgumentException(errorMessage.toString())
            }
        }

        fun checkNonNegative(x: Int) {
            // Zero passes; only negative values throw.
            if (x < 0) {
                throw IllegalArgumentException()
            }
        }

        fun checkNotNull(reference: Any?, name: String?) {
            if (reference == null) {
                throw NullPointerException(name)
            }
        }

        @JvmStatic
        fun safeEquals(first: Any?, second: Any?): Boolean {
            // The identity check covers two nulls; if only one side is null the result is false.
            return if (first === second) true else first != null && first == second
        }

        // Produces one Bundle per element, in input order, holding the int from a() under
        // "event_type" and the long from b() under "event_timestamp"; an empty list yields an
        // empty result.
        fun toEventBundles(events: ArrayList<*>): ArrayList<BaseBundle> {
            val bundles = ArrayList<BaseBundle>()
            (events as ArrayList<l_2>).forEach { it ->
                val bundle = Bundle()
                bundle.putInt("event_type", it.a())
                bundle.putLong("event_timestamp", it.b())
                bundles.add(bundle)
            }
            return bundles
        }

        fun statusToException(status: Status): ApiException {
            // A status that carries a resolution becomes the resolvable subclass, so callers can
            // tell the two apart by type.
            return if (status.hasResolution()) ResolvableApiException(status) else ApiException(status)
        }

        fun toLocalPair(spec: TaskSpec): TaskKey = TaskKey(spec.id, spec.generation())

        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        fun parsePublicKey(key: String): PublicKey {
            var key = key
            // Removes line breaks and the PEM header and footer, leaving the bare Base64 body of
            // an X.509 SubjectPublicKeyInfo key.
            key = key.replace("\n", "")
            key = key.replace("-----BEGIN PUBLIC KEY-----", "")
            key = key.replace("-----END PUBLIC KEY-----", "")
            // Flag 0 selects the standard Base64 alphabet; malformed input makes the decoder throw
            // IllegalArgumentException, and a key that is not valid RSA makes generatePublic throw
            // InvalidKeySpecException.
            val data2 = Base64.decode(key, 0)
            val pubSpec2 = X509EncodedKeySpec(data2)
            val keyFactory = KeyFactory.getInstance("RSA")
            return keyFactory.generatePublic(pubSpec2)
        }

        fun verifySignature(publicKey: PublicKey, content: String, signature: String): Boolean {
            // Content is hashed as UTF-8 bytes, which is Kotlin's default for toByteArray, and the
            // signature is decoded with the URL-safe Base64 alphabet.
            try {
                val signOrg = Signature.getInstance("SHA256withRSA")
                signOrg.initVerify(publicKey)
                signOrg.update(content.toByteArray())
                val signBytes = Base64.decode(signature, Base64.URL_SAFE)
                return signOrg.verify(signBytes)
            } catch (e: Exception) {
                // Any failure, including a malformed signature string, returns false, the same
                // result as a signature that does not match.
                return false
            }
        }

        @Throws(InterruptedException::class, MalformedURLException::class)
        fun fetchOpenIdKeys(kid: String): String? {
            var webPrefix = CrashConfig.getFacebookDomain()
            webPrefix = "www." + webPrefix
            val httpsUrl = URL("https", webPrefix, "/.well-known/oauth/openid/keys/")
            val mLock = ReentrantLock()
            val responseLock = mLock.newCondition()
            val theResponse = Ref.ObjectRef<String?>()
            // The task receives the same lock, condition and result holder that this method then
            // waits on.
            val command = KeyFetchTask(httpsUrl, theResponse, kid, mLock, responseLock)
            val appExecutors = CrashConfig.getExecutor()
            appExecutors.execute(command)
            mLock.lock()
            try {
                // Blocks the calling thread for at most 5000 ms; when the wait ends, theResponse
                // holds whatever the task stored in it, or null if it stored nothing.
                responseLock.await(5000, TimeUnit.MILLISECONDS)
            } finally {
                mLock.unlock()
            }
            return theResponse.element
        }

        fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
            // Every handler returned by ExceptionHandlers.all() is called; one that throws does
            // not stop the others.
            for (handler in ExceptionHandlers.all()) {
                try {
                    handler.handleException(context, exception)
                } catch (t: Throwable) {
                    val thread = Thread.currentThread()
                    // If a handler rethrew the very exception it was given, that exception is
                    // reported as is; otherwise its failure is wrapped and the original exception
                    // is attached as suppressed.
                    val suppressedException: Throwable = when {
                        exception === t -> exception
                        else -> RuntimeException("Exception while trying to handle coroutine exception", t).also {
                            it.addSuppressed(exception)
                        }
                    }
                    thread.uncaughtExceptionHandler.uncaughtException(thread, suppressedException)
                }
            }

            try {
                // Attaches the coroutine context as a suppressed diagnostic; any failure to attach
                // it is ignored so the report below still happens.
                exception.addSuppressed(DiagnosticContextException(context))
            } catch (ignored: Throwable) {
            }
            val thread = Thread.currentThread()
            // After all handlers have run, the exception always goes to the current thread's
            // uncaught-exception handler.
            thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
        }

        fun playAnimatorsTogether(animSet: AnimatorSet, anims: ArrayList<Animator>) {
            // Finds the latest end time among the animators, taking startDelay + duration for
            // each.
            var longestAnim: Long = 0
            for (i in 0 until anims.size) {
                anims[i].let { longestAnim = Math.max(longestAnim, it.startDelay + it.duration) }
            }
            // A no-op animator from 0 to 0 runs for that longest time, so the set lasts at least
            // as long as its longest child; it is inserted into the caller's list, which therefore
            // grows by one.
            val delayAnim = ValueAnimator.ofInt(0, 0)
            delayAnim.duration = longestAnim
            anims.add(0, delayAnim)
            animSet.playTogether(anims)
        }

        @JvmStatic @Synchronized
        fun isInstantApp2(context: Context): Boolean {
            val applicationContext = context.applicationContext
            // The cached answer is reused only while the same application context is passed; a
            // different application context, or no cached value, forces a new check.
            if (appContext == null || instantAppCache == null || appContext !== applicationContext) {
                instantAppCache = null
                // From API 26 the package manager answers directly; on older versions the answer
                // depends on whether the instant-apps runtime class can be loaded through the
                // given context's class loader.
                if (PlatformVersion.isAtLeastO()) {
                    instantAppCache = applicationContext.packageManager.isInstantApp
                } else {
                    try {
                        context.classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                        instantAppCache = true
                    } catch (ignored: ClassNotFoundException) {
                        instantAppCache = false
                    }

                }
                appContext = applicationContext
                return instantAppCache!!
            }
            return instantAppCache!!
        }

        // Holds zero, one or many items in one value: null plus a gives a, a plus b gives a new
        // ArrayList [a, b], and [a, b] plus c adds c to that same list and returns it.
        fun appendToList(list: Any?, item: Any?): Any? {
            var retList: Any? = list
            if (retList == null) {
                retList = item
            } else if (retList is ArrayList<*>) {
                (retList as ArrayList<Any?>).add(item)
            } else {
                val arrayList = ArrayList<Any?>(4)
                arrayList.add(retList)
                arrayList.add(item)
                retList = arrayList
            }
            return retList
        }

        // Nulls the indexes from fromIndex inclusive to toIndex exclusive; does nothing when
        // fromIndex >= toIndex, and throws when an index falls outside the array.
        fun clearRange(objects: Array<Any?>, fromIndex: Int, toIndex: Int) {
            (fromIndex until toIndex).forEach {
                objects[it] = null
            }
        }

        fun setViewLifecycleOwner(view: View, lifecycleOwner: LifecycleOwner?) {
            // Passing null removes the owner stored under this tag.
            view.setTag(R.id.view_tree_lifecycle_owner, lifecycleOwner)
        }

        @JvmStatic
        fun startGotMatchActivity(activity: Activity, dt: String, dt2: String, dt3: Long, dt4: String) {
            val intent = Intent(activity, GotMatchActivityInstant::class.java)
            intent.putExtra("app.him.dt", dt)
            intent.putExtra("app.him.dt2", dt2)
            intent.putExtra("app.him.dt3", dt3)
            intent.putExtra("app.him.dt4", dt4)
            activity.startActivity(intent)
            // Called after startActivity so the enter animation applies to this launch; 0 means no
            // exit animation.
            activity.overridePendingTransition(R.anim.dialog_in, 0)
        }

        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            // A null closeable is ignored whatever the cause.
            if (closeable != null) {
                // Without a cause, a close failure propagates. With a cause, it is added to the cause
                // as a suppressed exception and is not thrown.
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        cause.addSuppressed(closeException)
                    }

                }

            }
        }
    }
}
