/*
 * Binds a cursor of chat messages to a RecyclerView and turns clicks on rows into actions. Each
 * row's message type and status pick a view type: getItemViewType() produces it,
 * onCreateViewHolder() builds the matching layout and holder, and onBindViewHolder() reads the
 * same row again to fill it. The adapter and all of its helpers share the cursor and its current
 * position, so every reader moves the cursor before it reads columns. New data arrives through
 * swapCursor(), which scrolls toward new rows and then notifies EmptyStateObserver. Companion
 * functions receive clicks, long clicks and profile fetch results, and write hobby text for the
 * match card.
 */
package app.chat

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.account.AppPrefs
import app.account.CdnConfig
import app.account.ChatDataHelper
import app.account.ChatManager
import app.account.ChatMessageUtils
import app.billing.AppUtils
import app.billing.DrawableCache
import app.billing.ProfileNavigator
import app.chat.holder.MessageViewHolder
import app.chat.holder.PromptViewHolder
import app.chat.model.ChatUser
import app.chat.model.NewsItem
import app.chat.model.UserEntry
import app.chat.row.ChatViewHolder
import app.telvidex.dialog.EmojiProvider
import app.telvidex.school.R
import app.telvidex.school.TrackingInstant
import app.match.ImageLoader
import app.match.InstantFetchRequest
import config.AppConstants
import app.async.TextBuilder
import com.bumptech.glide.Glide
import com.velbetro.sayhi.profile.ImageViewActivity2
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity

import common.customview.BubbleImageView

import java.text.DateFormat
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

/**
 * recyclerView may be null. scrollToNewest() then does nothing, but scrollToPosition() and
 * scrollToReceived() assert that it is non-null and throw.
 */
