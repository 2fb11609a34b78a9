/*
 * Shows one GIF in a dimmed activity through a single fragment with save, share, like and delete
 * buttons. The intent supplies the URL under "app.him.dt" and the id under "app.him.dt2" (default
 * -1); the mere presence of "app.him.dt9" hides deletion. onCreate copies these values into
 * fragment arguments, which the fragment reads in its own onCreate. The fragment loads the file
 * through an activity-scoped GifPreviewViewModel. The static save and share helpers act only once
 * that file LiveData holds a Pair whose first element is the File.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import app.gif.GifSaveToastCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import app.billing.GifSaveRunnable;

import app.account.AccountManager;
import app.telvidex.school.R;
import app.chat.GotMatchOpenClickListener;
import callback.ResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Pair;
import files.FileTaskRunnable;
import handlers.RootClickListener;
import androidx.activity.result.ActivityResultLauncher;
import ui.DeleteClickListener;
import app.billing.AppUtils;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 使用Fragment显示、保存和分享GIF的Activity。
 */
public class TenorGifViewActivity extends AppCompatActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setWindowDimAmount(this, .75f);
	
		final Intent i = getIntent();
		
		final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		String url = i.getStringExtra("app.him.dt");
		long id = i.getLongExtra("app.him.dt2", -1L);
		
		Fragment existingFragment = new TenorGifFragment();
		Bundle args = new Bundle();
		args.putString("u", url);
		args.putLong("id", id);
		// hasExtra tests presence only, so even a false value under this key hides the delete
		// button.
		boolean hideAction = i.hasExtra("app.him.dt9");
		args.putBoolean("hide", hideAction);
		existingFragment.setArguments(args);
		// A fresh fragment replaces any restored one in the content view on every onCreate.
		fragmentTransaction.replace(android.R.id.content, existingFragment, null);
		fragmentTransaction.commit();
	}
	
	/**
	 * Fragment类，用于显示、保存、分享和点赞GIF。
	 */
	public static class TenorGifFragment extends Fragment {

		public static final int DEFAULT_VALUE = 0;
		private String gifUrl;
		private long gifId;
		private boolean hideActions = false;
		
		public TenorGifFragment() {
		}
		
		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			gifUrl = getArguments().getString("u");
			gifId = getArguments().getLong("id", -1);
			hideActions = getArguments().getBoolean("hide", false);
		}
		
		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			return inflater.inflate(R.layout.fragment_view_tenor_gif, container, false);
		}

		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			if (TextUtils.isEmpty(gifUrl)||(!gifUrl.startsWith("https://")&&!gifUrl.startsWith(app.account.CdnConfig.host("http://cdn2.example/gif/")))||(gifId<0&&!hideActions)) {
				return;
			}
			final ImageView likeBtn = view.findViewById(R.id.bt_like);
			// Scoped to the activity: a view model that activity already holds is reused, and the
			// Factory with this URL is used only on first creation.
			final TenorGifHelper.GifPreviewViewModel viewModel = new ViewModelProvider(getActivity(), 
 					new TenorGifHelper.GifPreviewViewModel.Factory(getActivity().getApplication(), gifUrl))
 					.get(TenorGifHelper.GifPreviewViewModel.class);
			viewModel.getFileLiveData().observe(getViewLifecycleOwner(),
					new FavoriteObserver(1, this, likeBtn));
			
			final ImageView imageView = view.findViewById(android.R.id.icon);
			Glide.with(this).load(app.account.CdnConfig.host(gifUrl)).into(imageView);
			
			final GifSaveToastCallback permissionHelper = new GifSaveToastCallback(this);
			// The permission result goes to SaveGifCallback, which is built with the same view
			// model and toast helper as the save button.
			ActivityResultLauncher permLauncher = registerForActivityResult(
					new ActivityResultContracts.RequestPermission(), 
					new app.gif.SaveGifCallback(this, viewModel, permissionHelper));
			
			view.findViewById(R.id.bt_save).setOnClickListener(new GotMatchOpenClickListener(this, 
					viewModel, permissionHelper, permLauncher, 1));
			
			view.findViewById(R.id.bt_share).setOnClickListener(new DispatchClickListener(1, this, viewModel));

			view.findViewById(R.id.bt_like).setOnClickListener(
					new MultiClickListener(3, viewModel, likeBtn));
			
			if (hideActions) {
				view.findViewById(R.id.bt_delete).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.bt_delete).setOnClickListener(new DeleteClickListener(this, 1));
			}
			
			view.setOnClickListener(new RootClickListener(this, 2));
		}
		
		public static void saveGif(TenorGifFragment me, TenorGifHelper.GifPreviewViewModel viewModel,
				final ResultCallback callback, final Boolean bool) {
			// Does nothing until the file LiveData holds a value, and starts the save only when
			// bool is true.
			Pair gr = (Pair) viewModel.getFileLiveData().getValue();
			if (gr != null && bool) {
				// Runs in the background with the same name "<app name>_<id>" and arguments as in
				// saveGifWithPermission.
				AccountManager.executor.execute(
						 new GifSaveRunnable(
					                me.getString(R.string.app_name_him) + "_" + me.gifId, // String
					                me.getActivity(),                                          // Activity
					                callback,                                        // SaveCallback
					                (File) gr.first,                                  // File
					                2                                                // int (mode)
					         ));
			}
		}
		
		public static void saveGifWithPermission(TenorGifFragment me, TenorGifHelper.GifPreviewViewModel viewModel,
				final ResultCallback callback, final ActivityResultLauncher permLauncher) {
			Pair gr = (Pair) viewModel.getFileLiveData().getValue();
			if (gr != null) {
				// Below Android 10 the storage write permission is required. When it is missing,
				// only the request is launched here and no save starts.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && 
						ContextCompat.checkSelfPermission(me.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
					permLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
				} else {
					AccountManager.executor.execute(
							 new GifSaveRunnable(
					                me.getString(R.string.app_name_him) + "_" + me.gifId, // String
					                me.getActivity(),                                          // Activity
					                callback,                                        // SaveCallback
					                (File) gr.first,                                  // File
					                2                                                // int (mode)
					         ));
				}
			}
		}
		
		public static void shareFile(TenorGifFragment me, Activity act, String fileName) {
			// A static entry point that lets code outside the fragment reach the private shareGif.
			me.shareGif(AppUtils.getShareFileUri(act, fileName));
		}
		
		public static void finishWithResult(TenorGifFragment me, AlertDialog dialog) {
			// The dialog is dismissed before the activity finishes. The caller receives RESULT_OK
			// with the GIF id under "app.him.dt".
			dialog.dismiss();
			Intent i2 = new Intent();
			i2.putExtra("app.him.dt", me.gifId);
			me.getActivity().setResult(Activity.RESULT_OK, i2);
			me.getActivity().finish();
		}
		
		/**
		 * Shares the copy in the share directory, named "<app name>_<id>.gif". If that file is
		 * absent, or the id is negative, the loaded file is first copied in the background and
		 * sharing goes through GifLoadCallback.
		 */
		public static void downloadGif(TenorGifFragment me,
				TenorGifHelper.GifPreviewViewModel viewModel) {
			Pair gr = (Pair) viewModel.getFileLiveData().getValue();
			if (gr != null) {
				final String emailFileName = me.getString(R.string.app_name_him) + "_" + me.gifId + ".gif";
				File dir = AppUtils.getShareDir(me.getContext());
				// The share directory is created before the file check and the copy, both of which
				// depend on it.
				dir.mkdirs();
				File file = new File(dir, emailFileName);
				// Every negative id maps to the same name, for example "<app name>_-1.gif", so any
				// copy left there by another GIF is deleted to force a fresh copy of this one.
				if (me.gifId < 0) {
					file.delete();
				}
				if (file.exists()) {//已经存在，直接分享
					me.shareGif(AppUtils.getShareFileUri(me.getContext(), emailFileName));
				} else {//不存在则先复制再分享
					AccountManager.executor.execute(
							 new FileTaskRunnable(
					                (File) gr.first,   // File
					                file,             // File
					                new GifLoadCallback(me, emailFileName),
					                3                 // int (mode)
					         ));
				}
			} 
		}
		
		/**
		 * 将GIF分享到外部应用。
		 *
		 * @param uri 要分享的文件URI。
		 */
		private void shareGif(Uri uri) {
			
			// The URI from AppUtils.getShareFileUri is attached as the stream of a GIF-typed send
			// intent, and the user picks the target app from a chooser.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/gif");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
		}
				
	}
}
