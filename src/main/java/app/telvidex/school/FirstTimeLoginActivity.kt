/*
 * Runs the first-run sign-in screen, which offers Facebook, Google and tourist entry plus a terms
 * link. A Facebook result comes back through onActivityResult into callbackManager. The listener
 * built in onCreate then calls continueWithProfile, which calls performLogin with type 2.
 * handleLoginResult turns a code-0 String array into a type-4 performLogin. performLogin hashes
 * the id and hands everything to AccountManager.loginWithCredentials. The new-user path runs
 * through completeStep1 or finishNewUserSignup, which launch through newUserHelper with a
 * ProfileUploadCallback. Broadcast messages are received only between onStart and onStop, and the
 * resumed flag decides whether error toasts appear.
 */
package app.telvidex.school

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.account.AccountManager
import app.account.ChatDataHelper
import app.account.ChatManager
import app.telvidex.hi.FirstTimeNewUsrActivity.ActivityLauncher
import app.telvidex.school.FirstTimeLoginActivity.LoginHandler as LoginListener
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.telvidex.school.SafetyTipsActivityInstant as SafetyTipsActivity
import app.billing.ActivityFinisher
import app.billing.AppUtils
import common.GoogleLoginHelper
import app.billing.RegistrationPrefs as TokenStore
import logging.AppLogger
import app.async.TextBuilder
import androidx.core.util.Pair as GifResult
import app.chat.UiActionTask

/**
 * Every lifecycle and click override is final, so a subclass can add members but cannot change
 * this flow.
 */
