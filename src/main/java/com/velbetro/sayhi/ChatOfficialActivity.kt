/*
 * Shows the chat screen for one ChatUser, which onCreate builds from the launch intent and every
 * handler reads afterwards. onCreate sets chatItem and adds MessageFragment. That fragment gets
 * its view from inflateView, then calls setupAdapter and feeds the adapter cursors from a
 * MessageViewModel keyed by chat id. While the activity is started, a broadcast receiver handles
 * error, new-message, refresh and user-update broadcasts for this user. Results from launched
 * screens come back through onActivityResult. The active flag, set in onResume and cleared in
 * onPause, gates key handling, and the proximity listener is registered over the same span.
 */
package com.velbetro.sayhi

import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.AccountManager
import app.account.ChatDataHelper
import app.account.ChatManager
import app.account.NotificationHelper
import app.billing.ActivityFinisher
import app.billing.AppUtils
import app.billing.CallHelper
import app.billing.PermissionHelper
import app.billing.ProfileNavigator
import app.chat.ChatAdapter
import app.chat.model.ChatUser
import app.cursor.FilteredCursorLoader
import app.telvidex.dialog.MessageDetailsDialog
import app.telvidex.dialog.MessageDialog
import app.telvidex.school.R
import app.telvidex.school.TrackingInstant
import app.telvidex.school.SafetyTipsActivityInstant as SafetyTipsActivity
import ui.AdapterProvider
import config.AppConstants
import provider.ChatContract
import graphics.AvatarDrawable

/**
 * The activity is its own click, pull-to-refresh and sensor listener, and it exposes its adapter
 * through AdapterProvider.
 */
