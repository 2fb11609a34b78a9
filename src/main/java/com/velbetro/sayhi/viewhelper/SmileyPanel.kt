/*
 * Builds and runs a collapsible smiley panel under a chat input. The panel holds an emoji grid,
 * stamp packs loaded from plugin packages, a recent-stamps tab and a GIF search section, all shown
 * through one ViewPager2 whose adapter is swapped per tab. Control flows through SmileyViewModel's
 * LiveData: tab buttons post a key, the panel observes it and picks or builds a cached page
 * adapter, and grid cells post an insert request that becomes emoji text, a delete key press or a
 * stamp message sent through the hosting chat activity. Stamp order and recent stamps are
 * comma-joined strings in private SharedPreferences, mirrored in process-wide LiveData so every
 * panel sees the same lists. The panel view is inflated lazily on the first togglePanel call.
 */
package com.velbetro.sayhi.viewhelper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.viewpager2.widget.ViewPager2
import app.account.AccountManager
import app.billing.ActivityFinisher
import app.billing.AnimationLoader2
import app.billing.AppUtils
import app.chat.TabStrategy
import app.telvidex.dialog.EmojiProvider
import app.telvidex.school.R
import app.gif.AnimationRunnable
import app.gif.BackgroundTaskRunnable
import app.gif.EditorActionForwarder
import app.gif.GifListInvoker
import app.gif.ListResultObserver
import app.gif.SwitchClickListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velbetro.sayhi.BubbleChatActivity
import com.velbetro.sayhi.ChatActivity
import common.customview.PagerIndicatorWaterView
import java.util.Locale
import kotlin.math.min
import androidx.core.util.Pair as GifResult

/**
 * Owns the panel view, which it adds to container on the first toggle, and inserts emoji into
 * editText. toggleButton's icon shows whether the panel or the keyboard is the active input. Every
 * observer here is registered against activity's lifecycle.
 */