open class FirstTimeLoginActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var touristButton: Button
    private var touristVisible: Boolean = false
    /**
     * Created in onCreate. completeNewUser and finishNewUserSignup dereference it with !!, so they
     * need onCreate to have run first.
     */
    private var newUserHelper: ActivityLauncher? = null
    /**
     * Passed unchanged to loginWithCredentials. Nothing in this class assigns it, so it stays null
     * unless a subclass sets it.
     */
    protected var sessionKey: String? = null
    /**
     * Starts true and is flipped by onPause and onResume. The receiver reads it through isResumed
     * to decide whether to toast.
     */
    private var resumed: Boolean = true
    private var callbackHolder: CallbackHolder? = null
    /**
     * This one instance launches the Facebook login, is registered with the login callback in
     * onCreate, and receives the forwarded result in onActivityResult; all three must share it.
     */
    private val callbackManager: com.facebook.CallbackManager = com.facebook.CallbackManager.Factory.create()
    /**
     * i is the login type, m goes only to LoginStatusCallback, and str is the token. str2 is the
     * id: it is sent raw, and its md5Hex is sent as the hashed form. UiActionTask(this, 0) is
     * posted to the UI thread before the request starts.
     */
    private fun performLogin( i: Int,  m: Any?,  str:String,  str2:String) {
        val tmpStr=AppUtils.md5Hex(str2)
            runOnUiThread(UiActionTask(this, 0))
            ChatManager.getInstance()

            try {
                // Failures here close the progress UI and show the generic error message.
                AccountManager.getInstance(this).loginWithCredentials(
                    i, tmpStr, str,true, LoginStatusCallback(this, i,str,tmpStr,str2,m), TokenStore.getRegistrationId(this), str2, null, 0, sessionKey, null, null, null, AppUtils.getLanguageCode(), null,0L)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.getInstance().logError(e)
                runOnUiThread {
                    ChatDataHelper.dismissProgress()
                    AppUtils.showShortToast(this, R.string.error_try_later)
                }
            }

    }

    /**
     * The filter also admits him.lacd, but only app.him.emsg and him.asdnm have branches here, so
     * him.lacd does nothing.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            try {
                val action = intent.action
                val act = this@FirstTimeLoginActivity
                // Toasts and the update redirect appear only while resumed. The progress UI is
                // dismissed in every case, and the method returns before the him.asdnm check.
                if (action == "app.him.emsg") {
                    if (isResumed(act)) {
                        // 404 asks the user to update the app
                        if (intent.getIntExtra("app.him.dt", -1) == 404) {
                            AppUtils.showLongToast(act,R.string.please_update_to_latest_version)
                            ChatDataHelper.openStorePage(act)
                            act.finish()
                        } else {
                            try {
                                // The app.him.dt2 text is shown unless app.him.dt is present and
                                // equals 555. For example, dt=555 shows nothing, while dt=3 or a
                                // missing dt with dt2="x" toasts "x".
                                if(!intent.hasExtra("app.him.dt")||intent.getIntExtra("app.him.dt",-1)!=555) {
                                    val str2=intent.getStringExtra("app.him.dt2")
                                    if (str2 != null) AppUtils.showLongToast(act, str2)
                                }
                            } catch (e2: Exception) {
                                e2.printStackTrace()
                            }
                        }
                    }
                    ChatDataHelper.dismissProgress()
                    return
                }
                // Unlike app.him.emsg, this toast is shown whether or not the screen is resumed.
                if (action == "him.asdnm") {
                    AppUtils.showLongToast(act, intent.getStringExtra("app.him.dt"))
                }

            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
    private val messageFilter = IntentFilter().apply {
        addAction("app.him.emsg")
        addAction("him.asdnm")
        addAction("him.lacd")
    }

    /**
     * newUserHelper gets the first chance at every result. If it consumes one, or the code is 725
     * (the tourist screen), nothing else runs. A null helper counts as not consumed.
     */
    final override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        val handleActivityResult = newUserHelper?.handleActivityResult(i, i2, intent) ?: false
        if (!handleActivityResult) {
            if (i == 725) {
                return
            }
            // Facebook login results go only to callbackManager and never to super.
            if (i == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()){
                try{
                    (callbackManager as CallbackManagerImpl).onActivityResult(i, i2, intent);

                }catch (e:Exception){
                    e.printStackTrace()
                    // On a FacebookException while a token is still current, logging out leaves
                    // the next attempt starting from no session.
                    if(e is com.facebook.FacebookException){
                        if(AccessToken.getCurrentAccessToken() != null) {
                            try {
                                LoginManager.getInstance().logOut()
                            } catch (e2: Exception) {
                                e2.printStackTrace()
                            }
                        }
                    }
                }
            }
            else{
                super.onActivityResult(i, i2, intent)
            }
        }
    }

    final override fun onClick(view: View) {
        val id = view.id
        if (id ==  R.id.bt_login_facebook) {
            // Asks for public_profile and email. The outcome arrives through onActivityResult and
            // then the callback registered in onCreate.
            LoginManager.getInstance().logInWithReadPermissions(
                this,
                callbackManager,
                listOf("public_profile", "email")
            )
        }
        else if (id == R.id.bt_login_google) {
            val instance: GoogleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance()
            val checkGooglePlay = instance.isGooglePlayServicesAvailable(this)
            // If Play services are unavailable, a resolution dialog is tried with request code
            // 777. When the error cannot be resolved, or the dialog is not shown, the error string
            // is toasted instead. Either way the login is not started.
            if (checkGooglePlay != ConnectionResult.SUCCESS) {
                if (!instance.isUserResolvableError(checkGooglePlay) || !instance.showErrorDialogFragment(
                        this,
                        checkGooglePlay,777,
                        null
                    )
                ) {
                    Toast.makeText(
                        this,
                        com.google.android.gms.common.GoogleApiAvailability.getInstance()
                            .getErrorString(checkGooglePlay),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return
            }
            // The 1 given to FirstTimeCallback marks this as the Google path.
            GoogleLoginHelper.start(this,FirstTimeCallback(this, 1))
        } else if (id == R.id.bt_tourist_login) {
            val i = Intent(
                this, TouristMainActivity::class.java
            )
            // Launched with code 725, so onActivityResult drops its result.
            startActivityForResult(i, TOURIST_START_CODE)
        } else if (id == R.id.tv_terms) {
            val intent = Intent(this, SafetyTipsActivity::class.java)
            // The URL and title use the same extra keys as the broadcast messages.
            intent.putExtra("app.him.dt", "https://privacy.example/privacy_policy.html")
            intent.putExtra("app.him.dt2", getString(R.string.sign_up_term_button))
            startActivity(intent)
            // The terms screen slides in over this one.
            ActivityFinisher.afterStart(this)
        }
    }
    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        AccountManager.getInstance(this)
        AppUtils.setStatusBarTransparent(this,false)
        window.addFlags(128)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        newUserHelper = ActivityLauncher()
        setContentView(R.layout.first_time_login)
        findViewById<View>(R.id.bt_login_facebook).setOnClickListener(this)
        findViewById<View>(R.id.bt_login_google).setOnClickListener(this)
        findViewById<View>(R.id.bt_tourist_login).setOnClickListener(this)
        val tv = findViewById<View>(R.id.tv_terms) as TextView
        tv.setOnClickListener(this)

        // The button text is placed inside the hint string.
        val sb = getString(R.string.sign_up_term_hint,getString(R.string.sign_up_term_button));

        val build = Build.VERSION.SDK_INT
        // On API 23 the text stays plain. On other versions the whole string carries a URLSpan
        // with an empty URL, so it is styled as a link, while taps still go to onClick through the
        // tv_terms branch.
        if (build == Build.VERSION_CODES.M) {
            tv.text =sb
        } else {
            val spannableFactory = SpannableString(sb)
            spannableFactory.setSpan(URLSpan(""), 0, spannableFactory.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.setText(spannableFactory,TextView.BufferType.SPANNABLE)
        }
        touristButton = findViewById(R.id.bt_tourist_login)

       findViewById<RelativeLayout>(R.id.bt_login_googleandInstagram_rl).setOnClickListener(this)
        com.facebook.appevents.AppEventsLogger.activateApp(application,null)
        setResult(1)
        com.google.android.gms.common.GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
        AppUtils.fetchLocation(this,LocationResultCallback(this))
        // The tourist button is shown unless the caller passes false under TouristVisible.
        touristVisible = intent.getBooleanExtra(TOURIST_VISIBLE_KEY, true)
        setResult(1)
        if (touristVisible) {
            touristButton.visibility = View.VISIBLE
        } else {
            touristButton.visibility = View.GONE
        }

        val loginListener = object : LoginListener {

            override fun onLoggedIn(profile: Profile, result: LoginResult) {
                val myToken=result.accessToken;
                val myUserId = myToken.userId
                val accessToken = myToken.token
                AppUtils.md5Hex(myUserId)
                // The Pair holds the profile and the access token. It later reaches
                // LoginStatusCallback as performLogin's m argument.
                val auth = GifResult(profile, myToken)
                continueWithProfile(this@FirstTimeLoginActivity, accessToken, myUserId, auth)
            }

        }
        // The holder is shared with FacebookLoginCallback and stored in callbackHolder only after
        // registration.
        val holder = CallbackHolder()
        com.facebook.FacebookSdk.sdkInitialize(applicationContext)
        LoginManager.getInstance().registerCallback(
            callbackManager,
            FacebookLoginCallback(holder, loginListener)
        )
        // Start from a logged-out Facebook session
        try {
            LoginManager.getInstance().logOut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callbackHolder = holder

    }

    final override fun onDestroy() {
        super.onDestroy()

    }

    final override fun onPause() {
        resumed = false
        super.onPause()
    }

    final override fun onResume() {
        resumed = true
        super.onResume()
    }

    final override fun onStart() {
        super.onStart()
        // The receiver is registered only here and unregistered in onStop. Each start pairs with
        // one stop, so registration is never duplicated.
        if (Build.VERSION.SDK_INT >= 26) registerReceiver(messageReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(messageReceiver, messageFilter)
    }

    final override fun onStop() {
        super.onStop()
        unregisterReceiver(messageReceiver)
        // Dismissing here keeps a progress dialog from outliving the visible screen.
        ChatDataHelper.dismissProgress()
    }

    /** What the Facebook login callback (FacebookLoginCallback) tells once the profile is known. */
    interface LoginHandler {
        fun onLoggedIn(profile: Profile, result: LoginResult)
    }

    /**
     * Holds a single ProfileTracker slot, read and written only through the static accessors
     * below.
     */
    class CallbackHolder{

        private var callback: com.facebook.ProfileTracker? = null

        companion object {
            @JvmStatic
            fun getCallback(holder: CallbackHolder): com.facebook.ProfileTracker? {
                return holder.callback
            }

            @JvmStatic
            fun setCallback(holder: CallbackHolder, callback: com.facebook.ProfileTracker?) {
                holder.callback = callback
            }
        }

    }

    companion object {
        private const val TOURIST_VISIBLE_KEY = "TouristVisible"
        private const val TOURIST_START_CODE = 725
        const val DEFAULT_VALUE:Int=0
        @JvmStatic
        fun completeNewUser(activity:FirstTimeLoginActivity, loginType:Int, token:String, userDetails:Array<String>, id:String, r:ActivityLauncher.LaunchIntentBuilder){
            activity.newUserHelper!!.launch(activity, r,ProfileUploadCallback(activity,
                loginType,AppUtils.md5Hex(id),
                userDetails[1]!!,
                id,
                "",
                token,
                userDetails[2]) )
        }

        @JvmStatic
        fun handleLoginResult(activity:FirstTimeLoginActivity, code:Int, result:Any?){

            if(code== 0)
            {
                if(result is Array<*> && result.isArrayOf<String>()){
                    @Suppress("UNCHECKED_CAST") val str:Array<String> = result as Array<String>
                    try{
                        activity.performLogin(4,str,str[1]!!, str[0]!!)
                    }catch (e:Exception){
                        AppLogger.getInstance().logError(e)
                        AppUtils.showShortToast(activity, R.string.error_try_later)
                    }
                }
            }else{
                if(result is Exception){
                    AppLogger.getInstance().logError(result)
                }
                if (code == 195&&result is String) {
                    AppLogger.getInstance().logWarning("Error Credential Type:"+result)
                }
                AppUtils.showShortToast(activity, R.string.error_try_later)
            }
        }

        @JvmStatic
        fun completeStep1(activity:FirstTimeLoginActivity,loginType:Int, token:String, result:Any?):Unit{
            if(loginType == 2){
                // Asks for a 480x480 square picture along with the basic profile fields.
                val parameters: Bundle = TextBuilder.buildParams("fields", "id,name,link,gender,email,picture.type(square).width(480).height(480)"
                );
                val request: GraphRequest
                val at = AccessToken.getCurrentAccessToken()
                val c = FacebookProfileCallback(activity, loginType)
                request = GraphRequest.newMeRequest(at, c)
                request.parameters=parameters
                // The request is handed to UiTask on the UI thread. The response goes to
                // FacebookProfileCallback with the same type.
                activity.runOnUiThread(UiTask(2,activity,request))
            }else if(loginType == 4){
                try {
                    // A cast or index failure is printed and a try-later toast is shown.
                    @Suppress("UNCHECKED_CAST") val userDetails = result as Array<String>
                    // Index 3 becomes both the user name and completeNewUser's token argument,
                    // while this method's token is passed as completeNewUser's id. For example,
                    // token "abc" is hashed there as the account id.
                    val lc = userDetails[3]
                    val r = ActivityLauncher.LaunchIntentBuilder(activity)
                    r.setUserName(lc)
                    activity.runOnUiThread {
                        completeNewUser(activity, loginType, lc, userDetails, token, r)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    AppUtils.showShortToast(activity, R.string.error_try_later)
                }
            }
        }
        @JvmStatic
        fun finishNewUserSignup(activity:FirstTimeLoginActivity,loginType:Int, token:String, identifier:String, accountId:String,
                                        locationCode:String,gender:String, referrer:String, newUserSession:ActivityLauncher.LaunchIntentBuilder){
            activity.newUserHelper!!.launch(activity, newUserSession,ProfileUploadCallback(activity,
                loginType,accountId,
                identifier,
                referrer,
                gender,
                token,
                locationCode) )

        }
        @JvmStatic
        fun continueWithProfile(activity: FirstTimeLoginActivity,accessToken: String,myUserId: String,  result:GifResult<*, *>)   {
                activity.performLogin(2,result,accessToken,myUserId)
        }

        @JvmStatic
        fun isResumed(activity: FirstTimeLoginActivity): Boolean {
            return activity.resumed
        }
    }
}
