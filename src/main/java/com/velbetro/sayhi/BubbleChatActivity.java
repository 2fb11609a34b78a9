/*
 * Shows one chat inside a ChatFragment placed in the content container. The chat is chosen by the
 * last path segment of the intent's data URI, and a later intent that names a different chat
 * replaces the fragment. The fragment keeps its chat user and message cursor in two LiveData
 * fields, and observers registered in onViewCreated build or refresh a ChatAdapter from them. Text
 * typed in the input field goes through sendText, which trims it, rejects two prefixes, throttles
 * repeated sends and hands the message to ChatManager.
 */
package com.velbetro.sayhi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.h_2;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.BubbleTouchListener;
import app.account.ChatManager;
import app.account.ChatMessageUtils;
import app.account.ContentDropListener;
import app.telvidex.school.R;
import app.chat.ChatAdapter;
import com.velbetro.sayhi.viewhelper.SmileyPanel;
import listener.SendClickListener;
import app.message.DispatchingClickListener;
import app.chat.model.ChatUser;
import app.billing.AppUtils;

public class BubbleChatActivity extends AppCompatActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected final void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Intents without a data URI are ignored, so the fragment already on screen stays.
	 */
	private void handleIntent(final Intent intent) {
		if (intent == null || intent.getData() == null) {
			return;
		}
		final String chatId = intent.getData().getLastPathSegment();
		final Fragment currentFragment =
				getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (currentFragment instanceof ChatFragment) {
			final ChatFragment chatFragment = (ChatFragment) currentFragment;
			// When the fragment already shows the requested chat, it is kept rather than rebuilt,
			// which preserves its loader and input state.
			if (TextUtils.equals(chatFragment.getChatId(), chatId)) {
				return;
			}
		}
		final FragmentTransaction ft =
				getSupportFragmentManager().beginTransaction();
		final ChatFragment fragment = new ChatFragment();
		final Bundle args = new Bundle();
		args.putString("id", chatId);
		fragment.setArguments(args);
		// The fragment gets its chat id through arguments under "id", which onCreate reads back.
		ft.replace(android.R.id.content, fragment, "bubbleChat");
		ft.commit();
	}

	/**
	 * Holds the chat id, the user and message LiveData, the adapter and the emoji panel. The
	 * static helpers give listener classes access to private state.
	 */
	public static class ChatFragment extends Fragment {


		public static final int MODE_NONE = 0;

		private SmileyPanel emojiHelper = null;

		private ChatAdapter messageAdapter = null;

		/**
		 * Static, so the 500 ms send throttle is shared by every ChatFragment in the process, not
		 * kept per chat.
		 */
		private static long lastSendTime;
		/**
		 * First value creates the adapter; later values only update its user (see onViewCreated).
		 */
		private final MutableLiveData<ChatUser> chatInfo = new MutableLiveData<>();

		/**
		 * Holds the current message cursor. sendText and sendTextFrom read it, and the observer in
		 * onViewCreated passes each new value to the adapter.
		 */
		private final MutableLiveData<Cursor> messages = new MutableLiveData<>();

		// closes the emoji panel when the input field is touched
		public static void onInputTouch(final ChatFragment fragment, final MotionEvent event) {
			// Acts only on ACTION_DOWN, so one gesture hides the panel once. emojiHelper must
			// already exist, which it does only after onViewCreated.
			if (event.getAction() == MotionEvent.ACTION_DOWN && fragment.emojiHelper.isPanelShowing()) {
				fragment.emojiHelper.hidePanel();
			}
		}

		public static void loadChatInfo(final ChatFragment fragment, final Context context) {
			// Observers registered in onViewCreated build or update the adapter from this value.
			fragment.chatInfo.postValue(ChatManager.getChatUser(context, fragment.chatId));
		}

		public static void hideEmojiPanel(final ChatFragment fragment) {
			fragment.emojiHelper.hidePanel();
		}

		/**
		 * Empty input is ignored here. sendText also trims the text and ignores input that is only
		 * whitespace.
		 */
		public static void sendInput(final ChatFragment fragment) {
			final String text = fragment.inputField.getText().toString();
			if (text.length() > 0) {
				fragment.sendText(text);
			}
		}

		static String peekChatId(final ChatFragment fragment) {
			return fragment.chatId;
		}

		static MutableLiveData<Cursor> peekMessages(final ChatFragment fragment) {
			return fragment.messages;
		}

		public static SmileyPanel peekEmojiHelper(final ChatFragment fragment) {
			return fragment.emojiHelper;
		}

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// getArguments must hold "id", as handleIntent sets it. Without the arguments this
			// call throws NullPointerException.
			chatId = getArguments().getString("id");
			final Context context = getContext();
			AccountManager.executor.execute(new h_2(6, this, context));
		}

		@Override
		public final View onCreateView(
				final LayoutInflater inflater,
				ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_bubble_chat, container, false);
		}

		private EditText inputField;

		private String chatId;

		public final String getChatId() {
			return chatId;
		}


		/**
		 * Rejects, in order: blank text after trimming, text starting with either prefix (which
		 * also clears the input), and a send less than 500 ms after the previous one. Example:
		 * sends at t=1000 and t=1300 differ by 300, so the second is refused and lastSendTime
		 * stays 1000.
		 */
		protected final void sendText(final String originalText) {
			String text = originalText.trim();
			if (text.length() == 0) {
				return;
			}
			if (text.startsWith("W://") || text.startsWith("o://")) {
				AppUtils.showShortToast(getActivity(), "Invalid Character");
				inputField.setText("");
				return;
			}
			final long current = System.currentTimeMillis();
			if (current - lastSendTime < 500L) {
				AppUtils.showLongToast(getActivity(), R.string.error_action_too_fast);
				return;
			}
			lastSendTime = current;

			// With no cursor loaded yet, nothing is sent, but the input is still cleared below.
			Cursor cursor = messages.getValue();
			if (cursor != null) {
				// The hasUnreadRows result is passed as the fourth sendMessage argument.
				final boolean areAllMessagesRead = ChatMessageUtils.hasUnreadRows(cursor);
				ChatManager.getInstance().sendMessage(
						getActivity(),
						chatId,
						text,
						areAllMessagesRead,
						null,
						null);
			}
			inputField.setText("");
			final int flag = AppPrefs.DEFAULT_FLAG;
		}

		/**
		 * Sends the given text without trimming or throttling and passes a
		 * BubbleChatResultCallback for the outcome. It does nothing while no message cursor has
		 * been loaded.
		 */
		public final void sendTextFrom(
				final BubbleChatActivity bubbleChatActivity,
				final String text) {
			final Cursor cursor = messages.getValue();
			if (cursor == null) {
				return;
			}
			final boolean areAllMessagesRead =
					ChatMessageUtils.hasUnreadRows(cursor);
			ChatManager.getInstance().sendMessage(
					bubbleChatActivity,
					chatId,
					text,
					areAllMessagesRead,
					null,
					new BubbleChatResultCallback(this, bubbleChatActivity, text));
		}

		@Override
		public final void onViewCreated(final View view, final Bundle savedInstanceState) {
			final SwipeRefreshLayout progress = view.findViewById(R.id.progressbar);
			progress.setEnabled(false);
			final RecyclerView chatTable = view.findViewById(android.R.id.list);
			final LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
			// Stacking from the end keeps the newest messages, at the bottom of the list, in view.
			llm.setStackFromEnd(true);
			chatTable.setLayoutManager(llm);
			// Only the first user value creates the adapter. It also applies any cursor that
			// arrived earlier, because the messages observer skips cursors while the adapter is
			// null.
			chatInfo.observe(getViewLifecycleOwner(), user -> {
				if (messageAdapter == null) {
					final ChatAdapter chatAdapter = new ChatAdapter(
							getActivity(),
							user,
							chatTable);
					messageAdapter = chatAdapter;
					chatTable.setAdapter(chatAdapter);
					final Cursor cursor = messages.getValue();
					if (cursor != null) {
						chatAdapter.swapCursorOnUi(cursor);
					}
				} else {
					messageAdapter.updateUser(user);
				}
			});

			messages.observe(getViewLifecycleOwner(), cursor -> {
				if (messageAdapter != null) {
					messageAdapter.swapCursorOnUi(cursor);
				}
			});

			final LoaderManager loaderManager = LoaderManager.getInstance(this);

			// The loader id comes from the chat id's hash, so reopening the same chat reuses the
			// same loader. onCreate must have set chatId first.
			loaderManager.initLoader(chatId.hashCode(), null, new BubbleChatLoaderCallbacks(this));
			final ImageView buttonEmojiToggle = view.findViewById(android.R.id.custom);
			inputField = view.findViewById(R.id.et);
			// emoji helper
			final FragmentActivity activity = getActivity();
			final EditText editText = inputField;
			final View viewHandler = view.findViewById(R.id.tmp5);
			// emojiHelper exists only from here on. onInputTouch and hideEmojiPanel dereference it
			// and must not run before onViewCreated.
			emojiHelper = new SmileyPanel(activity, editText, buttonEmojiToggle, (ViewGroup) viewHandler);
			emojiHelper.suppressAddTab();
			buttonEmojiToggle.setOnClickListener(new DispatchingClickListener(this, 2));
			final View sendButton = view.findViewById(R.id.bt_video_or_send);
			sendButton.setOnClickListener(new SendClickListener(this, 1));
			inputField.setOnTouchListener(new BubbleTouchListener(this));
			// Accepts only image MIME types through paste or drag into the input field and hands
			// them to ContentDropListener.
			ViewCompat.setOnReceiveContentListener(inputField, new String[]{"image/*"}, new ContentDropListener(this));
		}

	}

}