class SmileyPanel(
    private val activity: FragmentActivity,
    private val editText: EditText,
    private val toggleButton: ImageView,
    private val container: ViewGroup
) {

    /**
     * Null until inflateView runs. Most methods below dereference the views with !!, so they
     * assume togglePanel has been called at least once.
     */
    private var panelView: View? = null
    private var pager: ViewPager2? = null
    private var pageIndicator: PagerIndicatorWaterView? = null
    private var smileyList: RecyclerView? = null
    private var smileyDivider: View? = null

    /**
     * Records whether the soft keyboard was up when the panel opened, so closing the panel brings
     * the keyboard back only in that case.
     */
    private var imeWasVisible: Boolean = false
    /**
     * Key of the last emoji or stamp tab shown; the GIF and add tabs never set it. It is re-posted
     * when the panel reopens or the GIF section closes, so the pager returns to this tab.
     */
    private var currentTab: String? = null

    /**
     * One pager adapter per tab key. Keeping them means each key's LiveData observer is attached
     * only once, and pages survive tab switches.
     */
    private val pageCache = HashMap<String, SmileyPagerAdapter>()
    /**
     * Created on the first showGifPanel(true) together with tabMediator, then reused.
     */
    private var tenorHelper: TenorGifHelper.GifPagerAdapter? = null
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Read only when the tab strip is built in inflateView, so it must be set before the first
     * togglePanel.
     */
    private var addTabSuppressed = false
    private val stampsEnabled = true

    /**
     * Shared per activity through getInstance. It carries two event streams, tab selection and
     * insert requests, plus caches of stamp specs loaded from plugin packages.
     */
    class SmileyViewModel(application: Application) : AndroidViewModel(application) {

        /**
         * Holds tab keys. Tab buttons, openRecentStamp and searchSmileyName all post here, and the
         * panel treats each value as a tab selection.
         */
        private val searchQuery = MutableLiveData<String>()
        /**
         * An insert code paired with a stamp name; handleInsertRequest gives the meaning of each
         * code.
         */
        private val insertRequest = MutableLiveData<GifResult<Int, String>>()
        val searchLiveData: MutableLiveData<String> get() = searchQuery
        val insertLiveData: MutableLiveData<GifResult<Int, String>> get() = insertRequest

        /**
         * One LiveData per plugin key, so repeated tab visits reuse the same loading result.
         * Access is synchronized because the loader thread may remove entries.
         */
        private val pluginListCache = HashMap<String, MutableLiveData<ArrayList<AnimationLoader2.AnimationSpec>>>()
        /**
         * Spec lists keyed by full package name. resolvePluginItems fills it lazily and nothing
         * clears it.
         */
        private val pluginItemCache = HashMap<String, List<AnimationLoader2.AnimationSpec>?>()

        /**
         * Set by loadSavedLists; until then every write method returns early.
         */
        private var prefs: SharedPreferences? = null
        /**
         * Puts code at the head of the saved pack order and persists it. Does nothing until prefs
         * are set and the order list has been loaded. For a current order [b, c] and code a, the
         * new order is [a, b, c].
         */
        fun prependSmiley(code: String) {
            prefs?.apply {
                smileyOrderList.value?.let { current ->

                    val newOrder = ArrayList<String>()
                    newOrder.add(code)
                    newOrder.addAll(current)

                    edit().putString(PREF_EM, TextUtils.join(",", newOrder.toTypedArray())).apply()
                    smileyOrderList.postValue(newOrder)
                }
            }
        }
        /**
         * Uses setValue, so callers must be on the main thread, and active observers run before
         * this returns.
         */
        fun setSearchQuery(query: String?) {
            searchQuery.value = query
        }

        /**
         * Also uses setValue. The panel's observer runs handleInsertRequest synchronously from
         * this call.
         */
        fun postInsertRequest(i: Int, index: String?) {
            val result = GifResult<Int, String>(i, index)
            insertRequest.value = result
        }

        /**
         * smileyOrderList and recentList have no value until loadSavedLists posts one. The write
         * methods below return early while either is null.
         */
        init {
            AccountManager.executor.execute(AnimationRunnable(this, 1))
        }

        /**
         * Returns the cached LiveData for a plugin key, or creates one and loads the pack's specs
         * on the executor. The LiveData is returned before loading ends and receives its value
         * through postValue.
         */
        fun getPluginLiveData(pkg: String): LiveData<ArrayList<AnimationLoader2.AnimationSpec>> {
            synchronized(pluginListCache) {
                if (pluginListCache.containsKey(pkg)) return pluginListCache[pkg]!!
                val liveData = MutableLiveData<ArrayList<AnimationLoader2.AnimationSpec>>()
                pluginListCache[pkg] = liveData
                AccountManager.executor.execute {
                    val specs = AnimationLoader2.loadAnimationSpecs(getApplication<Application>(), "com.sayhi.plugin.$pkg")
                    if (specs != null) {
                        liveData.postValue(ArrayList(specs))
                    } else {
                        // On failure the entry is dropped, so the next call retries. The identity
                        // check keeps any newer entry created in the meantime.
                        synchronized(pluginListCache) {
                            if (pluginListCache[pkg] === liveData) pluginListCache.remove(pkg)
                        }
                    }
                }
                return liveData
            }
        }

        /**
         * Each read builds a new switchMap over recentList. Whenever the saved recent names
         * change, they go to GifListInvoker, whose LiveData becomes the source.
         */
        val recentLiveData: LiveData<ArrayList<AnimationLoader2.AnimationSpec>>
            get() = Transformations.switchMap(recentList) { GifListInvoker(this).invoke(it) as LiveData<ArrayList<AnimationLoader2.AnimationSpec>> }

        /**
         * The order and recent lists live here rather than per instance, so every view model and
         * panel in the process observes the same values.
         */
        companion object {
            private const val PREF_EM = "sm"
            private const val PREF_RECENT = "recnt"
            private val smileyOrderList = MutableLiveData<ArrayList<String>>()
            private val recentList = MutableLiveData<ArrayList<String>>()

            /**
             * Reads both saved lists, drops names whose plugin package has no local config, and
             * posts the rest. Because it uses postValue, it may run off the main thread. Recent
             * names are a package key, an underscore and an item.
             */
            @JvmStatic
            fun loadSavedLists(vm: SmileyViewModel) {
                val sp = vm.getApplication<Application>().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                // Stored before any list is posted, so writes can start as soon as values arrive.
                vm.prefs = sp
                val orderStr = sp.getString(PREF_EM, "")
                // An empty string still posts an empty list, which marks the list as loaded for
                // the write methods.
                if (orderStr.isNullOrEmpty()) smileyOrderList.postValue(ArrayList())
                else {
                    val valid = ArrayList<String>()
                    for (item in orderStr.split(",")) {
                        if (AnimationLoader2.hasLocalConfig("com.sayhi.plugin.$item")) valid.add(item)
                    }
                    smileyOrderList.postValue(valid)
                }
                val recentStr = sp.getString(PREF_RECENT, "")
                if (recentStr.isNullOrEmpty()) recentList.postValue(ArrayList())
                else {
                    val valid = ArrayList<String>()
                    for (item in recentStr.split(",")) {
                        // For x_3, ind is 1 and the package checked is com.sayhi.plugin.x. Entries
                        // like _x, or ones with no underscore, give ind <= 0 and are dropped.
                        val ind = item.indexOf("_")
                        if (ind > 0 && AnimationLoader2.hasLocalConfig("com.sayhi.plugin." + item.substring(0, ind))) {
                            valid.add(item)
                        }
                    }
                    recentList.postValue(valid)
                }
            }

            @JvmStatic
            val smileyOrderLiveData: MutableLiveData<ArrayList<String>> get() = smileyOrderList

            /**
             * Turns recent names into specs in the given order. Each package's list is loaded
             * once, and specs are matched by exact name. Names without a valid prefix, or whose
             * package lacks local config, are skipped. The result is posted, so this can run on a
             * worker thread.
             */
            fun resolvePluginItems(idx: SmileyViewModel, items: ArrayList<String>, liveData: MutableLiveData<ArrayList<AnimationLoader2.AnimationSpec>>) {
                val resolved = ArrayList<AnimationLoader2.AnimationSpec>(items.size)
                for (fullName in items) {
                    val dotIdx = fullName.indexOf("_")
                    if (dotIdx <= 0) continue
                    val pkg = "com.sayhi.plugin." + fullName.substring(0, dotIdx)
                    var cached = idx.pluginItemCache[pkg]
                    // A package without local config is not cached, so it is checked again on the
                    // next call.
                    if (cached == null) {
                        if (AnimationLoader2.hasLocalConfig(pkg)) {
                            cached = AnimationLoader2.loadAnimationSpecs(idx.getApplication<Application>(), pkg)
                            idx.pluginItemCache[pkg] = cached
                        }
                    }
                    if (cached == null) continue
                    for (spec in cached) {
                        if (TextUtils.equals(fullName, spec.name)) resolved.add(spec)
                    }
                }
                liveData.postValue(resolved)
            }

            /**
             * Persists a new pack order, returning early until prefs and the current order exist.
             * A copy is posted, so later edits to order do not change the observed list.
             */
            @JvmStatic
            fun saveSmileyOrder(idx: SmileyViewModel, order: ArrayList<String>) {
                val sp = idx.prefs ?: return
                smileyOrderList.value ?: return
                sp.edit().putString(PREF_EM, TextUtils.join(",", order.toTypedArray())).apply()
                smileyOrderList.postValue(ArrayList(order))
            }

            /**
             * Moves fullName to the front of the recent list, removes its older copy and keeps at
             * most MAX_RECENT (50) names. For current [b_1, a_2] and a_2, the result is [a_2,
             * b_1]. Names whose package lacks local config are ignored.
             */
            @JvmStatic
            fun addRecentItem(vm: SmileyViewModel, fullName: String) {
                val sp = vm.prefs ?: return
                val dotIdx = fullName.indexOf("_")
                if (dotIdx <= 0 || !AnimationLoader2.hasLocalConfig("com.sayhi.plugin." + fullName.substring(0, dotIdx))) return
                val current = recentList.value ?: return
                val updated = ArrayList<String>(MAX_RECENT)
                updated.add(fullName)
                for (item in current) {
                    if (!TextUtils.equals(fullName, item) && updated.size < MAX_RECENT) updated.add(item)
                }
                sp.edit().putString(PREF_RECENT, TextUtils.join(",", updated.toTypedArray())).apply()
                recentList.postValue(updated)
            }

            /**
             * Drops every copy of fullName from the recent list and saves the result. The
             * long-press popup calls this on the executor.
             */
            fun removeRecentItem(vm: SmileyViewModel, fullName: String) {
                val sp = vm.prefs ?: return
                val current = recentList.value ?: return
                val updated = ArrayList<String>(current.size)
                for (item in current) {
                    if (!TextUtils.equals(item, fullName)) updated.add(item)
                }
                sp.edit().putString(PREF_RECENT, TextUtils.join(",", updated.toTypedArray())).apply()
                recentList.postValue(updated)
            }

            /**
             * Scoped to the activity, so the panel, its adapters and its popups in one activity
             * share one instance.
             */
            @JvmStatic
            fun getInstance(activity: FragmentActivity): SmileyViewModel {
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)
                return ViewModelProvider(activity, factory).get(SmileyViewModel::class.java)
            }
        }
    }

    /**
     * Content of one grid cell. It is either a ready drawable (an emoji or the delete key) or a
     * stamp spec whose frames load from files. released records whether the view has let go of the
     * image, so a late animation is not shown.
     */
    internal class SmileyItem {
        private var drawable: Drawable? = null
        private var item: AnimationLoader2.AnimationSpec? = null
        private var animation: AnimationDrawable? = null
        private var released: Boolean = false

        constructor(a: Drawable?) { drawable = a }

        constructor(b: AnimationLoader2.AnimationSpec) { item = b }

        /**
         * Drawables are set at once. A stamp shows, through Glide, the file in the app's private
         * files that is named after its spec.
         */
        fun showImage(activity: FragmentActivity, imageView: ImageView) {
            drawable?.let { imageView.setImageDrawable(it); return }
            item?.let { anim ->
                com.bumptech.glide.Glide.with(activity).load(activity.getFileStreamPath(anim.name)).into(imageView)
            }
        }

        /**
         * Used for the popup preview. released is cleared before the load starts, so a previous
         * release does not block this one.
         */
        fun showAsyncImage(imageView: ImageView) {
            drawable?.let { imageView.setImageDrawable(it); return }
            item?.let {
                released = false
                AccountManager.executor.execute(ImageLoadRunnable(0, this, imageView))
            }
        }

        /**
         * Marks the item released, so a pending startAnimation recycles its frames instead of
         * showing them.
         */
        fun releaseImage(imageView: ImageView) {
            imageView.setImageDrawable(null)
            released = true
            animation?.let { recycleBitmaps(it) }
        }

        companion object {
            /**
             * Decodes every frame on the calling thread into a looping AnimationDrawable, each
             * frame with its own duration, then hands it to the UI thread through post. If
             * releaseImage ran in between, the frames are recycled instead of shown. spec must
             * hold a stamp, not a drawable.
             */
            @JvmStatic
            fun startAnimation(spec: SmileyItem, imageView: ImageView) {
                val ctx = imageView.context
                val anim = AnimationDrawable()
                for (i in 0 until spec.item!!.frameCount) {
                    anim.addFrame(
                        BitmapDrawable(ctx.resources, BitmapFactory.decodeFile(spec.item!!.frameFile(i).absolutePath)),
                        spec.item!!.durations[i]
                    )
                }
                anim.isOneShot = false
                imageView.post {
                    if (spec.released) recycleBitmaps(anim)
                    else {
                        spec.animation = anim
                        imageView.setImageDrawable(anim)
                        anim.start()
                    }
                }
            }

            /**
             * Recycles frame bitmaps only below API 26; on newer versions the loop changes
             * nothing.
             */
            private fun recycleBitmaps(anim: AnimationDrawable) {
                for (i in 0 until anim.numberOfFrames) {
                    if (Build.VERSION.SDK_INT < 26) {
                        val frame = anim.getFrame(i) as BitmapDrawable
                        if (frame.bitmap != null) frame.bitmap.recycle()
                    }
                }
            }

            /**
             * Throws if the item was built from a drawable.
             */
            fun getItem(spec: SmileyItem): AnimationLoader2.AnimationSpec = spec.item!!
        }
    }

    /**
     * Adapter for one page of grid cells. In smileyMode it serves emoji, otherwise stamps. range
     * holds [offset, offset + count) into EmojiProvider.icons or into items.
     */
    internal class SmileyGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Emoji page: count icons starting at offset, plus a delete-key cell. isSmilpack only
         * decides the extra 3 dp padding.
         */
        constructor(
            activity: FragmentActivity,
            layoutHelper: TouchPreviewHelper,
            offset: Int,
            count: Int,
            isSmilpack: Boolean
        ) {
            smileyMode = true
            addPadding = isSmilpack
            range = intArrayOf(offset, offset + count)
            items = null
            this.activity = activity
            this.layoutHelper = layoutHelper
            viewModel = SmileyViewModel.getInstance(activity)
            longPressEnabled = false
        }

        /**
         * Stamp page over a shared list. isRecent switches cells from touch preview to a
         * long-press popup.
         */
        constructor(
            activity: FragmentActivity,
            items: ArrayList<AnimationLoader2.AnimationSpec>,
            layoutHelper: TouchPreviewHelper,
            isRecent: Boolean,
            offset: Int,
            count: Int
        ) {
            smileyMode = false
            range = intArrayOf(offset, offset + count)
            this.items = items
            this.activity = activity
            this.layoutHelper = layoutHelper
            viewModel = SmileyViewModel.getInstance(activity)
            addPadding = true
            longPressEnabled = isRecent
        }

        private val activity: FragmentActivity
        private val layoutHelper: TouchPreviewHelper
        private val range: IntArray
        private val items: ArrayList<AnimationLoader2.AnimationSpec>?
        private val viewModel: SmileyViewModel
        private val addPadding: Boolean
        private val smileyMode: Boolean
        /**
         * Position-keyed cache, so each cell's SmileyItem and its drawable are built once per
         * adapter.
         */
        private val stateCache = SparseArray<SmileyItem>(20)
        private val longPressEnabled: Boolean

        /**
         * For an emoji page with offset 27 and count 27, range is [27, 54] and the count is 28.
         */
        override fun getItemCount(): Int {
            // The emoji grid carries one extra cell for the delete key
            return if (smileyMode) {
                range[1] - range[0] + 1
            } else {
                range[1] - range[0]
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val h = holder as ImageViewHolder
            getItemState(position).showImage(activity, h.imageView)
        }

        /**
         * Recent cells open a popup on long press. All other cells forward every touch to the
         * shared TouchPreviewHelper and consume it. Every cell also gets a MultiClickListener.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            if (smileyMode) {
                view = activity.layoutInflater.inflate(
                    R.layout.include_smiley_grid_item_smiley, parent, false
                )
                if (addPadding) {
                    val pad = AppUtils.dpToPx(activity, 3)
                    view.setPadding(pad, pad, pad, pad)
                }
            } else {
                view = activity.layoutInflater.inflate(
                    R.layout.include_smiley_grid_item_anim, parent, false
                )
            }
            val holder = ImageViewHolder(view)
            if (longPressEnabled) {
                view.setOnLongClickListener { v -> onItemLongClick(this, holder, v) }
            } else {
                view.setOnTouchListener { v, event ->
                    val pos = holder.adapterPosition
                    // adapterPosition is negative while the holder has no position, so the touch
                    // is left unhandled.
                    if (pos < 0) false
                    else {
                        val item = getItemState(pos)
                        layoutHelper.handleTouch(v, event, item, TouchHostAdapter(this))
                        true
                    }
                }
            }
            view.setOnClickListener(MultiClickListener(0, this, holder))
            return holder
        }

        /**
         * In emoji mode, the last position is the delete key and the others map to
         * EmojiProvider.icons[range[0] + position]; at page offset 27, position 5 takes icon 32.
         * Stamp mode wraps items[range[0] + position].
         */
        fun getItemState(position: Int): SmileyItem {
            var spec = stateCache[position]
            if (spec == null) {
                if (smileyMode) {
                    val lastIdx = getItemCount() - 1
                    spec = if (position == lastIdx) {
                        SmileyItem(ContextCompat.getDrawable(activity, R.drawable.remove))
                    } else {
                        SmileyItem(ContextCompat.getDrawable(activity, EmojiProvider.icons[range[0] + position]))
                    }
                } else {
                    spec = SmileyItem(items!![range[0] + position])
                }
                stateCache.put(position, spec)
            }
            return spec
        }

        companion object {
            // 1 opens the stamp's pack, 2 removes it from the recent list, 3 sends it
            @JvmStatic
            fun onPopupAction(adapter: SmileyGridAdapter, item: SmileyItem, action: Int) {
                // SmileyItem.getItem throws for drawable items. Popups are built only for recent
                // stamp cells, so this always receives a stamp.
                val name = SmileyItem.getItem(item).name
                val act = adapter.activity
                if (action == 1) {
                    SmileyPanel.openRecentStamp(act, name)
                } else if (action == 2) {
                    val vm = SmileyViewModel.getInstance(act)
                    if (!TextUtils.isEmpty(name)) {
                        // Removal writes preferences, so it runs on the executor, and postValue
                        // then updates the recent tab.
                        AccountManager.executor.execute { SmileyViewModel.removeRecentItem(vm, name) }
                    }
                } else if (action == 3) {
                    // Sends the stamp through the same path as a click on a stamp cell.
                    SmileyViewModel.getInstance(act).postInsertRequest(-2, name)
                }
            }

            /**
             * Posts an insert request. An emoji position maps to range[0] + pos, the last emoji
             * cell to -1 (delete), and a stamp cell to -2 with the stamp's name. On the first
             * emoji page, position 27 is the delete key and posts -1.
             */
            @JvmStatic
            fun onItemClick(adapter: SmileyGridAdapter, holder: ImageViewHolder) {
                val pos = holder.adapterPosition
                if (pos < 0) return
                if (adapter.smileyMode) {
                    if (pos == adapter.getItemCount() - 1) adapter.viewModel.postInsertRequest(-1, "")
                    else adapter.viewModel.postInsertRequest(adapter.range[0] + pos, "")
                } else {
                    val name = adapter.items!![adapter.range[0] + pos].name
                    adapter.viewModel.postInsertRequest(-2, name)
                }
            }

            /**
             * Shows a popup above the pressed recent stamp with three actions wired to
             * ChoiceCallback: the add button, the remove button and a tap on the animated preview.
             * The preview's image is released when the popup closes. Returns true only when the
             * holder had a position.
             */
            fun onItemLongClick(adapter: SmileyGridAdapter, holder: ImageViewHolder, view: View): Boolean {
                var consumed = false
                val pos = holder.adapterPosition
                if (pos >= 0) {
                    val spec = adapter.getItemState(pos)
                    val callback = ChoiceCallback(adapter, spec)
                    val popupView = adapter.activity.layoutInflater.inflate(
                        R.layout.include_smiley_popup, null, false
                    )
                    val popup = PopupWindow(popupView, -2, -2)
                    popup.isOutsideTouchable = true
                    popupView.findViewById<View>(R.id.add).setOnClickListener(
                        PopupOption1Listener(callback, spec, popup)
                    )
                    popupView.findViewById<View>(R.id.remove).setOnClickListener(
                        PopupOption2Listener(callback, spec, popup)
                    )
                    val preview = popupView.findViewById<ImageView>(android.R.id.icon)
                    spec.showAsyncImage(preview)
                    preview.setOnClickListener(
                        PopupOption3Listener(callback, spec, popup)
                    )
                    popup.setOnDismissListener { spec.releaseImage(preview) }
                    // The popup is wrap-content (-2), so each dimension is measured UNSPECIFIED
                    // (mode 0) rather than EXACTLY (1 shl 30). This gives its natural size before
                    // it is placed.
                    val spw = popup.width
                    val wMode = if (spw == -2) 0 else 1 shl 30
                    val wSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spw), wMode)
                    val sph = popup.height
                    val hMode = if (sph == -2) 0 else 1 shl 30
                    val hSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(sph), hMode)
                    popupView.measure(wSpec, hSpec)
                    // Center the popup horizontally above the pressed item
                    val xOff = -(popupView.measuredWidth - view.width) / 2
                    // showAsDropDown places the popup below the anchor. Shifting it up by the
                    // anchor's height plus the popup's height puts its bottom at the anchor's top.
                    // A 200 px popup over a 100 px cell gets xOff -50.
                    val yOff = -(view.height + popupView.measuredHeight)
                    popup.showAsDropDown(view, xOff, yOff, Gravity.LEFT)
                    consumed = true
                }
                return consumed
            }

            @JvmStatic
            fun isSmileyMode(adapter: SmileyGridAdapter): Boolean { return adapter.smileyMode }

            @JvmStatic
            fun getActivity(adapter: SmileyGridAdapter): FragmentActivity { return adapter.activity }
        }
    }

    /**
     * Each pager page is a bare RecyclerView that shows one SmileyGridAdapter.
     */
    private class RecyclerViewHolder(val recyclerView: RecyclerView) : RecyclerView.ViewHolder(recyclerView)

    internal class ButtonViewHolder(val button: ImageButton) : RecyclerView.ViewHolder(button)

    /**
     * Pager adapter for one tab, where each page is a RecyclerView grid. Emoji pages are built up
     * front; stamp pages come from setItems when the tab's LiveData delivers.
     */
    class SmileyPagerAdapter(
        private val activity: FragmentActivity,
        private val packId: String,
        isSmilpack: Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One preview helper is shared by all pages of this tab and anchored to the activity's
         * layout_total view.
         */
        private val gridHelper: TouchPreviewHelper = TouchPreviewHelper(
            activity, activity.findViewById(R.id.layout_total),
            AppUtils.dpToPx(activity, 60), AppUtils.dpToPx(activity, 68)
        )
        private val pages = ArrayList<SmileyGridAdapter>()

        init {
            // Emoji: 3 * 9 * 4 = 108 icons are split into pages of 27 at offsets 0, 27, 54 and 81.
            // That gives 4 pages of 28 cells each, counting the delete key, which is 4 rows at 7
            // columns.
            when {
                TextUtils.equals(packId, "e") -> {
                    val pageSize = 27
                    val total = 3 * 9 * 4
                    var offset = 0
                    while (offset < total) {
                        pages.add(
                            SmileyGridAdapter(activity, gridHelper, offset,
                                min(pageSize, total - offset), isSmilpack)
                        )
                        offset += pageSize
                    }
                }
                // The recent tab starts with no pages and waits for setItems.
                TextUtils.equals(packId, "r") -> {}
            }
        }

        /**
         * Rebuilds all pages from items in chunks of 10, shown 5 per row. For example, 23 items
         * give pages of 10, 10 and 3. An empty list leaves no pages.
         */
        fun setItems(items: ArrayList<AnimationLoader2.AnimationSpec>) {
            pages.clear()
            val pageSize = 10
            var offset = 0
            while (offset < items.size) {
                val isRecent = TextUtils.equals("r", packId)
                val count = min(pageSize, items.size - offset)
                pages.add(SmileyGridAdapter(activity, items, gridHelper, isRecent, offset, count))
                offset += pageSize
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int { return pages.size }

        /**
         * Swapping the inner adapter lets a recycled page RecyclerView show any page.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val h = holder as RecyclerViewHolder
            val adapter = pages[position]
            h.recyclerView.setAdapter(adapter)
        }

        /**
         * Emoji grids use 7 columns and stamp grids 5, which matches page sizes of 28 and 10
         * cells.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val rv = RecyclerView(activity, null)
            rv.layoutParams = ViewGroup.LayoutParams(-1, -1)
            if (TextUtils.equals(packId, "e")) {
                rv.setLayoutManager(GridLayoutManager(activity, 7))
            } else {
                rv.setLayoutManager(GridLayoutManager(activity, 5))
            }
            return RecyclerViewHolder(rv)
        }
    }

    /**
     * Adapter for the horizontal tab strip. Keys e, g and r always come first, then the saved pack
     * order, then the add tab a unless hideAddTab was set.
     */
    internal class SmileyTabAdapter(
        private val activity: FragmentActivity,
        hideAddTab: Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var selectedKey: String? = null
        private var tabKeys = ArrayList<String>()
        private val addTabEnabled: Boolean

        init {
            tabKeys.add("e")
            tabKeys.add("g")
            tabKeys.add("r")
            addTabEnabled = !hideAddTab
            if (addTabEnabled) tabKeys.add("a")
        }

        /**
         * The selected key's button is disabled, which marks it as current and ignores further
         * taps on it.
         */
        fun setSelectedKey(key: String) {
            selectedKey = key
            notifyDataSetChanged()
        }

        /**
         * Rebuilds the key list around keys from the saved order; runs each time that order's
         * LiveData changes.
         */
        fun setTabKeys(keys: List<String>) {
            val updated = ArrayList<String>()
            updated.add("e")
            updated.add("g")
            updated.add("r")
            updated.addAll(keys)
            if (addTabEnabled) updated.add("a")
            tabKeys = updated
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int { return tabKeys.size }

        /**
         * Built-in keys use bundled icons. Any other key is a plugin: its banner key comes from
         * AnimCatalog if listed there, otherwise it is the key itself, and it is lowercased for
         * the image path.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val h = holder as ButtonViewHolder
            val key = tabKeys[position]
            val btn = h.button
            if (TextUtils.equals(key, "e")) {
                btn.setImageResource(R.drawable.bt_smiley)
            } else if (TextUtils.equals(key, "r")) {
                btn.setImageResource(R.drawable.like_full)
            } else if (TextUtils.equals(key, "a")) {
                btn.setImageResource(R.drawable.widget_icon_plus)
            } else if (TextUtils.equals(key, "g")) {
                btn.setImageResource(R.drawable.gif_tab_icon)
            } else {
                val idx = ExploreAnimListActivity.AnimCatalog.pluginNames.indexOf(key)
                val bannerKey = if (idx >= 0) ExploreAnimListActivity.AnimCatalog.bannerKeys[idx] else key
                com.bumptech.glide.Glide.with(activity)
                    .load(app.account.CdnConfig.host("https://cdn.banner-images.example/banner/" + bannerKey.lowercase(Locale.getDefault()) + ".png"))
                    .into(btn)
            }
            btn.setEnabled(!TextUtils.equals(key, selectedKey))
        }

        /**
         * Each tab is a 55 dp wide, full-height image button.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val ctx = activity
            val btn = ImageButton(ctx)
            btn.layoutParams = ViewGroup.LayoutParams(
                AppUtils.dpToPx(ctx, 55),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            btn.setBackgroundResource(R.drawable.chat_smiley_tab)
            val pad = AppUtils.dpToPx(ctx, 5)
            btn.setPadding(pad, pad, pad, pad)
            btn.scaleType = ImageView.ScaleType.FIT_CENTER
            val holder = ButtonViewHolder(btn)
            btn.setOnClickListener(ClickDispatcher(0, this, holder))
            return holder
        }

        companion object {
            /**
             * Posts the tapped key to the view model's search query. The panel's observer in
             * inflateView then runs onTabSelected.
             */
            @JvmStatic
            fun onTabClicked(adapter: SmileyTabAdapter, holder: ButtonViewHolder) {
                val pos = holder.adapterPosition
                if (pos >= 0) {
                    SmileyViewModel.getInstance(adapter.activity).setSearchQuery(adapter.tabKeys[pos])
                }
            }
        }
    }

    /**
     * A cell is either an ImageView itself or a layout holding one with id icon.
     */
    internal class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = if (view is ImageView) view else view.findViewById(android.R.id.icon)
    }

    /**
     * Static helpers that take the panel as an argument; the nested adapters and observers call
     * into the panel through them.
     */
    companion object {
        private const val PREFS_NAME = "smIEs"
        private const val MAX_RECENT = 50

        // Codes: >= 0 inserts an emoji, -1 deletes one character, -2 sends a stamp
        fun handleInsertRequest(panel: SmileyPanel, res: GifResult<Int, String>?) {
            // A null result or a null code returns early. Code -3, posted on inflation, matches no
            // branch and does nothing.
            val pos = res?.first ?: return
            val act = panel.activity
            if (pos >= 0) {
                val emoji = EmojiProvider.getInstance(act.application)
                val smiley = emoji.toSpannable(emoji.nameFor(pos))
                // Replacing the selection inserts at the cursor when nothing is selected, or
                // overwrites the selected text.
                val selStart = panel.editText.selectionStart
                val selEnd = panel.editText.selectionEnd
                panel.editText.editableText.replace(selStart, selEnd, smiley)
            } else if (pos == -1) {
                // Dispatching a DEL key down to the activity lets the focused field handle it like
                // a backspace.
                act.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            } else if (pos == -2) {
                if (!panel.stampsEnabled) return
                // Stamps go out as message text with this prefix. ChatActivity sends it directly;
                // BubbleChatActivity sends it through its content fragment.
                val data = "W://STAMP_" + res.second
                if (act is ChatActivity) {
                    act.sendWithCallback(data)
                }
                if (act is BubbleChatActivity) {
                    val fm = act.supportFragmentManager
                    val frag = fm.findFragmentById(android.R.id.content)
                    if (frag is BubbleChatActivity.ChatFragment) {
                        frag.sendTextFrom(act, data)
                    }
                }
            }
        }

        @JvmStatic
        fun openRecentStamp(activity: Activity, name: String) {
            var stampName = name
            if (stampName.startsWith("W://STAMP_")) stampName = stampName.substring(10)
            if (activity is FragmentActivity) {
                val vm = SmileyViewModel.getInstance(activity)
                AccountManager.executor.execute(ImageLoadRunnable(1, vm, stampName))
                vm.setSearchQuery("r")
            }
        }

        /**
         * On the IME search action, jumps to the first page without animation and consumes the
         * event. Other actions are left to default handling.
         */
        @JvmStatic
        fun handleSearchAction(panel: SmileyPanel, actionId: Int): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                panel.pager!!.setCurrentItem(0, false)
                return true
            }
            return false
        }

        fun getActivity(panel: SmileyPanel): FragmentActivity { return panel.activity }
        /**
         * Runs when a tab's spec list arrives: rebuilds its pages and refreshes the indicator.
         * replaceGridItems does the same.
         */
        @JvmStatic
        fun refreshGridItems(panel: SmileyPanel, adapter: SmileyPagerAdapter, items: ArrayList<AnimationLoader2.AnimationSpec>) {
            adapter.setItems(items)
            panel.updatePageIndicator()
        }
        /**
         * Closes the GIF section and re-posts the current tab, so onTabSelected puts that tab's
         * adapter back on the pager.
         */
        @JvmStatic
        fun restoreSearchState(panel: SmileyPanel, vm: SmileyViewModel) {
            panel.showGifPanel(false)
            vm.setSearchQuery(panel.currentTab)
        }
        fun getPager(panel: SmileyPanel): ViewPager2? { return panel.pager }
        @JvmStatic
        fun replaceGridItems(panel: SmileyPanel, adapter: SmileyPagerAdapter, items: ArrayList<AnimationLoader2.AnimationSpec>) {
            adapter.setItems(items)
            panel.updatePageIndicator()
        }
        /**
         * Observer body for every search query value. Nothing happens while the panel is hidden,
         * which is why togglePanel re-posts currentTab when the panel opens.
         */
        private fun onTabSelected(panel: SmileyPanel, tabAdapter: SmileyTabAdapter, key: String?) {
            if (!panel.isPanelShowing()) return
            if (TextUtils.isEmpty(key)) return
            when {
                // g opens the GIF section without changing currentTab.
                TextUtils.equals(key, "g") -> panel.showGifPanel(true)
                TextUtils.equals(key, "a") -> {
                    val act = panel.activity
                    // The add tab opens the pack browser for a result; currentTab and the pager
                    // stay unchanged.
                    val launch = Intent(act, ExploreAnimListActivity::class.java)
                    launch.putExtra("app.him.dt", true)
                    act.startActivityForResult(launch, 1521)
                    ActivityFinisher.afterStart(act)
                }
                else -> {
                    // If the GIF tabs are still attached to the shared pager, they are detached
                    // first, so the tab adapter set next is not bound to the GIF TabLayout.
                    val mediator = panel.tabMediator
                    if (mediator != null && mediator.isAttached) panel.showGifPanel(false)
                    panel.currentTab = key
                    panel.showTabPage(panel.pager!!, key!!)
                    tabAdapter.setSelectedKey(key)
                }
            }
        }
        fun getPageIndicator(panel: SmileyPanel): PagerIndicatorWaterView? { return panel.pageIndicator }
        @JvmStatic
        fun onGifPicked(panel: SmileyPanel, vm: SmileyViewModel, url: String?) {
            if (TextUtils.isEmpty(url)) return
            val content = if (url!!.startsWith("http://cdn.media-gifs-stores.example/gif/")) {
                "G://" + url.substring(41)
            } else {
                "T://" + url
            }
            val act = panel.activity
            if (act is ChatActivity) {
                act.sendWithCallback(content)
            }
            if (act is BubbleChatActivity) {
                val fm = act.supportFragmentManager
                val frag = fm.findFragmentById(android.R.id.content)
                if (frag is BubbleChatActivity.ChatFragment) {
                    frag.sendTextFrom(act, content)
                }
            }
            panel.showGifPanel(false)
            vm.setSearchQuery(panel.currentTab)
        }
    }

    /**
     * Builds the panel once: a 210 dp tall view added to container, the pager and its indicator,
     * and, with stamps enabled, the tab strip, the GIF search box and every LiveData observer.
     */
    private fun inflateView() {
        val layoutInflater = activity.layoutInflater
        panelView = layoutInflater.inflate(R.layout.include_smiley2, container, false)
        container.addView(panelView!!, ViewGroup.LayoutParams(-1, AppUtils.dpToPx(activity, 210)))
        pager = panelView!!.findViewById<ViewPager2>(R.id.pager)
        pager!!.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        pageIndicator = panelView!!.findViewById<PagerIndicatorWaterView>(R.id.vp_indicator)
        pageIndicator!!.reset()
        val vm = SmileyViewModel.getInstance(activity)

        smileyList = panelView!!.findViewById<RecyclerView>(R.id.smiley_list)
        smileyDivider = panelView!!.findViewById<View>(R.id.smiley_divider)
        if (stampsEnabled) {
        // Set before the observer below is attached, so that observer's first delivery is e.
        vm.setSearchQuery("e")
        smileyList!!.setLayoutManager(LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false))
        val divider = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
        // mutate gives this decoration its own drawable, so the tint does not spread to other
        // users of the same resource.
        val mDivider = divider.getDrawable()!!.mutate()
        mDivider.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(activity, R.color.bkg_smiley_divider), BlendModeCompat.SRC_ATOP))
        divider.setDrawable(mDivider)
        smileyList!!.addItemDecoration(divider)
        val tabAdapter = SmileyTabAdapter(activity, addTabSuppressed)
        smileyList!!.setAdapter(tabAdapter)

        // When the saved order drops the pack currently shown, the panel falls back to emoji;
        // built-in keys are exempt. A null currentTab is in neither list, so it also leads to e.
        SmileyViewModel.smileyOrderLiveData.observe(activity) { order ->
            if (!listOf("r", "e", "g", "a").contains(currentTab) && !order.contains(currentTab)) {
                vm.setSearchQuery("e")
            }
            tabAdapter.setTabKeys(order)
        }
        vm.searchLiveData.observe(activity) { key -> onTabSelected(this, tabAdapter, key) }
        // The GIF search view model's query is reset to empty before observing.
        val gifVm = ViewModelProvider(activity).get(TenorGifHelper.SearchViewModel::class.java)
        gifVm.query!!.value = ""
        gifVm.query!!.observe(activity, ListResultObserver(0, this, vm))
        panelView!!.findViewById<View>(R.id.bt_gif_back).setOnClickListener(
            SwitchClickListener(1, this, vm)
        )

        val et = panelView!!.findViewById<EditText>(R.id.et_gif_search)
        et.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        et.setOnEditorActionListener(EditorActionForwarder(this))
        // Each edit feeds the GIF search, and a non-blank query also jumps the pager to its first
        // page.
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s.toString()
                TenorGifHelper.GifViewModel.of(activity).setQuery(query)
                if (query.trim().isNotEmpty()) {
                    pager!!.setCurrentItem(0, false)
                }
            }
        })
        } else {
            // Without stamps, the tab strip and GIF section are hidden and the emoji pages are
            // shown directly.
            smileyList!!.setVisibility(View.GONE)
            smileyDivider!!.setVisibility(View.GONE)
            currentTab = "e"
            showTabPage(pager!!, "e")
            panelView!!.findViewById<View>(R.id.tenor_bottom)!!.setVisibility(View.GONE)
        }

        // A code with no branch in handleInsertRequest replaces any earlier request held by the
        // shared view model. This way the observer attached next does not replay that request.
        vm.postInsertRequest(-3, "")
        vm.insertLiveData.observe(activity) { result -> handleInsertRequest(this, result) }
        // Scroll progress feeds the page indicator the current position and fraction.
        pager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                getPageIndicator(this@SmileyPanel)!!.setScrollPosition(position, positionOffset)
            }
        })
    }

    /**
     * Shows a tab's pages, creating and caching the adapter on first use. Only then is its data
     * observer attached: the recent list for r, the plugin list for pack keys. Emoji pages need
     * none.
     */
    private fun showTabPage(pager: ViewPager2, key: String) {
        var adapter = pageCache[key]
        if (adapter == null) {
            adapter = SmileyPagerAdapter(activity, key, stampsEnabled)
            if (TextUtils.equals(key, "r")) {
                SmileyViewModel.getInstance(activity).recentLiveData.observe(activity, ActionObserver(0, this, adapter))
            } else if (!listOf("e", "r", "a", "g").contains(key)) {
                SmileyViewModel.getInstance(activity).getPluginLiveData(key).observe(activity, FavoriteObserver(0, this, adapter))
            }
            pageCache[key] = adapter
        }
        pager.setAdapter(adapter)
        updatePageIndicator()
    }

    /**
     * Hides the indicator when the pager has no adapter or at most one page. The 4 emoji pages
     * show it with a count of 4.
     */
    private fun updatePageIndicator() {
        val indicator = pageIndicator!!
        val adapter = pager!!.getAdapter() ?: run {
            indicator.setVisibility(View.GONE)
            return
        }
        val count = adapter.getItemCount()
        if (count <= 1) {
            indicator.setVisibility(View.GONE)
        } else {
            indicator.setVisibility(View.VISIBLE)
            indicator.setPageCount(count)
        }
    }

    /**
     * Uses the text after the last dot as a tab key, so a.b.pack gives pack. A query without a dot
     * does nothing. BackgroundTaskRunnable is queued on the executor before the key is posted.
     */
    fun searchSmileyName(query: String) {
        val dot = query.lastIndexOf(".")
        if (dot >= 0) {
            val searchTerm = query.substring(dot + 1)
            val vm = SmileyViewModel.getInstance(activity)
            AccountManager.executor.execute(BackgroundTaskRunnable(0, vm, searchTerm))
            vm.setSearchQuery(searchTerm)
        }
    }

    fun hidePanel() {
        panelView?.setVisibility(View.GONE)
    }

    /**
     * False before the first inflation.
     */
    fun isPanelShowing(): Boolean {
        return panelView != null && panelView!!.getVisibility() == View.VISIBLE
    }

    /**
     * Has no effect once the panel has been inflated.
     */
    fun suppressAddTab() {
        addTabSuppressed = true
    }

    /**
     * Showing swaps the shared pager to the GIF adapter and links it to the GIF tabs; the adapter
     * is built on first use in the child fragment manager of the activity's content fragment. The
     * tab strip, divider and indicator are hidden. Hiding detaches the tabs and restores the strip
     * but leaves the GIF adapter on the pager, so callers then re-post currentTab.
     */
    fun showGifPanel(show: Boolean) {
        val gifSection = panelView!!.findViewById<View>(R.id.tenor_bottom)!!
        if (show) {
            gifSection.setVisibility(View.VISIBLE)
            if (tenorHelper == null) {
                val fragment = activity.supportFragmentManager
                    .findFragmentById(android.R.id.content)!!
                tenorHelper = TenorGifHelper.GifPagerAdapter(fragment.getChildFragmentManager(), fragment.getLifecycle())
                val gifTabs = gifSection.findViewById<TabLayout>(R.id.gif_tablayout)
                gifTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                tabMediator = TabLayoutMediator(gifTabs, pager!!, TabStrategy(10))
            }
            pager!!.setAdapter(tenorHelper!!)
            // TabLayoutMediator.attach throws if the mediator is already attached, hence the
            // check.
            if (!tabMediator!!.isAttached) tabMediator!!.attach()
            smileyList!!.setVisibility(View.GONE)
            smileyDivider!!.setVisibility(View.GONE)
            pageIndicator!!.setVisibility(View.GONE)
        } else {
            tabMediator?.detach()
            gifSection.setVisibility(View.GONE)
            smileyList!!.setVisibility(View.VISIBLE)
            smileyDivider!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Inflates the panel on the first call, then flips its visibility. Opening hides the keyboard
     * and remembers whether it was up; closing shows the keyboard again only in that case. Any
     * exception is printed and swallowed.
     */
    fun togglePanel() {
        try {
            if (panelView == null) {
                inflateView()
            }
            val visible = panelView!!.getVisibility()
            val button = toggleButton
            val edit = editText
            val act = activity
            try {
                if (visible == View.GONE) {
                    imeWasVisible = AppUtils.hideKeyboard(act, edit)
                    panelView!!.setVisibility(View.VISIBLE)
                    button.setImageResource(R.drawable.bt_keyboard)
                    // currentTab is null until an emoji or stamp tab has been shown. Re-posting it
                    // lets onTabSelected, which ignored events while the panel was hidden, restore
                    // the pager.
                    if (!currentTab.isNullOrEmpty()) {
                        SmileyViewModel.getInstance(act).setSearchQuery(currentTab)
                    }
                } else {
                    panelView!!.setVisibility(View.GONE)
                    button.setImageResource(R.drawable.bt_smiley)
                    if (imeWasVisible) {
                        val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(edit, 0)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
