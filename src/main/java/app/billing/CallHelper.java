/*
 * Collects call and sharing helpers on top of AppUtils. showCallNotification either opens the
 * incoming-call screen at once or posts a high-priority call notification whose tap, accept and
 * decline actions each open that screen; createSoloIntent builds every one of these intents. The
 * other members start a share intent, request the camera permission through PermissionHelper, and
 * show a dialog fragment that asks for the notification permission and records the request in
 * shared preferences.
 */
package app.billing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;

import app.telvidex.school.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.account.AppPrefs;

public final class CallHelper extends AppUtils {

	/**
	 * Builds an explicit intent for the call screen in the app.telvidex.hi package, carrying every
	 * extra of the given bundle. A fresh intent is made on each call so each pending intent can
	 * add its own extra. NEW_TASK is needed because the intent may be started from a Context that
	 * is not an activity.
	 */
	private static Intent createSoloIntent(Bundle extras) {
		Intent i = new Intent();
		i.setClassName("app.telvidex.hi",
				"app.telvidex.hi.videochat.SoloReceivingActivity");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtras(extras);
		return i;
	}

	public static void shareApp(Activity a) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// The text is the promotion string, then a space, then the share link; it goes to
		// startActivity directly, with no chooser.
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				a.getString(R.string.promption_text_meetya) + " https://share.example/go");
		sendIntent.setType("text/plain");
		a.startActivity(sendIntent);
	}

	public static void showCallNotification(Context ctx, Bundle extras,
			String tickerDisplayName, boolean isVideoCall, Bitmap avatar) {
		// Below Android Q, and on Q or later when this app's task is on top, no notification is
		// built and the last line opens the call screen directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// when the app is already on top, open the call screen directly
			boolean isOnTop = false;
			try {
				String clsName1 = ctx.getPackageName();
				ActivityManager activityManager = (ActivityManager) ctx
						.getSystemService(Context.ACTIVITY_SERVICE);
				// getRunningTasks(1) gives at most the top task. If the list is empty or the
				// lookup fails, the exception is caught and isOnTop stays false, so a notification
				// is shown.
				ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
				String clsName2 = taskInfo.topActivity.getPackageName();
				if (TextUtils.isEmpty(clsName1) == false
						&& clsName1.equals(clsName2))
					isOnTop = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isOnTop == false) {
				NotificationManagerCompat nm = NotificationManagerCompat.from(ctx);
				// The channel is created on every call; creating a channel that already exists
				// leaves its importance unchanged.
				nm.createNotificationChannel(new NotificationChannel("videocall", "Calls", NotificationManager.IMPORTANCE_HIGH));
				NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "videocall");
				String bodyString = isVideoCall ? ctx
						.getString(R.string.call_video) : ctx
						.getString(R.string.call_audio);

				// All three pending intents open the same screen and differ only in the app.him.dt
				// extra: none for the full-screen and tap action, true for accept, false for
				// decline. Extras alone do not make pending intents distinct, so the request codes
				// 101, 102 and 103 keep them apart. FLAG_ONE_SHOT lets each one fire once.
				PendingIntent cpi = PendingIntent.getActivity(ctx, 101,
						createSoloIntent(extras), PendingIntent.FLAG_ONE_SHOT
								| PendingIntent.FLAG_IMMUTABLE
								| PendingIntent.FLAG_UPDATE_CURRENT);

				Intent filledIntent = createSoloIntent(extras);
				filledIntent.putExtra("app.him.dt", true);
				PendingIntent pi = PendingIntent.getActivity(ctx, 102,
						filledIntent, PendingIntent.FLAG_ONE_SHOT
								| PendingIntent.FLAG_IMMUTABLE
								| PendingIntent.FLAG_UPDATE_CURRENT);

				Intent i2 = createSoloIntent(extras);
				i2.putExtra("app.him.dt", false);
				PendingIntent pen = PendingIntent.getActivity(ctx, 103, i2,
						PendingIntent.FLAG_ONE_SHOT
								| PendingIntent.FLAG_IMMUTABLE
								| PendingIntent.FLAG_UPDATE_CURRENT);

				// cpi serves both as the full-screen intent and as the action for tapping the
				// notification body.
				builder.setFullScreenIntent(cpi, true);
				builder.setSmallIcon(R.mipmap.ic_launcher);
				builder.setContentTitle(tickerDisplayName);
				builder.setSmallIcon(R.mipmap.ic_launcher);
				builder.setContentText(bodyString);
				builder.setContentIntent(cpi);
				builder.addAction(R.drawable.img_checked,
						ctx.getString(R.string.accept), pi);
				builder.addAction(R.drawable.img_delete,
						ctx.getString(R.string.decline), pen);
				builder.setCategory(NotificationCompat.CATEGORY_CALL);
				// The value 1 is the high priority level, which systems without channels use in
				// place of the channel importance.
				builder.setPriority(1);
				builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
				builder.setAutoCancel(true);
				if (avatar != null) {
					builder.setLargeIcon(avatar);
				}

				// Because the id 101 is fixed, a later call notification replaces this one instead
				// of adding a second.
				nm.notify(101, builder.build());
				return;
			}
		}
		ctx.startActivity(createSoloIntent(extras));
	}

	public static void requestCameraPermission(SwipeActionBarActivity a, PermissionHelper permissionlHelper) {
		// Request code 105 tags this request, and CameraPermissionCallback handles its result.
		permissionlHelper.requestPermission("android.permission.CAMERA",
				105,
				new CameraPermissionCallback(a));
	}

	public static class NotificationHintFragment extends DialogFragment {
		private ActivityResultLauncher<String> permissionLauncher;

		/**
		 * Launches the system permission prompt and at once stores false under notify_perm plus
		 * the phone number in the rxs preferences. It then closes the dialog without waiting for
		 * the user's answer.
		 */
		public static void requestNotificationPermission(NotificationHintFragment fragment) {
			fragment.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
			Context context = fragment.getActivity();
			context.getSharedPreferences(
					"rxs",
					Context.MODE_PRIVATE)
					.edit()
					.putBoolean("notify_perm" + AppPrefs.getPhoneNumber(context), false)
					.apply();
			fragment.dismiss(); // Dismiss the dialog
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(STYLE_NO_TITLE, 0);

			// Register ActivityResultLauncher
			ActivityResultContracts.RequestPermission getContent = new ActivityResultContracts.RequestPermission();
			// registerForActivityResult must be called before the fragment starts, so the launcher
			// is set up in onCreate. A grant also dismisses the dialog.
			permissionLauncher = registerForActivityResult(getContent,
					isGranted -> {
						if (isGranted) {
							dismiss(); // Dismiss the dialog
						}
					});
		}

		@Nullable
		@Override
		public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			// The window behind the dialog is dimmed to 65 percent and the status bar is made
			// transparent before the layout is inflated.
			AppUtils.setDialogDimAmount(requireDialog(), 0.65f);
			requireDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
			return inflater.inflate(R.layout.dialog_notification_hint, container, false);

		}

		@Override
		public void onResume() {
			super.onResume();

		}

		@Override
		public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {

			// button1 is the only control wired here; tapping it runs the permission request.
			v.findViewById(android.R.id.button1)
					.setOnClickListener(clicked -> requestNotificationPermission(this));
		}

		public static final int DEFAULT_VALUE = 0;
	}
}