class ChatAdapter(

	@JvmField protected val activity: Activity,
	private var user: ChatUser,
	private val recyclerView: RecyclerView?,

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Columns read throughout: 0 row id, 1 message body, 2 status, 3 time in milliseconds, 4
	 * translated text or null. A status above 2 marks an outgoing row.
	 */
	@JvmField protected var cursor: Cursor? = null
	/**
	 * Set only by openMenu() from the long-pressed holder and read by isSelectedFailed(). It stays
	 * 0 until the first long press.
	 */
	var selectedPosition: Int = 0
		private set
	/**
	 * Set once the first profile fetch starts and never cleared here, so each adapter starts at
	 * most one background fetch.
	 */
	private var requestingProfile: Boolean = false
	private val inflater: LayoutInflater
	@JvmField protected val imageCache: DrawableCache
	/**
	 * Key passed to every ChatDataHelper mark call, taken from the user id when the adapter is
	 * built.
	 */
	private var userHash: Int
	@JvmField protected val thumbSize: Int

	init {
		inflater = activity.layoutInflater
		imageCache = DrawableCache(activity)
		userHash = user.userId.hashCode()
		val flags = AppPrefs.DEFAULT_FLAG
		activity.getSharedPreferences("rxs", Activity.MODE_PRIVATE).getString("displayName", "")
		// Stable ids come from cursor column 0 through getItemId().
		setHasStableIds(true)
		// The observer's onChanged() runs only on full data-set changes, which in this class come
		// only from swapCursor().
		registerAdapterDataObserver(EmptyStateObserver())
		thumbSize = AppUtils.dpToPx(activity, 80)
	}

	/**
	 * Hands bitmap release to the drawable cache that supplies image thumbnails for type 3 rows.
	 */
	fun clearImageCache() {
		imageCache.recycleBitmaps()
	}

	fun getCursor(): Cursor? = cursor

	/**
	 * Requires a cursor to be set. It moves the shared cursor to position, so any caller that was
	 * walking the cursor must reposition it afterwards.
	 */
	fun getMessageAt(position: Int): String {
		val c = cursor!!
		c.moveToPosition(position)
		return c.getString(1)
	}

	fun getTimeAt(position: Int): Long {
		val c = cursor!!
		c.moveToPosition(position)
		return c.getLong(3)
	}

	/**
	 * Scans every row and stops at the first row of type 0, 12 or 3 whose status is 2 or less. A
	 * missing cursor returns false.
	 */
	fun hasUnsentItems(): Boolean {
		val c = cursor ?: return false
		var hasUnsent = false
		for (i in 0 until c.count) {
			c.moveToPosition(i)
			val msgBody = c.getString(1)
			val msgType = ChatMessageUtils.getMessageType(msgBody)
			val isSent = c.getShort(2) > 2

			if ((msgType == 0 || msgType == 12 || msgType == 3) && !isSent) {
				hasUnsent = true
				break
			}
		}
		return hasUnsent
	}

	/**
	 * Status 4 is the value that onBindViewHolder() draws with the failed icon. openMenu() must
	 * run first so that selectedPosition points at the pressed row.
	 */
	fun isSelectedFailed(): Boolean {
		val c = cursor!!
		c.moveToPosition(selectedPosition)
		return c.getShort(2).toInt() == 4
	}

	/**
	 * Only the avatar URL is copied, and only when it is non-null and differs. All other fields of
	 * the current user stay as they are.
	 */
	fun updateUser(other: ChatUser) {
		val avatarUrl = other.avatarUrl
		if (avatarUrl != null && avatarUrl != user.avatarUrl) user.setAvatarUrl(avatarUrl)
	}

	fun isOutgoingAt(position: Int): Boolean {
		val c = cursor!!
		c.moveToPosition(position)
		return c.getShort(2) > 2
	}

	override fun getItemCount(): Int {
		// A closed cursor is dropped here, so the list reports 0 rows instead of reading from it.
		// With the cursor then null, EmptyStateObserver also keeps the empty view hidden.
		if (cursor?.isClosed == true) cursor = null
		return cursor?.count ?: 0
	}

	override fun getItemId(position: Int): Long {
		val c = cursor
		// Returns 0 when there is no cursor or the position is out of range.
		return if (c?.moveToPosition(position) == true) c.getLong(0) else 0L
	}

	/**
	 * Runs a TrackingTask with code 0 on the UI thread, which makes this callable from background
	 * threads.
	 */
	fun swapCursorOnUi(cursor: Cursor?) {
		activity.runOnUiThread(TrackingTask(0, this, cursor))
	}

	/**
	 * Message type and direction select the view type. For example, type 0 sent gives 1 and
	 * received gives 3, type 3 gives 9 or 10, and type 28 gives 23 or 22. Unknown types fall back
	 * to 5 or 6. Each number must match a case in onCreateViewHolder().
	 */
	override fun getItemViewType(position: Int): Int {
		val c = cursor!!
		c.moveToPosition(position)
		val msg = c.getString(1)
		val isSent = c.getShort(2) > 2
		val msgType = ChatMessageUtils.getMessageType(msg)

		return when (msgType) {
			0 -> if (isSent) 1 else 3
			12 -> if (isSent) 0 else 2
			13 -> 4
			3 -> if (isSent) 9 else 10
			4 -> 21
			6 -> 11
			// Type 22 shares the plain text rows that unknown types use.
			22 -> if (isSent) 5 else 6
			28 -> if (isSent) 23 else 22
			else -> if (isSent) 5 else 6
		}
	}

	/**
	 * A viewType not listed below leaves both view and holder null. In that case no listeners are
	 * attached and the non-null assertion on the returned holder throws.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		var view: View? = null
		var viewHolder: ChatViewHolder? = null

		when (viewType) {
			// ==========================================
			// ME (text, picture, gif)
			// ==========================================
			0, 1, 5, 7, 9, 23 -> {
				// Holder for outgoing rows: view type 9 is a picture, 23 a gif, and every other
				// type is text.
				val message = MessageViewHolder()
				view = if (viewType == 9) {
					val v = inflateRow(true, parent, true)
					message.imageView = v.findViewById<ImageView>(android.R.id.text1)
					(message.imageView as BubbleImageView).setBubbleStyle(2)
					message.statusView = v.findViewById<ImageView>(android.R.id.text2)
					message.timeView = v.findViewById<TextView>(android.R.id.icon2)
					v
				} else if (viewType == 23) {
					val v = inflater.inflate(R.layout.sub_chat_view_gif_me, parent, false)
					message.imageView = v.findViewById<ImageView>(android.R.id.text1)
					// clipToOutline makes the gif follow the rounded shape of the view's
					// background.
					message.imageView.clipToOutline = true
					message.statusView = v.findViewById<ImageView>(android.R.id.text2)
					message.timeView = v.findViewById<TextView>(android.R.id.icon2)
					v
				} else {
					val v = inflateRow(true, parent, false)
					val textView = v.findViewById<TextView>(android.R.id.text1)
					message.textView = textView
					message.statusView = v.findViewById<ImageView>(android.R.id.text2)
					message.timeView = v.findViewById<TextView>(android.R.id.icon2)
					// Own rows of type 12 get a square of thumbSize, 80 dp, so the image loaded in
					// onBindViewHolder() has room. Type 1 keeps auto-linking, while other text rows
					// clear autoLinkMask.
					if (viewType == 0) {
						textView.setWidth(thumbSize)
						textView.setHeight(thumbSize)
					} else if (viewType != 1) {
						textView.autoLinkMask = 0
					}
					AppConstants.setupTextView(activity, message.textView, true)
					v
				}
				viewHolder = ChatViewHolder(view).apply {
					content = message
				}
			}

			// ==========================================
			// OTHERS (text, picture, profile card, gif)
			// ==========================================
			2, 3, 6, 8, 10, 11, 16, 17, 20, 21, 22 -> {

				// None of the incoming layouts except 22 set statusView, so onBindViewHolder()
				// finds it null and draws no status icon for them.
				val message = MessageViewHolder()

				view = when (viewType) {
					10 -> {
						val v = inflateRow(false, parent, true)
						message.imageView = v.findViewById<ImageView>(android.R.id.text1)
						(message.imageView as BubbleImageView).setBubbleStyle(1)
						message.timeView = v.findViewById<TextView>(android.R.id.icon2)
						v
					}
					21 -> {
						// Card layout for message type 4. onBindViewHolder() fills the avatar, info
						// and hobby views from the chat user, not from the message body.
						val v = inflater.inflate(R.layout.item_firstmatch_chat, parent, false)
						message.avatarView = v.findViewById<ImageView>(android.R.id.text1)
						message.infoView = v.findViewById<TextView>(R.id.othersinfo_tv)
						message.hobbyView = v.findViewById<TextView>(R.id.othershobby_tv)
						message.timeView = v.findViewById<TextView>(android.R.id.icon2)
						v
					}
					22 -> {
						val v = inflater.inflate(R.layout.sub_chat_view_gif_others, parent, false)
						message.imageView = v.findViewById<ImageView>(android.R.id.text1)
						message.imageView.clipToOutline = true
						message.statusView = v.findViewById<ImageView>(android.R.id.text2)
						message.timeView = v.findViewById<TextView>(android.R.id.icon2)
						v
					}
					else -> {
						// Incoming text rows follow the same rules as outgoing ones: view type 2
						// (type 12) gets the thumbSize square, view type 3 keeps auto-links, and
						// the rest clear autoLinkMask.
						val v = inflateRow(false, parent, false)
						val textView = v.findViewById<TextView>(android.R.id.text1)
						message.textView = textView
						message.timeView = v.findViewById<TextView>(android.R.id.icon2)
						if (viewType == 2) {
							textView.setWidth(thumbSize)
							textView.setHeight(thumbSize)
						} else if (viewType != 3) {
							textView.autoLinkMask = 0
						}
						AppConstants.setupTextView(activity, message.textView, false)
						v
					}
				}
				viewHolder = ChatViewHolder(view).apply {
					content = message
				}
			}

			// ==========================================
			// PROMPT VIEW ITEMS
			// ==========================================
			4 -> {
				val vh = activity.layoutInflater
					.inflate(R.layout.zsub_prompt_item, parent, false)

				// The prompt layout must keep the rounded content box as its second child, because
				// it is fetched by index.
				val layout = vh as ViewGroup
				val pvh = PromptViewHolder()
				pvh.timeView = vh.findViewById<TextView>(android.R.id.icon2)

				// Decoration of the rounded content box
				val imageContainer = layout.getChildAt(1) as ViewGroup
				imageContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.half_black))

				// Six dp converted to pixels becomes the corner radius for the outline.
				// clipToOutline then clips the title, image and text children to the rounded box.
				val cornerRadius = AppUtils.dpToPx(activity, 6)
				imageContainer.outlineProvider = RoundedOutlineProvider(cornerRadius)
				imageContainer.clipToOutline = true

				// Children are taken by index: 0 title, 1 image, 2 subtitle, 3 message, 4 bottom
				// bar, and the last child is the bottom text. Reordering the layout breaks these
				// casts.
				pvh.apply {
					this.container = imageContainer
					this.title = imageContainer.getChildAt(0) as TextView
					this.image = imageContainer.getChildAt(1) as ImageView
					this.subtitle = imageContainer.getChildAt(2) as TextView
					this.message = imageContainer.getChildAt(3) as TextView
					this.bottomBar = imageContainer.getChildAt(4) as ImageView
					this.bottomText = imageContainer.getChildAt(imageContainer.childCount - 1) as TextView
				}

				view = vh
				viewHolder = ChatViewHolder(vh).apply {
					content = pvh
				}
			}

			// ==========================================
			// WHITE TEXT ROWS
			// ==========================================
			12, 15 -> {
				val systemMsg = MessageViewHolder()
				val layout = when (viewType) {
					12 -> {
						inflateRow(true, parent, false).apply {
							val textView = findViewById<TextView>(android.R.id.text1)
							textView.setTextColor(Color.WHITE)
							systemMsg.textView = textView
							systemMsg.timeView = findViewById<TextView>(android.R.id.icon2)
						}
					}
					else -> {
						inflateRow(false, parent, false).apply {
							val textView = findViewById<TextView>(android.R.id.text1)
							textView.setTextColor(Color.WHITE)
							systemMsg.textView = textView
							systemMsg.timeView = findViewById<TextView>(android.R.id.icon2)
						}
					}
				}

				view = layout
				viewHolder = ChatViewHolder(layout).apply {
					content = systemMsg
				}
			}
		}

		// Click and long click go to the whole row view. The listeners keep the holder, so its
		// current adapter position can be read when a click happens.
		if (null != view && viewHolder != null) {
			view.setOnLongClickListener(LongClickListener(this, viewHolder))
			view.setOnClickListener(RowClickListener(this, viewHolder))
		}
		return viewHolder!!
	}

	/**
	 * isMe picks the outgoing or incoming variant, and isMedia picks the picture layout over the
	 * text layout.
	 */
	private fun inflateRow(isMe: Boolean, parent: ViewGroup, isMedia: Boolean): View {
		return if (isMedia) {
			if (isMe) {
				inflater.inflate(R.layout.sub_chat_view_pic_me, parent, false)
			} else {
				inflater.inflate(R.layout.sub_chat_view_pic_others, parent, false)
			}
		} else {
			if (isMe) {
				inflater.inflate(R.layout.sub_chat_view_me, parent, false)
			} else {
				inflater.inflate(R.layout.sub_chat_view_others, parent, false)
			}
		}
	}

	override fun onBindViewHolder(message: RecyclerView.ViewHolder, pos: Int) {
		val holder = message as ChatViewHolder
		val c = cursor!!
		c.moveToPosition(pos)
		// All five columns are read before any branch calls moveToPrevious(), because that call
		// moves the shared cursor away from pos.
		val messageText = c.getString(1)
		val msgType = ChatMessageUtils.getMessageType(messageText)

		val status = c.getShort(2).toInt()
		val isSent = status > 2
		val timeStamp = c.getLong(3)
		val translated = c.getString(4)
		when (msgType) {

			13 -> {
				try {
					val content = holder.content as PromptViewHolder
					content.position = pos

					// The time is shown when more than 8 minutes passed since the previous message
					if (c.moveToPrevious()) {
						// 480000 ms is 8 minutes. With the previous row at 10:00:00, a row at
						// 10:07:00 hides its time and a row at 10:08:01 shows it. The first row
						// always shows its time.
						if (timeStamp - c.getLong(3) > 480000L) {
							content.timeView.text = DateUtils.formatSameDayTime(
								timeStamp, System.currentTimeMillis(),
								DateFormat.SHORT, DateFormat.SHORT
							)
							content.timeView.visibility = View.VISIBLE
						} else
							content.timeView.visibility = View.GONE
					} else {
						content.timeView.text = DateUtils.formatSameDayTime(
							timeStamp, System.currentTimeMillis(),
							DateFormat.SHORT, DateFormat.SHORT
						)
						content.timeView.visibility = View.VISIBLE
					}

					// Parses the body of a type 13 row into a NewsItem and binds it into the
					// prompt holder.
					NewsItem.parseCached(messageText).bindView(activity, content)

					// A status of 0 on a prompt row calls markSentOnly() instead of the read
					// marking that the other types use.
					if (status == 0) {
						ChatDataHelper.markSentOnly(activity.contentResolver, userHash)
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			24 -> {
				try {
					val content = holder.content as MessageViewHolder
					if (c.moveToPrevious()) {
						if (timeStamp - c.getLong(3) > 480000L) {
							content.timeView.text =
								DateUtils.formatSameDayTime(timeStamp, System.currentTimeMillis(),
									DateFormat.SHORT, DateFormat.SHORT)
							content.timeView.visibility = View.VISIBLE
						} else content.timeView.visibility = View.GONE
					} else {
						content.timeView.text =
							DateUtils.formatSameDayTime(timeStamp, System.currentTimeMillis(),
								DateFormat.SHORT, DateFormat.SHORT)
						content.timeView.visibility = View.VISIBLE
					}
					// Type 24 rows use a text holder and get their label from bindCallLabel().
					ChatMessageUtils.bindCallLabel(activity, content.textView, messageText, true)
					if (status < 2) {
						ChatDataHelper.markRecipientRead(activity.contentResolver, userHash)
					}
				} catch (e: Exception) {
					e.message
					e.printStackTrace()
				}
			}

			else -> {
				val content = holder.content as MessageViewHolder
				val statusView = content.statusView

				if (c.moveToPrevious()) {
					if (timeStamp - c.getLong(3) > 480000L) {
						content.timeView.text = DateUtils.formatSameDayTime(
							timeStamp, System.currentTimeMillis(),
							DateFormat.SHORT, DateFormat.SHORT)
						content.timeView.visibility = View.VISIBLE
					} else {
						content.timeView.visibility = View.GONE
					}
				} else {
					content.timeView.text = DateUtils.formatSameDayTime(
						timeStamp, System.currentTimeMillis(),
						DateFormat.SHORT, DateFormat.SHORT)
					content.timeView.visibility = View.VISIBLE
				}

				// Outgoing rows show status 5 as sending and 4 as failed. Every other status above
				// 2 shows as sent.
				if (isSent && statusView != null) {
					when (status) {
						5 ->
							statusView.setImageResource(R.drawable.msg_stat_sending)
						4 ->
							statusView.setImageResource(R.drawable.msg_stat_failed)
						else ->
							statusView.setImageResource(R.drawable.msg_stat_sent)
					}
				}

				val textView = content.textView
				when (msgType) {
					0 -> {
						if (translated != null && translated.length > 0) {
							// Both texts are HTML-encoded before they go into the template, so
							// markup typed in a message appears literally rather than being parsed
							// by Html.fromHtml().
							val spanned: Spanned = Html.fromHtml(activity.getString(
								if (isSent) R.string.translate_template_me else R.string.translate_template_others,
								TextUtils.htmlEncode(messageText), TextUtils.htmlEncode(translated)))
							val emojiProvider = EmojiProvider.get(activity)
							val builder: SpannableStringBuilder
							// When an emoji provider exists it processes the spanned text, and an
							// empty result leaves the builder empty. Without a provider the
							// spanned text is used unchanged.
							if (emojiProvider != null) {
								builder = SpannableStringBuilder()
								if (!TextUtils.isEmpty(spanned)) {
									builder.append(emojiProvider.process(spanned))
								}
							} else {
								builder = SpannableStringBuilder(spanned)
							}
							textView.text = builder
						} else {
							textView.text = AppUtils.buildEmojiText(activity, messageText)
						}
						if (status < 2) {
							// status less than 2 means unread: mark as read once shown
							ChatDataHelper.markRecipientRead(activity.contentResolver, userHash)
						}
						// Compound drawables are cleared because recycled holders may still carry
						// them from an earlier bind.
						textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
					}

					6 -> {
						textView.text = ChatMessageUtils.getSystemMessageText(activity, messageText)
						if (status < 2) {
							ChatDataHelper.markRecipientRead(activity.contentResolver, userHash)
						}
						textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
					}

					28 -> {
						val stickerUrl = ChatMessageUtils.stripPrefix(messageText)
						val imageView = content.imageView
						// The old image is cleared first so a recycled view does not show the
						// previous sticker while the new one loads.
						imageView.setImageDrawable(null)
						if (!TextUtils.isEmpty(messageText) && messageText.startsWith("T://")) {
							if (stickerUrl.startsWith("https://")) {
								ImageLoader.loadImage(activity, stickerUrl, content.imageView)
							} else {
								content.imageView.setImageResource(R.drawable.gif_tab_icon)
							}
						} else ImageLoader.loadImage(activity, "http://gifs.example/gif/${stickerUrl}", imageView)
						if (status < 2) {
							ChatDataHelper.markRecipientRead(activity.contentResolver, userHash)
						}
					}

					3 -> {
						// Drop the prefix
						val imgUrl = when {
							messageText.startsWith("p://") -> messageText.substring(4)
							else -> messageText
						}

						// Base path + file name + thumbnail suffix
						val url = TextBuilder.concat(StringBuilder(CdnConfig.secondaryKey), imgUrl, "_s")

						content.imageView.setImageDrawable(imageCache.loadDrawable(url))

						if (status < 2) {
							ChatDataHelper.markRecipientRead(activity.contentResolver, userHash)
						}
					}

					4 -> {
						val u = user
						val photos = u.photos
						// Only the first photo is loaded, after conversion by toLargeName(). With
						// no photos the avatar view is left as it is.
						if (photos != null && photos.size > 0) {
							val imageUrl = ChatMessageUtils.toLargeName(photos[0])
							Glide.with(activity).load(imageUrl).into(content.avatarView)
						}
						val nickname = u.nickname
						val age = AppUtils.getAgeYears(u.birthday)
						val infoText = String.format(activity.resources.getString(R.string.firstmatch_card_info), nickname, age)
						content.infoView.text = infoText
						val infoCache: ConcurrentHashMap<String, UserEntry> = TrackingInstant.infoCache
						val destUserId = u.userId
						// Hobbies are looked up in the shared infoCache first, then in the local
						// user store. Only if both miss and no fetch has started does it start the
						// background request.
						if (infoCache.containsKey(destUserId)) {
							setHobbyText(ChatManager.parseHobbies(infoCache[destUserId]!!.hobbies), content.hobbyView, activity)
						} else {
							val dbUser = ChatManager.findUser(activity, destUserId)
							if (dbUser != null) {
								setHobbyText(ChatManager.parseHobbies(dbUser.hobbies), content.hobbyView, activity)
							} else if (!requestingProfile) {
								requestingProfile = true
								InstantFetchRequest.fetchInBackground(activity, destUserId, ProfileLoadedCallback(this, content, destUserId))
							} else {
								setHobbyText(null, content.hobbyView, activity)
							}
						}
						if (status < 2) {
							ChatDataHelper.markRecipientRead(activity.contentResolver, userHash)
						}
					}

					11 -> {
						textView.text = activity.getText(R.string.please_update_to_see)
						if (status < 2) {
							ChatDataHelper.markRecipientRead(activity.contentResolver, userHash)
						}
						textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
					}

					12 -> {
						textView.text = ""
						if (status < 2) {
							ChatDataHelper.markRecipientRead(activity.contentResolver, userHash)
							val count = c.count
							// Only the last messages get the animation
							if (pos < count && pos > count - 3) {
								app.telvidex.school.ScreenHelper.playStamp(activity,
									activity.findViewById<View>(R.id.anim_container) as ViewGroup?, messageText)
							}
						}
						// The first 10 characters of the body are skipped, so a shorter body
						// throws here.
						val fileName = messageText.substring(10)
						// For example, the file name "ab_c.png" gives the folder "ab" and the
						// address videoHost + "ab/scale/ab_c.png". A name without '_' loads no
						// background.
						val indexOf = fileName.indexOf('_')
						if (indexOf > -1) {
							val folder = fileName.substring(0, indexOf)
							val url = CdnConfig.videoHost + folder + "/scale/" + fileName
							Glide.with(activity).load(url).into(BackgroundImageTarget(textView, textView) as com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>)
						}
					}
				}
			}
		}
	}

	inner class EmptyStateObserver : RecyclerView.AdapterDataObserver() {
		private var emptyView: View? = null

		/**
		 * Shows the android.R.id.empty view only for an empty list with a cursor set, and looks
		 * that view up once. A non-empty list fades the view out if it is still visible.
		 */
		override fun onChanged() {
			val adapter = this@ChatAdapter
			val count = adapter.itemCount
			try {
				if (count == 0) {
					// The empty view is shown only once a cursor has been set
					if (adapter.cursor != null) {
						if (emptyView == null) emptyView = adapter.activity.findViewById<View>(android.R.id.empty)
						val view = emptyView
						if (view != null) view.visibility = View.VISIBLE
					}
				} else {
					val view = emptyView
					if (view != null && view.visibility != View.GONE) {
						view.startAnimation(AnimationUtils.loadAnimation(adapter.activity, android.R.anim.fade_out))
						view.visibility = View.GONE
					}
				}
			} catch (e: Exception) {
				e.message
				e.printStackTrace()
			}
		}
	}

	/**
	 * Acts only when the row count grew and both cursors exist. Posting the scroll defers it until
	 * after the notifyDataSetChanged() call that follows in swapCursor().
	 */
	private fun scrollToNewest(oldC: Cursor?, newC: Cursor?) {
		val r = recyclerView ?: return
		if (oldC == null || newC == null) return

		if (oldC.count < newC.count) {
			newC.moveToLast()
			val isSent = newC.getShort(2) > 2
			// For example, going from 10 rows to 11 gives newTotal 10. An incoming row scrolls
			// only if row 9, the old last row, was the last one visible.
			val newTotal = newC.count - 1

			if (isSent) {
				// User sent a message: always scroll to it
				r.post(ScrollToRowRunnable(this, newTotal, 0))
			} else {
				// Incoming message: only scroll if the user was already at the bottom
				if (r.layoutManager is LinearLayoutManager
					&& (r.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == oldC.count - 1) {
					r.post(ScrollToRowRunnable(this, newTotal, 1))
				}
			}
		}
	}

	companion object {

		@JvmStatic
		fun openMenu(adapter: ChatAdapter, holder: ChatViewHolder) {
			// Records the pressed row so that isSelectedFailed() and the dialog with id 1189 act
			// on it.
			adapter.selectedPosition = holder.adapterPosition
			adapter.activity.showDialog(1189)
		}

		@JvmStatic
		fun scrollToPosition(adapter: ChatAdapter, position: Int) {
			adapter.recyclerView!!.scrollToPosition(position)
		}

		@JvmStatic
		fun swapCursor(adapter: ChatAdapter, cursor: Cursor?) {
			try {
				val oldCursor = adapter.cursor
				// Identity comparison: passing the current cursor again changes nothing and sends
				// no notification.
				if (cursor !== oldCursor) {
					adapter.cursor = cursor
					adapter.scrollToNewest(oldCursor, cursor)
					adapter.notifyDataSetChanged()
				}
			} catch (e: Exception) {
				e.message
				e.printStackTrace()
			}
		}

		// code: 0 when the profile was fetched
		@JvmStatic
		fun onProfileLoaded(code: Int, adapter: ChatAdapter, content: MessageViewHolder, result: Any?, destUserId: String) {
			val activity = adapter.activity
			try {
				// Only a code of 0 with a UserEntry result is used. That entry goes into
				// infoCache, so later binds skip the fetch. Any other result shows the no-hobby
				// text.
				if (code == 0 && result is UserEntry) {
					setHobbyText(ChatManager.parseHobbies(result.hobbies), content.hobbyView, activity)
					TrackingInstant.infoCache.put(destUserId, result)
				} else {
					setHobbyText(null, content.hobbyView, activity)
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		@JvmStatic
		fun scrollToReceived(adapter: ChatAdapter, position: Int) {
			adapter.recyclerView!!.scrollToPosition(position)
		}

		@JvmStatic
		fun onItemClick(adapter: ChatAdapter, holder: ChatViewHolder) {
			val position = holder.adapterPosition
			// -1 is RecyclerView.NO_POSITION, for a holder no longer bound to a row. Such clicks
			// are ignored.
			if (position != -1) {
				val data = adapter.getMessageAt(position).toString()
				val type = ChatMessageUtils.getMessageType(data)
				val activity = adapter.activity
				when (type) {

					4 -> {
						ProfileNavigator.openProfileForResult(activity, adapter.user, 3)
					}

					3 -> {
						val intent = Intent(activity, ImageViewActivity2::class.java)
						var imgUrl = data
						try {
							// Drops a four-character prefix. A shorter body throws, and the catch
							// keeps the whole body as the image name.
							imgUrl = data.substring(4)
						} catch (e: Exception) {
							e.printStackTrace()
						}
						intent.data = Uri.parse(CdnConfig.secondaryKey + imgUrl)
						intent.putExtra("app.him.dt", adapter.getTimeAt(position))
						intent.putExtra("app.him.dt3", imgUrl)
						activity.startActivityForResult(intent, 1232)
					}

					11 -> {
						ChatDataHelper.openStorePage(activity)
					}

					12 -> {
						app.telvidex.school.ScreenHelper.replayStamp(activity, data)
					}

					13 -> {
						val prompt = NewsItem.parseCached(data)
						val userId = adapter.user.userId
						prompt.performAction(activity)
					}

					28 -> {
						if (!TextUtils.isEmpty(data) && data.startsWith("G://")) {
							val intent = Intent(activity, TenorGifViewActivity::class.java)
							intent.putExtra("app.him.dt", "http://gifs.example/gif/${
									ChatMessageUtils.stripPrefix(data)}")
							intent.putExtra("app.him.dt2", adapter.getTimeAt(position))
							// The extra is added only for the first and last rows.
							if (position == 0 || position == adapter.itemCount - 1)
								intent.putExtra("app.him.dt9", true)
							activity.startActivityForResult(intent, 1232)
						} else
						if (!TextUtils.isEmpty(data) && data.startsWith("T://")) {
							val intent = Intent(activity, TenorGifViewActivity::class.java)
							intent.putExtra("app.him.dt", ChatMessageUtils.stripPrefix(data))
							intent.putExtra("app.him.dt2", adapter.getTimeAt(position))
							if (position == 0 || position == adapter.itemCount - 1)
								intent.putExtra("app.him.dt9", true)
							activity.startActivityForResult(intent, 1232)
						}
					}

					6 -> {
						try {
							// Only a system message whose stripped body equals "37" opens the
							// subscription page from resources. Other system messages do nothing.
							if (ChatMessageUtils.stripPrefix(data) == 37.toString()) {
								val intent = Intent(Intent.ACTION_VIEW)
								val url = activity.getString(R.string.subscription_url)
								intent.data = Uri.parse(url)
								activity.startActivity(intent)
							}
						} catch (e: Exception) {
							e.printStackTrace()
						}
					}
				}
			}
		}

		@JvmStatic
		fun postProfileLoaded(code: Int, adapter: ChatAdapter, content: MessageViewHolder, result: Any?, destUserId: String) {
			// Moves a profile fetch result onto the UI thread through ProfileResultTask before any
			// view is touched.
			adapter.activity.runOnUiThread(ProfileResultTask(code, adapter, content, result, destUserId))
		}

		/**
		 * Each SparseArray value is taken as an array of hobby names, one per group. Null or empty
		 * input shows the no-hobby text.
		 */
		private fun setHobbyText(hobbies: SparseArray<*>?, textView: TextView, activity: Activity) {
			if (hobbies != null && hobbies.size() > 0) {
				if (hobbies.size() == 1) {
					val group = hobbies.valueAt(0) as Array<String>
					// For example, ["a", "b"] prints as "[a, b]", and dropping the brackets leaves
					// "a, b". A group of four or more shows only its first three names.
					if (group.size <= 3) {
						// Up to three hobbies of one group are listed together
						val joined = Arrays.toString(group)
						val hobbyNames = joined.substring(1, joined.length - 1)
						textView.text = String.format(activity.resources.getString(R.string.firstmatch_card_hobby_1), hobbyNames)
					} else {
						textView.text = String.format(activity.resources.getString(R.string.firstmatch_card_hobby_3),
							group[0], group[1], group[2])
					}
				} else if (hobbies.size() == 2) {
					// Two different hobby groups
					val g1 = hobbies.valueAt(0) as Array<String>
					val g2 = hobbies.valueAt(1) as Array<String>

					// With two groups: if the first has one name and the second fewer than three,
					// the second group is listed in full. Otherwise three names are picked, either
					// first of group 1 plus two of group 2, or two of group 1 plus first of group
					// 2.
					if (g1.size < 2) {
						if (g2.size < 3) {
							val joined = Arrays.toString(g2)
							val names = joined.substring(1, joined.length - 1)
							textView.text = String.format(
								activity.resources.getString(R.string.firstmatch_card_hobby_2),
								g1[0],
								names
							)
						} else {
							textView.text = String.format(
								activity.resources.getString(R.string.firstmatch_card_hobby_3),
								g1[0],
								g2[0],
								g2[1]
							)
						}
					} else textView.text = String.format(activity.resources.getString(R.string.firstmatch_card_hobby_3),
						g1[0], g1[1], g2[0])

				} else if (hobbies.size() >= 3) {
					// Three groups: the first hobby of each
					val g1 = hobbies.valueAt(0) as Array<String>
					val g2 = hobbies.valueAt(1) as Array<String>
					val g3 = hobbies.valueAt(2) as Array<String>
					textView.text = String.format(activity.resources.getString(R.string.firstmatch_card_hobby_3),
						g1[0], g2[0], g3[0])
				}
			} else {
				textView.text = activity.resources.getString(R.string.firstmatch_card_hobby_0)
			}
		}
	}
}
