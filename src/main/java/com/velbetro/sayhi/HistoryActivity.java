/*
 * Pages through a chat's stored messages 100 at a time. HistoryFragment gets a HistoryViewModel
 * whose HistoryCursorLoader queries ChatContract.CONTENT_URI for one chat, using limit and offset.
 * The activity's page buttons change the static pageOffset and call loadPage, which sets the
 * loader's offset. Each cursor delivered by the loader goes into the shared ChatAdapter, and the
 * "page/count" label is refreshed. pageCount stays 0, shown as "...", until setPageCount provides
 * it.
 */
package com.velbetro.sayhi;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.account.ChatManager;
import ui.AdapterProvider;
import app.telvidex.school.R;
import app.chat.ChatAdapter;
import app.telvidex.dialog.MessageDetailsDialog;
import app.telvidex.dialog.MessageDialog;
import app.cursor.FilteredCursorLoader;
import app.chat.model.ChatUser;
import provider.ChatContract;
import config.AppConstants;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.billing.PermissionHelper;

public class HistoryActivity
		extends SwipeActionBarActivity implements View.OnClickListener, AdapterProvider {

	/**
	 * Owns the cursor loader, so the query outlives configuration changes. It closes the last
	 * cursor when the model is cleared.
	 */
	public static final class HistoryViewModel extends AndroidViewModel {
		public HistoryViewModel(Application app, long chatId) {
			super(app);
			loader = new HistoryCursorLoader(app, chatId);
		}

		protected final HistoryCursorLoader loader;

		@Override
		protected final void onCleared() {
			// Only the loader's current cursor is closed here.
			final Cursor cursor = loader.getValue();
			if (cursor != null) {
				cursor.close();
			}
		}

		/**
		 * Needed because HistoryViewModel takes a chat id, which the default factory cannot
		 * supply. It ignores modelClass and always builds a HistoryViewModel.
		 */
		public static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
			private final Application application;
			private final long chatId;

			public ViewModelFactory(Application application, long chatId) {
				this.application = application;
				this.chatId = chatId;
			}

			@Override
			public final <T extends ViewModel> T create(Class<T> modelClass) {

				//noinspection unchecked
				return (T) new HistoryViewModel(application, chatId);
			}

		}
	}

	/**
	 * Query for one chat's messages: rows whose title column equals chatId, ordered by _id, one
	 * 100-row page at a time.
	 */
	public static final class HistoryCursorLoader extends FilteredCursorLoader {
		private int offset;

		private final long chatId;

		public HistoryCursorLoader(Application application, long chatId) {
			super(application);
			offset = 0;
			this.chatId = chatId;
		}

		/**
		 * Setting the same offset again is a no-op. Any other value triggers reload(true).
		 */
		public final void setOffset(int offset) {
			if (this.offset == offset) {
				return;
			}

			this.offset = offset;
			reload(true);
		}

		@Override
		public final Uri getUri() {
			return ChatContract.CONTENT_URI;
		}

		@Override
		public final String getSelection() {
			return "title=" + chatId;
		}

		@Override
		public final String[] getProjection() {
			return ChatActivity.PROJECTION;
		}

		@Override
		public final String getSortOrder() {
			// Paging is done by appending limit and offset to the sort order. Example: offset 200
			// gives "_id ASC limit 100 offset 200", which returns rows 201 to 300.
			return "_id ASC limit 100 offset " + offset;
		}

	}

	/**
	 * Builds its view through buildView and, once the activity exists, creates the adapter and
	 * loads the first page.
	 */
	public static class HistoryFragment extends Fragment {
		private HistoryActivity activity;

		public HistoryFragment() {
		}

		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The host must be a HistoryActivity; the cast fails in any other activity.
			final HistoryActivity actHistory = (HistoryActivity) getActivity();

			activity = actHistory;
			final ChatUser theChatInfo = peekChatInfo(actHistory);
			setupAdapter(actHistory, theChatInfo);
			// setupAdapter must run before loadPage, because the observer in loadPage calls
			// swapCursorOnUi on the adapter.
			loadPage(0);
		}

		public final void loadPage(final int offset) {
			final HistoryActivity activity = this.activity;
			final ChatUser chatInfo = peekChatInfo(activity);
			// The chat key is the hash of the user id when that id is non-empty, otherwise the
			// activity's chatKey. The factory passes it to the loader as the title value in the
			// selection.
			final long key = chatInfo.userId.length() > 0
					? chatInfo.userId.hashCode()
					: peekChatKey(this.activity);
			final HistoryFragment fragment = this;
			// ViewModelProvider returns the model already stored for this fragment, so the factory
			// and key take effect only on the first call. Later calls reuse the same loader.
			final HistoryViewModel viewModel =
					new ViewModelProvider(this, new HistoryViewModel.ViewModelFactory(
							getActivity().getApplication(),
							key)).get(HistoryViewModel.class);

			final Observer<Cursor> observer = cursor -> {
				peekAdapter(fragment.activity).swapCursorOnUi(cursor);
				updatePageLabel(fragment.activity);
			};
			final HistoryCursorLoader loader = viewModel.loader;
			loader.observe(getViewLifecycleOwner(), observer);
			// Setting the offset after observing means the reloaded cursor reaches the observer.
			loader.setOffset(offset);

		}

		@Override
		public final View onCreateView(
				LayoutInflater inflater,
				ViewGroup container,
				Bundle savedInstanceState) {
			return buildView(((HistoryActivity) getActivity()));
		}
	}

	private TextView pageLabel;
	/**
	 * Static and reset to 0 in onCreate. It always holds a multiple of 100, because the buttons
	 * change it only in steps of 100.
	 */
	private static int pageOffset;
	private ChatUser chatInfo;
	private ChatAdapter adapter;
	@SuppressWarnings("deprecation")
	private ChatManager chatManager;

	private HistoryFragment historyFragment;
	private RecyclerView recyclerView;
	/**
	 * Fallback key for the loader when the chat user has no user id. It comes from the
	 * "app.him.dt3" extra or the hash of the chat string.
	 */
	private int chatKey;

	/**
	 * 0 means the count is not known yet. The label then shows "..." and the forward button is not
	 * limited.
	 */
	private int pageCount = 0;
	private PermissionHelper permissionHelper = null;

	static void setPageCount(final HistoryActivity historyActivity, final int count) {
		historyActivity.pageCount = count;
	}

	/**
	 * Inflates the history layout and wires the four navigation buttons to the activity's onClick.
	 * It also stores the page label and the RecyclerView, and starts a HistoryCountRunnable on a
	 * new thread.
	 */
	static View buildView(final HistoryActivity historyActivity) {
		final View rootView = AppConstants.inflate(R.layout.chat_history, historyActivity, false);
		rootView.findViewById(android.R.id.custom).setOnClickListener(historyActivity);
		rootView.findViewById(android.R.id.message).setOnClickListener(historyActivity);
		historyActivity.pageLabel = rootView.findViewById(android.R.id.secondaryProgress);
		new Thread(new HistoryCountRunnable(historyActivity)).start();
		rootView.findViewById(android.R.id.candidatesArea).setOnClickListener(historyActivity);
		rootView.findViewById(android.R.id.selectAll).setOnClickListener(historyActivity);
		final RecyclerView theRecyclerView = rootView.findViewById(android.R.id.list);

		final LinearLayoutManager llm = AppUtils.createLayoutManager();
		llm.setStackFromEnd(true);
		theRecyclerView.setLayoutManager(llm);
		historyActivity.recyclerView = theRecyclerView;
		return rootView;
	}

	/**
	 * Page number is pageOffset/100 + 1. Example: pageOffset 200 and pageCount 5 give "3/5"; with
	 * pageCount 0 the label reads "3/...".
	 */
	static void updatePageLabel(final HistoryActivity historyActivity) {
		historyActivity.pageLabel.setText(new StringBuilder()
				.append((pageOffset / 100) + 1).append("/")
				.append(historyActivity.pageCount == 0
						? "..." : historyActivity.pageCount).toString());
	}

	/**
	 * Needs recyclerView, so buildView must run first. Calling getClass on chatManager throws
	 * NullPointerException if onCreate did not set it.
	 */
	static void setupAdapter(HistoryActivity historyActivity, ChatUser user) {
		historyActivity.adapter = new ChatAdapter(historyActivity,
				user, historyActivity.recyclerView);
		historyActivity.recyclerView.setAdapter(historyActivity.adapter);
		historyActivity.chatManager.getClass();
		AccountManager.setCurrentProfile(historyActivity, user);
		historyActivity.getSupportActionBar().setTitle(user.getNickname());
	}

	@Override
	public final ChatAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Each button moves pageOffset; shouldLoadPage is cleared when the move would leave the valid
	 * range. Example: with pageCount 5 the last offset is 400; at offset 400 the forward button
	 * loads nothing, and the last-page button sets offset 400.
	 */
	@Override
	public final void onClick(final View v) {
		boolean shouldLoadPage = true;

		switch (v.getId()) {
			case android.R.id.candidatesArea:
				pageOffset = 0;
				break;
			case android.R.id.custom: // <<
				if (pageOffset > 0) {
					pageOffset -= 100;
				} else {
					// Already at offset 0, so the back button reloads nothing.
					shouldLoadPage = false;
				}
				break;
			case android.R.id.message: // >>
				// With an unknown count, forward is always allowed.
				if (pageCount == 0) {
					pageOffset += 100;
				} else if (pageOffset < (pageCount - 1) * 100) {
					pageOffset += 100;
				} else {
					shouldLoadPage = false;
				}
				break;
			case android.R.id.selectAll: // >|
				// max guards pageCount 0, which makes the last-page button go to offset 0 instead
				// of -100.
				pageOffset = Math.max(pageCount - 1, 0) * 100;
				break;
		}
		// Page loads are skipped when no fragment reference is held.
		if (shouldLoadPage && historyFragment != null) {
			historyFragment.loadPage(pageOffset);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageOffset = 0;
		chatManager = ChatManager.getInstance();

		final Intent intent = getIntent();
		// The "app.him.dt" extra must be present: str is used for the chat user and, without the
		// "app.him.dt3" extra, for its hashCode.
		final String str = intent.getStringExtra("app.him.dt");
		this.chatInfo = ChatManager.getChatUser(this, str);
		if (intent.hasExtra("app.him.dt3")) {
			chatKey = intent.getIntExtra("app.him.dt3", 0);
		} else {
			chatKey = str.hashCode();
		}

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragment, so it is reused
		// rather than added again.
		Fragment frag = fm.findFragmentById(android.R.id.content);
		if (frag == null) {
			frag = historyFragment = new HistoryFragment();
			FragmentTransaction tr = fm.beginTransaction();
			tr.add(android.R.id.content, frag);
			tr.commit();
		}
		// Set in both branches, so onClick can always reach the current fragment.
		historyFragment = (HistoryFragment) frag;
		permissionHelper = new PermissionHelper(this);
	}

	static ChatAdapter peekAdapter(HistoryActivity historyActivity) {
		return historyActivity.adapter;
	}

	static ChatUser peekChatInfo(HistoryActivity historyActivity) {
		return historyActivity.chatInfo;
	}

	static int peekChatKey(HistoryActivity historyActivity) {
		return historyActivity.chatKey;
	}

	@Override
	protected final Dialog onCreateDialog(int id, Bundle args) {
		// Only these two ids produce a dialog; any other id returns null.
		switch (id) {
			case 1189:
				return new MessageDialog(this, this.chatInfo, this.permissionHelper);
			case 1194:
				return new MessageDetailsDialog(this);
		}
		return null;
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		return onCreateDialog(id, null);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ActivityFinisher.finish(this, false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	public final void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults) {
		// The helper gets the first chance to handle the result; the superclass is called only
		// when the helper is absent or returns false.
		final PermissionHelper permissionHelper = this.permissionHelper;
		if (permissionHelper == null
				|| !permissionHelper.onPermissionsResult(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}
}