class ChatOfficialActivity : SwipeActionBarActivity(), View.OnClickListener,
    AdapterProvider, SwipeRefreshLayout.OnRefreshListener, SensorEventListener {

    private var adapter: ChatAdapter? = null
    private var editText: EditText? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var chatItem: ChatUser
    /**
     * Read from the int extra "app.him.dt3" only when the chat is loaded by id; otherwise it stays
     * 0. It is passed to the history screen and is the fallback chat id in MessageFragment.
     */
    private var startIndex = 0
    private var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Hidden until onRefresh finds at least 300 items; clicking it opens the history screen.
     */
    var historyView: View? = null
    private var permissionHelper: PermissionHelper? = null

    private lateinit var sensorManager: SensorManager

    /**
     * Kept so MessageFragment can read the "him.txt" extra after the view exists.
     */
    private lateinit var launchIntent: Intent
    private val chatManager = ChatManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent.also {
            launchIntent = it
        }
        // There are two launch forms. With "app.him.dt" the chat is loaded by id, and
        // "app.him.dt3" is an int start index. Otherwise the user is built from separate extras,
        // and "app.him.dt3" is read as the nickname string instead.
        if (intent.hasExtra("app.him.dt")) {
            chatItem = ChatManager.loadChat(
                this, intent.getStringExtra("app.him.dt")
            )
            if (intent.hasExtra("app.him.dt3")) {
                startIndex = intent.getIntExtra("app.him.dt3", 0)
            }
        } else {
            val userId = intent.getStringExtra("app.him.dt2")
            val nickname = intent.getStringExtra("app.him.dt3")
            // Missing extras fall back to gender 1 and update time 0.
            val gender = intent.getIntExtra("app.him.dt4", 1)
            val tm = intent.getLongExtra("app.him.dt5", 0L)
            chatItem = ChatUser(gender, userId, nickname).apply {
                updateTime = tm
            }

            if (intent.hasExtra("app.him.dt6")) {
                chatItem.avatarUrl = intent.getStringExtra("app.him.dt6")
            }
        }

        val fm = supportFragmentManager
        // Adds the fragment only when none is attached, so a recreated activity keeps the fragment
        // the FragmentManager restored instead of stacking a second one.
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction().add(android.R.id.content, MessageFragment()).commit()
        }

        NotificationHelper.cancel2(this, chatItem.userId)

        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        permissionHelper = PermissionHelper(this)
    }

    /**
     * Called from MessageFragment.onCreateView, so chatItem must already be set. It stores
     * historyView, recyclerView and swipeRefresh, and for non-system users also editText, for the
     * handlers below.
     */
    fun inflateView(): View {
        val v = AppConstants.inflate(R.layout.chat_official, this, false)
        historyView = v.findViewById<View>(R.id.bt_view_history).apply { setOnClickListener(this@ChatOfficialActivity) }
        recyclerView = v.findViewById<RecyclerView>(android.R.id.list).apply {
            val llm =
                AppUtils.createLayoutManager().apply { stackFromEnd = true }
            setLayoutManager(llm)
            swipeRefresh =
                (v.findViewById<SwipeRefreshLayout>(R.id.progressbar)).also {
                    it.setOnRefreshListener(this@ChatOfficialActivity)
                }
            addOnScrollListener(OfficialChatScrollListener(this@ChatOfficialActivity, llm))
        }
        // System users get a fixed avatar icon from resources and have the android.R.id.primary
        // panel hidden. They also get no click wiring for the send, media or panel buttons.
        if (chatItem.isSystemUser) {
            val input =
                BitmapFactory.decodeResource(resources, R.drawable.avatar_message_center_small)
            supportActionBar!!.setIcon(AvatarDrawable(input))
            v.findViewById<View>(android.R.id.primary).visibility = View.GONE
        } else {
            // editText is only assigned for non-system users. The send button and sendMessage
            // dereference it with !!; the "him.txt" insertion is skipped without it.
            editText = v.findViewById<EditText>(R.id.et).apply {
                setOnKeyListener(SendOnKeyListener(this@ChatOfficialActivity, this))
            }
            v.findViewById<View>(R.id.bt_voice_or_send).setOnClickListener(this)
            // This image button opens dialog 1193, the media choice list built in onCreateDialog.
            v.findViewById<ImageView>(android.R.id.secondaryProgress).setOnClickListener(this)
            // button1 swaps the visible panel and button2 opens the help screen; both are handled
            // in onClick.
            v.findViewById<Button>(android.R.id.button1).apply {
                setText(R.string.report_issue)
                setOnClickListener(this@ChatOfficialActivity)
            }
            v.findViewById<Button>(android.R.id.button2).apply {
                setText(R.string.plugin_sayhihelp)
                setOnClickListener(this@ChatOfficialActivity)
            }
        }
        return v
    }

    /**
     * Copies only the nickname, which also becomes the action-bar title, and the avatar URL into
     * chatItem, then passes newItem to the adapter. Other fields of chatItem are left as they
     * were.
     */
    private fun updateChat(newItem: ChatUser) {
        chatItem.setNickname(newItem.nickname.also {
            supportActionBar!!.setTitle(it)
        })
        chatItem.avatarUrl = newItem.avatarUrl
        adapter?.updateUser(newItem)
    }

    /**
     * Needs inflateView to have set recyclerView, or the !! throws. It also records user as the
     * current profile in AccountManager.
     */
    fun setupAdapter(user: ChatUser) {
        ChatAdapter(this, user, recyclerView).also {
            recyclerView!!.adapter = it
            adapter = it
        }
        AccountManager.setCurrentProfile(this, user)
    }

    /**
     * The activity builds both the view and the adapter. The fragment only owns the ViewModel and
     * the cursor observer.
     */
    class MessageFragment : Fragment() {
        private lateinit var hostActivity: ChatOfficialActivity
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return (requireActivity() as ChatOfficialActivity).inflateView()
        }

        /**
         * Runs after onCreateView, so the list and, for non-system users, editText exist before
         * setupAdapter and the text insertion use them.
         */
        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            val owner = requireActivity() as ChatOfficialActivity
            hostActivity = owner
            owner.setupAdapter(owner.chatItem)

            val intent = owner.launchIntent
            // Converts the "him.txt" extra with buildEmojiText and puts it over the current
            // selection. When nothing is selected, start equals end, so the text is inserted at
            // the cursor.
            if (intent.hasExtra("him.txt") && owner.editText != null) {
                val text = intent.getStringExtra("him.txt")
                val builder = AppUtils.buildEmojiText(owner, text)
                val iStart = owner.editText!!.selectionStart
                val iEnd = owner.editText!!.selectionEnd
                owner.editText!!.editableText.replace(iStart, iEnd, builder)
            }

            // The message list is keyed by the user id's hash, or by the start index when there is no user id.
            val chatUserId = hostActivity.chatItem.userId
            // Example: user id "abc" gives key 96354. An empty id with startIndex 7 gives key 7.
            val chatId = if (chatUserId.isNotEmpty()) {
                chatUserId.hashCode().toLong()
            } else {
                hostActivity.startIndex.toLong()
            }
            // The ViewModel is scoped to this fragment, so the ViewModel and its loader survive
            // configuration changes instead of querying again.
            val messageViewModel = ViewModelProvider(
                this, MessageViewModel.Factory(requireActivity().application, chatId)
            )[MessageViewModel::class.java]
            // Every cursor the loader emits is swapped into the adapter, which setupAdapter must
            // already have created. Observing with viewLifecycleOwner stops delivery once the
            // fragment's view is destroyed.
            messageViewModel.loader.observe(viewLifecycleOwner, Observer {
                hostActivity.adapter!!.swapCursorOnUi(it)
            })
        }
    }

    /**
     * Queries one chat's messages at ChatContract.CONTENT_URI/title/<chatId> using the PROJECTION
     * columns; for example, chatId 96354 ends the path in title/96354.
     */
    class MessageLoader(application: Application, private val chatId: Long) :
        FilteredCursorLoader.DefaultFilteredLoader(application) {
        override fun getUri(): Uri {
            return ChatContract.CONTENT_URI.buildUpon().appendPath("title").appendPath(chatId.toString())
                .build()
        }

        override fun getProjection(): Array<String> {
            return PROJECTION
        }
    }

    /**
     * 这个只为ViewModel监听FragmentActivity的onDestroy用.这样可以销毁Cursor.
     */
    class MessageViewModel(application: Application, chatId: Long) : AndroidViewModel(application) {
        val loader: MessageLoader = MessageLoader(application, chatId)
        override fun onCleared() {
            loader.value?.close()
        }

        /**
         * NewInstanceFactory cannot pass constructor arguments, so this factory carries
         * application and chatId. It ignores modelClass and always returns a MessageViewModel,
         * which only fits requests for that class.
         */
        class Factory(private val application: Application, private val chatId: Long) :
            ViewModelProvider.NewInstanceFactory() {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MessageViewModel(application, chatId) as T
            }
        }

    }

    /**
     * Dispatches on request code. Each branch catches and prints its own exceptions, so a failing
     * result does not propagate out of this method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1231 -> {
                try {
                    if (resultCode != RESULT_OK) {
                        return
                    }
                    // Saving the image and reporting it run on a plain background thread. A null
                    // file skips the report, and report errors are printed on that thread.
                    Thread {
                        val file = AppUtils.saveImageFromIntent(this, data)
                        if (file != null) try {
                            AccountManager.getInstance(this).reportPhoto(file)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            155 -> {
                try {
                    if (resultCode == RESULT_OK) {
                        // Reloads the chat by id. Only a non-null result replaces chatItem, and
                        // updateChat then refreshes the title, avatar and adapter from it.
                        ChatManager.loadChat(this, chatItem.userId)?.let {
                            chatItem = it
                            updateChat(it)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            1232 -> {
                try {
                    if (resultCode == RESULT_OK) {
                        // The row id comes from the "app.him.dt" extra, or -1 when that key is
                        // absent. A null data intent or extras bundle throws and is caught below.
                        val rowid = data!!.extras!!.getLong("app.him.dt", -1)
                        ChatDataHelper.deleteMessage(this.contentResolver, chatItem.userId, rowid)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> try {
                super.onActivityResult(requestCode, resultCode, data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Routes clicks by view id. It covers the views inflateView wires to this listener, plus
     * android.R.id.title, which opens the profile.
     */
    override fun onClick(v: View) {
        val vid = v.id
        if (vid == android.R.id.title) {
            ProfileNavigator.openProfile(this, chatItem)
        } else if (vid == R.id.bt_voice_or_send) {
            // Empty text skips sending, but the panels are still reset. sendMessage trims again,
            // so text made only of whitespace is dropped there.
            val text = editText!!.text.toString()
            if (text.isNotEmpty()) {
                sendMessage(text)
            }
            findViewById<View>(android.R.id.progress).visibility = View.GONE
            findViewById<View>(android.R.id.primary).visibility = View.VISIBLE
        } else if (vid == android.R.id.secondaryProgress) {
            showDialog(1193)
        } else if (vid == android.R.id.button1) {
            // This branch and the send branch each set both panels' visibility, so
            // android.R.id.primary and android.R.id.progress are never visible together after a
            // click.
            findViewById<View>(android.R.id.primary).visibility = View.GONE
            findViewById<View>(android.R.id.progress).visibility = View.VISIBLE
        } else if (vid == android.R.id.button2) {
            // Passes the help page address under "app.him.dt" and the help title under
            // "app.him.dt2".
            val intent = Intent(this, SafetyTipsActivity::class.java)
            this.applicationContext as TrackingInstant
            intent.putExtra("app.him.dt", "https://www.chatapp.example/help.html").putExtra(
                "app.him.dt2", getString(R.string.plugin_sayhihelp)
            )
            // The help page slides in over this screen.
            startActivity(intent)
            ActivityFinisher.afterStart(this)
        } else if (vid == R.id.bt_view_history) {
            // The history screen receives this chat and startIndex.
            app.telvidex.school.ScreenHelper.openHistory(this, chatItem, startIndex)
        }
    }

    /**
     * Sends the trimmed text through ChatManager, but only if at least 900 ms have passed since
     * the last attempt and the text differs from the last sent text. Example: "hi" sent at t=0,
     * then "hi" again at t=500, gets the too-fast toast. At t=1000 the same text passes the time
     * check but is rejected as a duplicate.
     */
    fun sendMessage(msg: String) {
        // The predicate strips every char up to and including space at both ends, as String.trim()
        // does, so control characters are removed too.
        val text = msg.trim { it <= ' ' }
        if (text.isNotEmpty()) {
            val tm = System.currentTimeMillis()
            if (tm - lastSendTime < 900) {
                AppUtils.showLongToast(this, R.string.error_action_too_fast)
                return  // 太快了.
            }
            // lastSendTime is updated before the duplicate check, so a rejected duplicate still
            // restarts the 900 ms window.
            lastSendTime = tm
            if (text == lastText) {
                AppUtils.showLongToast(this, R.string.warning_no_duplicate_words)
                return
            }
            lastText = text
            val userId = chatItem.userId
            ChatManager.sendText(this, userId, text, true, null, null)
            // The input is cleared and the keyboard hidden only after a send. Both steps use
            // editText!!, which inflateView sets only for non-system chats.
            editText!!.setText("")
            AppUtils.hideKeyboard(this, editText!!)
        }
    }

    /**
     * Dialog 1193 is a choice list: item 0 asks for camera permission through CallHelper and any
     * other item starts pickImage. Ids 1189 and 1194 return MessageDialog and
     * MessageDetailsDialog, and unknown ids return null.
     */
    override fun onCreateDialog(id: Int, args: Bundle?): Dialog? {
        when (id) {
            1193 -> {
                return AlertDialog.Builder(this)
                    .setTitle(R.string.select_media)
                    .setItems(R.array.select_media) { _: DialogInterface?, which: Int ->
                        if (which == 0) {
                            CallHelper.requestCameraPermission(this, permissionHelper)
                        } else {
                            ChatDataHelper.pickImage(this)
                        }
                    }.create()
            }
            1189 -> {
                return MessageDialog(this, chatItem, permissionHelper)
            }
            1194 -> {
                return MessageDetailsDialog(this)
            }
        }
        return null
    }

    /**
     * Forwards with null args, so both showDialog paths build the same dialogs.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        return onCreateDialog(id, null)
    }

    /**
     * The adapter!! here requires that MessageFragment already ran setupAdapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter!!.clearImageCache()
    }

    /**
     * While inactive, key-down events return false without reaching super. Otherwise the volume
     * keys adjust the music stream with the system volume UI shown and are consumed, and all other
     * keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!active) {
            return false
        }
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                (this.getSystemService(AUDIO_SERVICE) as AudioManager).adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI
                )
                true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                (this.getSystemService(AUDIO_SERVICE) as AudioManager).adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI
                )
                true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * True from onResume until onPause. It is set before the super call in each, so keys are gated
     * from the start of the transition.
     */
    var active = true
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (!active) {
            return false
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                ActivityFinisher.finish(this, false)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        active = false
        super.onPause()
        try {
            sensorManager.unregisterListener(this)
        } catch (ignored: Exception) {
        }
    }

    /**
     * PermissionHelper sees the result first. super runs only when there is no helper or the
     * helper returns false.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        if (permissionHelper == null || !permissionHelper!!.onPermissionsResult(
                requestCode, permissions, grantResults
            )
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The proximity listener is registered here and removed in onPause, so it runs only while the
     * activity is resumed; registration errors are swallowed.
     */
    override fun onResume() {
        active = true
        super.onResume()
        try {
            sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL
            )

        } catch (ignored: Exception) {
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        try {
            if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
                val proximity = event.values[0]
            }
        } catch (e: Exception) {
            e.message
            e.printStackTrace()
        }
    }

    override fun onAccuracyChanged(
        sensor: Sensor?, accuracy: Int
    ) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Returns null until MessageFragment has called setupAdapter.
     */
    override fun getAdapter(): ChatAdapter? {
        return adapter
    }

    /**
     * The receiver is live only between onStart and onStop. On API 26 and above it is registered
     * with RECEIVER_NOT_EXPORTED.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= 26) registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(mReceiver, mFilter)
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(mReceiver)
    }

    /**
     * A broadcast with a null action throws on !!. Like any other failure in this handler, it is
     * caught and printed.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            try {
                when (intent.action!!) {
                    "app.him.emsg" -> { //保错
                        // Reads the error code from "app.him.dt", or -1 when absent. Codes 192 and
                        // 122 show fixed toasts. Any other code shows the "app.him.dt2" text, or
                        // "error" when that extra is null.
                        when (intent.getIntExtra("app.him.dt", -1)) {
                            192 -> AppUtils.showLongToast(
                                this@ChatOfficialActivity, R.string.error_action_too_fast
                            )
                            122 -> {
                                AppUtils.showLongToast(
                                    this@ChatOfficialActivity, R.string.error_daily_limit_reached
                                )
                            }
                            else -> intent.getStringExtra("app.him.dt2")?.also {
                                AppUtils.showShortToast(this@ChatOfficialActivity, it)
                            } ?: AppUtils.showShortToast(this@ChatOfficialActivity, "error")
                        }
                    }
                    "app.him.nmsg" -> {

                        // ChatManager.refresh runs for every new-message broadcast. The list is
                        // told of an insert at the end only when "app.him.dt2" equals this chat's
                        // user id.
                        ChatManager.refresh()
                        val s = intent.getStringExtra("app.him.dt2")
                        if (s != null && s == chatItem.userId) {
                            adapter?.apply {
                                notifyItemInserted(adapter!!.itemCount)
                            }
                        }
                    }
                    "him.sdr" -> {
                        // Forces a full rebind, but only for broadcasts about this chat's user.
                        val s = intent.getStringExtra("app.him.dt2")
                        if (s != null && s == chatItem.userId) {
                            adapter?.apply {
                                notifyDataSetChanged()
                            }
                        }
                    }
                    "him.up" -> {
                        // A ChatUser parcelable with the same user id is merged through
                        // updateChat; updates for other users are ignored.
                        val user: ChatUser? = intent.getParcelableExtra("app.him.dt")
                        if (user != null && user.userId == chatItem.userId) {
                            updateChat(user)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Must list every action mReceiver matches, because an action matched only in the when never
     * reaches the receiver.
     */
    private val mFilter: IntentFilter = IntentFilter().apply {
        addAction("app.him.emsg")
        addAction("app.him.nmsg")
        addAction("him.sdr")
        addAction("him.up")
    }

    /**
     * Pull-to-refresh here reloads nothing. At 300 or more items it fades in the history button if
     * the button is not yet visible, and it always stops the spinner. Example: 299 items only
     * stops the spinner, while 300 items with the button hidden also shows the button.
     */
    override fun onRefresh() {
        if (adapter!!.itemCount >= 300 && historyView!!.visibility != View.VISIBLE) {
            historyView!!.visibility = View.VISIBLE
            val a = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
            historyView!!.startAnimation(a)
        }
        swipeRefresh!!.isRefreshing = false
    }

    companion object {
        /**
         * lastText and lastSendTime live in the companion, so the duplicate and 900 ms checks
         * apply across all instances of this activity in the process.
         */
        private var lastText: String = "";

        private var lastSendTime: Long = 0
        @JvmField
        val PROJECTION = arrayOf(
            "_id", "note", "myself", "created", "tm"
        )

    }


}
