/*
 * Edits the user's profile: a draggable photo grid, the avatar verification row, name, birthday
 * with age and zodiac text, school and six hobby categories. Each row opens a dialog, a fragment
 * or another screen, and screen results come back through ActivityResultLaunchers registered in
 * onCreate. For name, birthday, school and hobbies the returned value is compared with what
 * AccountManager holds, and only a difference is sent through ProfileUpdateRequest. The photo
 * order goes through PhotoOrderRequest, and the static on... methods handle the replies. On a
 * first visit at most one of three guide overlays is posted, and guideShowing blocks the back key
 * while one is up.
 */
package app.telvidex.school;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.account.ChatManager;
import app.account.ChatMessageUtils;
import popup.AlertBuilder;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import app.billing.PhotoUtils;
import callback.ResultCallback;
import app.chat.ActionClickListener;
import app.chat.ClickDispatcher;
import app.chat.ClickDispatcher2;
import app.chat.ClickRouter;
import app.chat.ConfirmDialogClick;
import app.chat.DismissListener;
import app.chat.DispatchClickListener;
import app.chat.EditActivityTask;
import app.chat.EditDialogDismissListener;
import app.chat.EditDialogShowListener;
import app.chat.EditResultListener;
import app.chat.EditTouchBlocker;
import app.chat.FinishDialogClick;
import app.chat.TouchConsumer;
import app.chat.DeferredRunnable;
import app.telvidex.dialog.PicActionDialog;
import app.match.ApiBase;
import app.match.PhotoUploadTask;
import app.matchapi.PhotoOrderRequest;
import app.matchapi.ProfileUpdateRequest;
import common.customview.dragsquareimage.SquareImageController;
import rules.loader.CallbackAdapter;

import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.VerificationPhotoInfoActivity;
import com.velbetro.sayhi.crop.CropImageActivityNew;

import common.customview.dragsquareimage.DraggableSquareView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener, callback and runnable classes kept in other files reach this screen's private fields
 * only through the static accessors and handlers below, each taking the activity as its first
 * argument.
 */
public class EditActivity extends SwipeActionBarActivity {
	public static final int DEFAULT_CODE;
	private PhotoUtils.PhotoResultCallback photoResultCallback;
	/**
	 * Same object as this, assigned partway through onCreate; it is null before that point, so
	 * code reading it must run after onCreate has passed it.
	 */
	private EditActivity self;
	/**
	 * Wraps dragSquareView; its getItems map of slot key to image path feeds both hasChanges and
	 * submitChanges.
	 */
	private SquareImageController imageController;
	private ScrollView scrollView;
	private RelativeLayout verifyLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout ageLayout;
	private TextView nameText;
	private TextView ageText;
	private TextView starText;
	private ImageView nameArrow;
	private ImageView ageArrow;
	/**
	 * Set through markPrependPhoto. onPhotoUploaded then puts the next uploaded photo first
	 * instead of last and clears the flag, so it affects one upload only.
	 */
	private boolean prependPhoto = false;
	/**
	 * Hobby arrays keyed by category type 1 to 6, parsed from AccountManager.hobby in onCreate.
	 * The hobby launcher compares results against it, and setHobbies replaces it.
	 */
	private SparseArray<String[]> hobbies;
	private TextView saveText;
	/**
	 * The three guide flags default to true when their preferences hold no value, so a first visit
	 * can show a guide; PhotoGuideDismissListener stores false for the photo guide.
	 */
	private boolean showPhotoGuide;
	private boolean showVerifyGuide;
	private DraggableSquareView dragSquareView;


	/**
	 * PhotoGuideStarter moves to the UI thread and runs PhotoGuideRunnable, as the two lambda
	 * tasks below do for their overlays; onCreate posts at most one of the three.
	 */
	private final Runnable photoGuideTask = new PhotoGuideStarter(this);
	private final Runnable verifyGuideTask =
			() -> runOnUiThread(() -> showVerifyGuideOverlay(EditActivity.this));

	private ImageView sportArrow;
	private ImageView movieArrow;
	private ImageView foodArrow;
	private ImageView travelArrow;
	private ImageView charaArrow;
	private ImageView musicArrow;
	private SimpleFlowLayout sportFlow;
	private SimpleFlowLayout musicFlow;
	private SimpleFlowLayout foodFlow;
	private SimpleFlowLayout filmFlow;
	private SimpleFlowLayout characterFlow;
	private SimpleFlowLayout travelFlow;
	private TextView sportStartText;
	private TextView musicStartText;
	private TextView foodStartText;
	private TextView filmStartText;
	private TextView characterStartText;
	private TextView travelStartText;
	private PhotoUtils photoUtils;
	/**
	 * Target file of a camera capture. It is set when the camera is launched, because the capture
	 * result intent is never read, only this field.
	 */
	private Uri cameraUri = null;
	/**
	 * No code in this class assigns it after this line, so captures fall back to the file name
	 * "ph".
	 */
	private String photoFileName = "";
	private ActivityResultLauncher<Intent> cropLauncher;
	private ActivityResultLauncher<Intent> takePhotoLauncher;
	private ActivityResultLauncher<Intent> galleryLauncher;
	private ActivityResultLauncher<Intent> verifyLauncher;
	private TextView schoolText;
	private RelativeLayout schoolLayout;
	private ImageView schoolArrow;
	private boolean showHobbyGuide;
	private boolean hasHobbies;
	/**
	 * True while a guide overlay is up or scheduled. The back key, the back callback and the photo
	 * guide chain read it, and clearGuideShowing resets it.
	 */
	private boolean guideShowing;

	private final Runnable hobbyGuideTask =
			() -> runOnUiThread(() -> showHobbyGuideOverlay(EditActivity.this));
	private ActivityResultLauncher<Intent> hobbyLauncher;
	private ActivityResultLauncher<Intent> schoolLauncher;
	private ActivityResultLauncher<String> cameraPermissionLauncher;

	static {
		DEFAULT_CODE = 0;
	}

	static boolean isShowVerifyGuide(EditActivity activity) {
		return activity.showVerifyGuide;
	}

	static ActivityResultLauncher<Intent> getSchoolLauncher(EditActivity activity) {
		return activity.schoolLauncher;
	}

	static ActivityResultLauncher<Intent> getCropLauncher(EditActivity activity) {
		return activity.cropLauncher;
	}

	static ActivityResultLauncher<Intent> getHobbyLauncher(EditActivity activity) {
		return activity.hobbyLauncher;
	}

	static ActivityResultLauncher<Intent> getTakePhotoLauncher(EditActivity activity) {
		return activity.takePhotoLauncher;
	}

	static Uri getCameraUri(EditActivity activity) {
		return activity.cameraUri;
	}

	static EditActivity getSelf(EditActivity activity) {
		return activity.self;
	}

	static PhotoUtils.PhotoResultCallback getPhotoResultCallback(EditActivity activity) {
		return activity.photoResultCallback;
	}

	static TextView getNameText(EditActivity activity) {
		return activity.nameText;
	}

	static SparseArray<String[]> getHobbies(EditActivity activity) {
		return activity.hobbies;
	}

	static TextView getStarText(EditActivity activity) {
		return activity.starText;
	}

	static TextView getSaveText(EditActivity activity) {
		return activity.saveText;
	}

	static void clearGuideShowing(EditActivity activity) {
		activity.guideShowing = false;
	}

	static void setCameraUri(EditActivity activity, Uri uri) {
		activity.cameraUri = uri;
	}

	static void markPrependPhoto(EditActivity activity) {
		activity.prependPhoto = true;
	}

	static void setHobbies(EditActivity activity, SparseArray<String[]> hobbies) {
		activity.hobbies = hobbies;
	}

	static boolean checkChanges(EditActivity activity) {
		return activity.hasChanges();
	}

	/**
	 * Saves the photo order without leaving the screen; both the save text and the grid's
	 * square-click listener route here.
	 */
	public static void onSaveClick(EditActivity activity) {
		activity.submitChanges(false);
	}

	/**
	 * Scrolls to the bottom of the form, then shows the hobby overlay. The target offset is the
	 * content height minus the viewport height, the largest scroll possible: 3000 px of content in
	 * a 1800 px ScrollView scrolls to 1200. Both heights are 0 before the first layout pass, so
	 * this needs a laid-out screen.
	 */
	static void showHobbyGuideOverlay(EditActivity self) {
		int totalHeight = ((LinearLayout) self.findViewById(R.id.scrollView_child_ll)).getMeasuredHeight();
		final int scrollViewHeight = totalHeight - self.scrollView.getHeight();
		self.scrollView.smoothScrollTo(0, scrollViewHeight);
		final RelativeLayout hobbyTotal = self.findViewById(R.id.hobby_ll_guide_total);
		final ImageView arrow = self.findViewById(R.id.guide_arrowdown_hobby);

        // Right-to-left layouts get mirrored arrow art.
        if (AppUtils.isRtl(self.self)) {
			arrow.setBackground(self.self.getResources().getDrawable(R.drawable.guide_arrowdown_rtl));
		} else {
			arrow.setBackground(self.self.getResources().getDrawable(R.drawable.guide_arrowdown3x));
		}
		hobbyTotal.setVisibility(View.VISIBLE);
		hobbyTotal.setOnTouchListener(new EditTouchBlocker());
		View guideButton = self.findViewById(R.id.gotit_btn_hobby);
		// HobbyDismissClickListener receives the overlay view, so the got-it click can act on it.
		guideButton.setOnClickListener(new HobbyDismissClickListener(self,
				hobbyTotal));
	}

	/**
	 * Scrolls down by half the screen height and pins the guide bubble over the verification row.
	 * The row's screen position is read right after smoothScrollTo starts, before the scroll has
	 * moved it, so the scroll amount is subtracted to predict where the row ends up. On a 2000 px
	 * tall screen the scroll is 1000, and a row at y 1400 gives a top margin of 400. The left
	 * margin is the row's x unchanged.
	 */
	static void showVerifyGuideOverlay(EditActivity self) {
		int[] screenSize = AppUtils.getScreenSize(self);
		int scrollViewHeight = screenSize[1] / 2;
		self.scrollView.smoothScrollTo(0, scrollViewHeight);

		int[] vls = new int[2];
		self.verifyLayout.getLocationOnScreen(vls);
		final int vx = vls[0];
		final int vy = vls[1] - scrollViewHeight;
		final RelativeLayout guideLayout = self.findViewById(R.id.verify_rl_guide);
		ViewGroup.MarginLayoutParams guideLy = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
		guideLy.setMargins(vx, vy, 0, 0);
		guideLayout.setLayoutParams(guideLy);

		final RelativeLayout vTotal = self.findViewById(R.id.verify_rl_guide_total);
		final ImageView arrow = self.findViewById(R.id.guide_arrowup_verify);
		// Picks the arrow drawable by night mode; when the mode is undefined, the arrow keeps
		// whatever background the layout gave it.
		switch (self.self.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK) {
			case Configuration.UI_MODE_NIGHT_YES:
				arrow.setBackground(self.self.getResources().getDrawable(R.drawable.guide_arrowup3x_night));
				break;
			case Configuration.UI_MODE_NIGHT_NO:
				arrow.setBackground(self.self.getResources().getDrawable(R.drawable.guide_arrowup3x));
				break;
			case Configuration.UI_MODE_NIGHT_UNDEFINED:
			default:
		}
		vTotal.setVisibility(View.VISIBLE);
		vTotal.setOnTouchListener(new TouchConsumer(2));
		View vg = self.findViewById(R.id.gotit_btn);
		vg.setOnClickListener(
				new VerifyDismissClickListener(self, vTotal));
	}

	public static void callShowExitDialog(EditActivity activity) {
		activity.confirmExit();
	}

	static void refreshVerifyStatus(EditActivity activity) {
		activity.updateVerifyStatus();
	}

	/**
	 * Reports a change when any filled slot differs from the stored photo at the same position,
	 * once the host prefix is added. Empty slots are dropped first, so positions are compared
	 * after compaction, in key order of the grid. A different count of photos is a change too.
	 */
	private boolean hasChanges() {
		final SparseArray<String> images = imageController.getItems();
		final List<String> imgList2 = new ArrayList<>();
		for (int i = 0; i < images.size(); i++) {
			if (images.get(images.keyAt(i)) != null) {
				imgList2.add(images.get(images.keyAt(i)));
			}
		}
		// A null stored list counts as zero photos. Example: stored [a, b] and grid entries
		// host+a, host+b, host+c differ in size, 3 against 2, so a change is reported even though
		// the first two match.
		final List<String> photos = AccountManager.phoneNumbers;
		final int oldSize = photos == null ? 0 : photos.size();
		boolean isUpdated = imgList2.size() != oldSize;
		// The loop stops at the shorter list; the size check above already covers the extra
		// entries.
		for (int i = 0; i < imgList2.size() && i < oldSize; i++) {
			String angle = CdnConfig.filterImageHost + photos.get(i);
			if (!angle.equals(imgList2.get(i))) {
				isUpdated = true;
			}
		}
		return isUpdated;
	}

	/**
	 * Builds the ordered file-name list from every grid slot in key order, skipping slots whose
	 * extracted name is empty, and sends it as the new photo order. It does not consult
	 * hasChanges, so each caller decides when saving is needed. exitAfter is handed to
	 * EditResultListener for the reply.
	 */
	private void submitChanges(boolean exitAfter) {
		final SparseArray<String> images = imageController.getItems();
		final ArrayList<String> imgList2 = new ArrayList<>(images.size());
		for (int i = 0; i < images.size(); i++) {
			String mimetype = ChatMessageUtils.extractFileName(images.valueAt(i));
			if (!TextUtils.isEmpty(mimetype)) {
				imgList2.add(mimetype);
			}
		}
		ChatDataHelper.showProgress(EditActivity.this, R.string.please_wait);
		PhotoOrderRequest.requestPhotoOrder(this, imgList2, new EditResultListener(this, exitAfter));
	}

	/**
	 * Shared exit path for the back key, the back callback and the toolbar up button. With unsaved
	 * photo changes it asks first, otherwise it finishes through ActivityFinisher. The prompt is
	 * not cancelable, so the user must pick save or leave.
	 */
	private void confirmExit() {
		if (hasChanges()) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setCancelable(false);
			b.setMessage(R.string.quit_without_saving);
			b.setPositiveButton(R.string.save,
					new ConfirmDialogClick(this));
			b.setNegativeButton(R.string.show_save_ask_no,
					new FinishDialogClick(this));
			b.show();
		} else {
			ActivityFinisher.finish(this, false);
		}
	}

	/**
	 * Three states. When ChatMessageUtils.isFlag16Set(ChatDataHelper.lastSyncTime) holds, the
	 * verified text shows. Otherwise the avatar_verifying flag in the rxs preferences shows the
	 * in-progress text. Otherwise the verify icon shows and the status text is hidden.
	 */
	private void updateVerifyStatus() {
		final ImageView verify_iv = findViewById(R.id.verify_iv);
		final TextView tv_status = findViewById(R.id.tv_verify_status);
		if (ChatMessageUtils.isFlag16Set(ChatDataHelper.lastSyncTime)) {
			verify_iv.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_status.setText(R.string.avatar_verified);
		} else {
			boolean avatarVerifying = getSharedPreferences("rxs", 0)
					.getBoolean("avatar_verifying", false);
			if (avatarVerifying) {
				verify_iv.setVisibility(View.GONE);
				tv_status.setVisibility(View.VISIBLE);
				tv_status.setText(R.string.in_progress);
			} else {
				verify_iv.setVisibility(View.VISIBLE);
				tv_status.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only choice 0 acts. The UvTs timestamp defaults to 0, so with no record the check passes; a
	 * record from one day ago gives 86400000 ms, under the limit, so a toast shows instead of the
	 * verification screen.
	 */
	public static void onVerifyChoice(EditActivity activity, int choice) {
		if (choice == 0) {
			ActivityResultLauncher<Intent> launcher = activity.verifyLauncher;
			SharedPreferences prefs = activity.getSharedPreferences("rxs", 0);
			// at most one verification upload every three days
			if (System.currentTimeMillis() - prefs.getLong("UvTs", 0L) > 259200000L) {
				Intent intent = new Intent(activity, VerificationPhotoInfoActivity.class);
				intent.putExtra("app.him.dt", false);
				launcher.launch(intent);
			} else {
				AppUtils.showShortToast(activity, R.string.verify_avatar_already_uploaded);
			}
		}
	}

	/**
	 * Dismisses the progress dialog first on every path. On success it refills grid positions from
	 * the stored list up to the grid's capacity: with 6 slots and 8 stored photos only positions 0
	 * to 5 are set. Grid slots beyond the stored count are left as they were.
	 */
	public static void onPhotoOrderDone(EditActivity activity, int code) {
		ChatDataHelper.dismissProgress();
		if (code == 0) {
			List<String> photos = AccountManager.phoneNumbers;
			if (photos != null) {
				for (int i = 0; i < Math.min(activity.dragSquareView.getMaxImageCount(), photos.size()); i++) {
					activity.dragSquareView.setImage(ChatMessageUtils.resolveIconPath(photos.get(i)), i);
				}
			}
		} else {
			AppUtils.showShortToast(activity, R.string.error_try_later);
		}
	}

	public static void showSaveButton(EditActivity activity) {
		activity.saveText.setVisibility(View.VISIBLE);
	}

	/**
	 * Source 0 is the camera and 1 the gallery; other values do nothing. A checkSelfPermission
	 * result of 0 is PackageManager.PERMISSION_GRANTED. Without the permission, the permission
	 * launcher starts, and its callback in onCreate starts the capture once granted, so the
	 * capture call exists in both places and the two must stay alike.
	 */
	public static void onPhotoSourceChosen(EditActivity activity, Activity host, int source) {
		if (source == 0) {
			if (androidx.core.content.ContextCompat.checkSelfPermission(host, "android.permission.CAMERA") == 0) {
				String name = activity.photoFileName;
				activity.cameraUri = PhotoUtils.takePhoto(host, TextUtils.isEmpty(name) ? "ph" : name,
						activity.takePhotoLauncher);
			} else {
				activity.cameraPermissionLauncher.launch("android.permission.CAMERA");
			}
		} else if (source == 1) {
			PhotoUtils.pickImage(host, activity.galleryLauncher);
		}
	}

	public static void revealSaveButton(EditActivity activity) {
		activity.saveText.setVisibility(View.VISIBLE);
	}

	public static void hideSaveButton(EditActivity activity) {
		activity.saveText.setVisibility(View.GONE);
	}

	/**
	 * Success needs a Boolean true result. With exitAfter, result code 123 is set and the screen
	 * finishes. Without it, a sVn timestamp under three days old clears the verifying flag and
	 * refreshes the status row, and then the photo score dialog opens. If the activity is going
	 * away, the method returns before the save button is hidden. A failed save with exitAfter
	 * still finishes.
	 */
	public static void onPhotoOrderSaved(EditActivity activity, Object result, boolean exitAfter) {
		ChatDataHelper.dismissProgress();
		if (result instanceof Boolean && (Boolean) result) {
			if (exitAfter) {
				activity.setResult(123);
				activity.finish();
			} else {
				if (System.currentTimeMillis() - activity.getSharedPreferences("rxs", 0).getLong("sVn", 0L) < 259200000L) {
					AppPrefs.setAvatarVerifying(activity, false);
					activity.updateVerifyStatus();
				}
				if (activity.isDestroyed() || activity.isFinishing()) {
					return;
				}
				new MyProfileActivity.PhotoScoreDialog(activity, AccountManager.accountStatus).show();
			}
		} else if (exitAfter) {
			activity.finish();
		}
		activity.saveText.setVisibility(View.GONE);
	}

	/**
	 * Builds the new photo list from up to the first 5 stored paths plus the uploaded one, placed
	 * first if prependPhoto was set, else last. Example: stored [a, b, c] and result n gives [a,
	 * b, c, n], or [n, a, b, c] when prepending. With no stored photos the list is just [n], and
	 * prependPhoto is left unchanged. The list is then sent as the new order.
	 */
	public static void onPhotoUploaded(EditActivity activity, int code, Object result) {
		if (code == 0) {
			List<String> photos = AccountManager.phoneNumbers;
			ArrayList<String> list;
			if (photos != null && photos.size() != 0) {
				list = new ArrayList<>(photos.size() + 1);
				for (int i = 0; i < Math.min(photos.size(), 5); i++) {
					list.add(photos.get(i));
				}
				if (activity.prependPhoto) {
					list.add(0, result.toString());
					activity.prependPhoto = false;
				} else {
					list.add(result.toString());
				}
			} else {
				list = new ArrayList<>(2);
				list.add(result.toString());
			}
			PhotoOrderRequest.requestPhotoOrder(activity, list, new DispatchingCallback(activity, 2));
		} else {
			activity.runOnUiThread(new ProgressRunnable(activity, -1, 1));
		}
	}

	/**
	 * Runs with the reply to a new photo order. On a Boolean true result it clears
	 * avatar_verifying when it was set and passes whether it was set to DeferredRunnable; a dying
	 * activity stops there. Then, while the activity is alive, code 0 and any other code post
	 * different arguments to ProgressRunnable and EditActivityTask.
	 */
	public static void onPhotoListUpdated(EditActivity activity, int code, Object result) {
		if (result instanceof Boolean && (Boolean) result) {
			boolean verifying = activity.getSharedPreferences("rxs", 0).getBoolean("avatar_verifying", false);
			if (verifying) {
				AppPrefs.setAvatarVerifying(activity, false);
			}
			if (activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			activity.runOnUiThread(new DeferredRunnable(0, activity, verifying));
		}
		if (!activity.isDestroyed() && !activity.isFinishing()) {
			if (code == 0) {
				activity.runOnUiThread(new ProgressRunnable(activity, 0, 1));
				activity.runOnUiThread(new EditActivityTask(activity, 1));
			} else {
				activity.runOnUiThread(new ProgressRunnable(activity, -1, 1));
				activity.runOnUiThread(new EditActivityTask(activity, 0));
			}
		}
	}

	/**
	 * With refreshVerify set, the status row is re-read before the score dialog opens.
	 */
	public static void showProfilePrompt(EditActivity activity, boolean refreshVerify) {
		if (refreshVerify) {
			activity.updateVerifyStatus();
		}
		new MyProfileActivity.PhotoScoreDialog(activity, AccountManager.accountStatus).show();
	}

	/**
	 * Already verified users get a toast and no dialog; otherwise a type 2 PhotoAddDialog opens,
	 * which uses the verification layout.
	 */
	public static void onVerifyClick(EditActivity self) {
		if (ChatMessageUtils.isFlag16Set(ChatDataHelper.lastSyncTime)) {
			AppUtils.showShortToast(self, R.string.verify_avatar_already_verified);
			return;
		}
		final PhotoAddDialog pad = new PhotoAddDialog(self.self, 2,
				new CallbackAdapter(self, 1));
		pad.show();
	}

	/**
	 * Code 0 hands the result to onPhotoOrderSaved on the UI thread. Other codes post the failure
	 * updates only while the activity is alive.
	 */
	public static void onPhotoOrderResponse(EditActivity activity, boolean exitAfter, int code, Object result) {
		if (code == 0) {
			activity.runOnUiThread(() -> onPhotoOrderSaved(activity, result, exitAfter));
		} else if (!activity.isDestroyed() && !activity.isFinishing()) {
			activity.runOnUiThread(new ProgressRunnable(activity, -1, 1));
			activity.runOnUiThread(new EditActivityTask(activity, 0));
		}
	}

	/**
	 * The prompt is dismissed before the save starts; exitAfter is passed on unchanged to
	 * submitChanges.
	 */
	public static void onSaveConfirmed(EditActivity activity, boolean exitAfter, DialogInterface dialog) {
		dialog.dismiss();
		activity.submitChanges(exitAfter);
	}

	static TextView getSchoolText(EditActivity activity) {
		return activity.schoolText;
	}

	static TextView getAgeText(EditActivity activity) {
		return activity.ageText;
	}

	static String getPhotoFileName(EditActivity activity) {
		return activity.photoFileName;
	}

	static boolean hasHobbies(EditActivity activity) {
		return activity.hasHobbies;
	}

	static boolean isGuideShowing(EditActivity activity) {
		return activity.guideShowing;
	}

	static boolean isShowHobbyGuide(EditActivity activity) {
		return activity.showHobbyGuide;
	}

	// types: 1 sport, 2 travel, 3 food, 4 character, 5 film, 6 music
	public final void bindHobbyTags(int type, List<String> l) {
		ViewGroup flow = null;
		View start = null;
		if (type == 1) {
			flow = sportFlow;
			start = sportStartText;
		} else if (type == 2) {
			flow = travelFlow;
			start = travelStartText;
		} else if (type == 3) {
			flow = foodFlow;
			start = foodStartText;
		} else if (type == 4) {
			flow = characterFlow;
			start = characterStartText;
		} else if (type == 5) {
			flow = filmFlow;
			start = filmStartText;
		} else if (type == 6) {
			flow = musicFlow;
			start = musicStartText;
		}
		if (flow == null || start == null) {
			return;
		}
		flow.removeAllViews();
		if (l == null || l.size() == 0) {
			start.setVisibility(View.VISIBLE);
			return;
		}
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = AppUtils.dpToPx(self, 2);
		lp.leftMargin = margin;
		lp.rightMargin = margin;
		lp.topMargin = margin;
		lp.bottomMargin = lp.topMargin;
		for (int i = 0; i < l.size(); i++) {
			start.setVisibility(View.GONE);
			String tag = l.get(i);
			TextView tagtv = new TextView(this);
			tagtv.setText(tag.trim());
			tagtv.setBackground(getResources().getDrawable(R.drawable.tagtv_bkg));
			int pad = AppUtils.dpToPx(self, 20);
			int padTB = AppUtils.dpToPx(self, 5);
			tagtv.setPadding(pad, padTB, pad, padTB);
			tagtv.setTextSize(14f);
			tagtv.setTextColor(getResources().getColor(R.color.text_check_bar));
			flow.addView(tagtv, lp);
		}
	}

	/**
	 * The exit animation is applied after super.finish, and only to finishes that go through this
	 * override.
	 */
	@Override
    public final void finish() {
		super.finish();
    	overridePendingTransition(0,R.anim.dialog_out);
    }

    @Override
	protected final void onCreate(final Bundle savedInstanceState) {
		// All launchers are registered here, before the activity starts; AndroidX throws if
		// registerForActivityResult is called once the activity is started, so none can move into
		// click handlers.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		AppUtils.setStatusBarTransparent(this, false);
		// The dispatcher callback is added only on Android 13 and above; older versions reach
		// confirmExit through onKeyDown. While a guide shows, back does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			OnBackPressedCallback backBtnCallback = new OnBackPressedCallback(true) {
				@Override
				public final void handleOnBackPressed() {
					if (!isGuideShowing(EditActivity.this)) {
						callShowExitDialog(EditActivity.this);
					}
				}
			};
			getOnBackPressedDispatcher().addCallback(this, backBtnCallback);
		}

		var cameraPermHelper = new ActivityResultContracts.RequestPermission();
		cameraPermissionLauncher = registerForActivityResult(cameraPermHelper, new ActivityResultCallback() {
			@Override
			public final void onActivityResult(Object result) {
				boolean granted = ((Boolean) result).equals(Boolean.TRUE);
				if (granted) {
					cameraUri = PhotoUtils.takePhoto(EditActivity.this,
							TextUtils.isEmpty(photoFileName) ? "ph" : photoFileName
							, takePhotoLauncher);
				} else {
					// When the system reports no rationale to show after a denial, its permission
					// prompt will not appear again, so the alert offers the settings screen
					// instead.
					if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(
							EditActivity.this, android.Manifest.permission.CAMERA)) {
						AlertBuilder alertBuilder = new AlertBuilder(EditActivity.this, 0);
						alertBuilder.showBanner();
						alertBuilder.showIcon();
						alertBuilder.useWarningStyle();
						alertBuilder.setTitleRes(R.string.notice);
						alertBuilder.setMessage(
								getString(R.string.permission_camera_set_in_settings));
						AlertDialog alert = alertBuilder.show();
						// The buttons are attached after show because their listeners need the
						// AlertDialog that show returns.
						alertBuilder.setPositiveAction(android.R.string.ok,
								new DismissAndSettingsClickListener(alert, EditActivity.this));
						alertBuilder.setNegativeAction(android.R.string.cancel, new DismissClickListener(alert));
					}
				}
			}});

		var cropImageContract = new ActivityResultContracts.StartActivityForResult();
		cropLauncher = registerForActivityResult(cropImageContract, new ActivityResultCallback() {
			@Override
			public final void onActivityResult(Object result) {
				var res = (ActivityResult)result;
				Intent data = res.getData();
				// A cancelled crop or a missing intent ends here, with no upload and no progress
				// dialog.
				if (res.getResultCode() != RESULT_OK || data == null) {
					return;
				}
				data.getData();
				// The crop screen returns the saved file path under rpath and the source uri under
				// ruri.
				File savedPhoto = new File(data.getStringExtra("rpath"));
				Uri original = Uri.parse(data.getStringExtra("ruri"));
                ChatDataHelper.showProgress(EditActivity.this, R.string.show_uploading);
				MultiCallbackListener cb = new MultiCallbackListener(EditActivity.this, 2);
				// The upload runs on AccountManager.executor only when ApiBase.checkReady passes;
				// the same listener cb goes to both calls.
				if (ApiBase.checkReady(EditActivity.this, cb)) {
					AccountManager.executor.execute(new PhotoUploadTask(EditActivity.this, original, cb, savedPhoto));
				}
			}});

		var takePhotoContract = new ActivityResultContracts.StartActivityForResult();
		takePhotoLauncher = registerForActivityResult(takePhotoContract, new ActivityResultCallback() {
			@Override
			public final void onActivityResult(Object result) {
				var res = (ActivityResult)result;
				if (res.getResultCode() != RESULT_OK) return;
				// The capture result carries no image, so the photo is read from cameraUri, which
				// was set when the camera was launched.
				final Uri cUri = cameraUri;
				if (photoResultCallback != null) {
					photoResultCallback.onResult(true, cUri);
				}
			}});

		var galleryContract = new ActivityResultContracts.StartActivityForResult();
		galleryLauncher = registerForActivityResult(galleryContract, new ActivityResultCallback() {
			@Override
			public final void onActivityResult(Object result) {
				var res = (ActivityResult)result;
				Intent data = res.getData();
				if (res.getResultCode() != RESULT_OK || data == null) {
					return;
				}
				Uri uri = data.getData();
				if (photoResultCallback != null) {
					photoResultCallback.onResult(false, uri);
				}
			}});

		var verifyContract = new ActivityResultContracts.StartActivityForResult();
		// Runs for every result code. Code 101 also shows a toast and an alert offering a new
		// upload, and the status row is refreshed in all cases.
		verifyLauncher = registerForActivityResult(verifyContract, new EditCallback(this) {
			@Override
			public final void onActivityResult(Object result) {
				var res = (ActivityResult)result;
				// 101: no face found in the verification photo
				if (res.getResultCode() == 101) {
					AppUtils.showShortToast(EditActivity.this, R.string.verify_no_face);
					EditDismissListener dial = new EditDismissListener(this);
					AlertBuilder alertBuilder = new AlertBuilder(EditActivity.this, 0);
					alertBuilder.showIcon();
					alertBuilder.showBanner();
					alertBuilder.setMessage(R.string.verify_no_face);
					alertBuilder.useWarningStyle();
					alertBuilder.setTitleRes(R.string.notice);
					AlertDialog alert = alertBuilder.show();
					alertBuilder.setPositiveAction(R.string.upload_avatar, new DispatchClickListener(0, dial, alert));
					alertBuilder.setNegativeAction(android.R.string.cancel, new DismissListener(alert, 1));
				}
                refreshVerifyStatus(EditActivity.this);
			}});

		var schoolContract = new ActivityResultContracts.StartActivityForResult();
		schoolLauncher = registerForActivityResult(schoolContract, new NameCallback(this) {
			@Override
			public final void onActivityResult(Object result) {
				var res = (ActivityResult)result;
				Intent data = res.getData();
				if (res.getResultCode() != RESULT_OK || data == null) {
					return;
				}
				String currentUv = AccountManager.userVerification;
				String addSchoolResult = data.getStringExtra("addschool");

                // Null on either side counts as empty text, so a null stored school and an empty
                // result are equal and nothing is sent.
                if ((currentUv == null ? "" : currentUv)
                        .equals(addSchoolResult == null ? "" : addSchoolResult)) {
					return;
				}
				HashMap<String, String> params = new HashMap<>();
				// Only the uv key is sent; EditNameCallback receives the new value.
				params.put("uv", addSchoolResult);
				ChatDataHelper.showProgress(EditActivity.this, R.string.show_uploading);
				ProfileUpdateRequest.submitProfileUpdate(EditActivity.this, params,
						new EditNameCallback(this, addSchoolResult));
			}});


		var hobbyContract = new ActivityResultContracts.StartActivityForResult();
		hobbyLauncher = registerForActivityResult(hobbyContract, new ActivityResultCallback() {
			@Override
			public final void onActivityResult(Object result) {
				var res = (ActivityResult)result;
				Intent data = res.getData();
				if (res.getResultCode() != RESULT_OK || data == null) {
					return;
				}
				// A missing type extra comes back as -1.
				final int type = data.getIntExtra("type", -1);
				final String[] psa = data.getStringArrayExtra("d");
				final SparseArray<String[]> sa = new SparseArray<>();
				sa.put(type, psa);
				final String[] currents = hobbies.get(type);
				// Skips the update when nothing changed: both counts zero, or equal counts where
				// every returned item is already in the current list. Example: current [a, b] and
				// returned [b, a] is no change, while [a, c] sends an update. Different counts
				// always send.
				if ((currents == null ? 0 : currents.length)
						== (psa == null ? 0 : psa.length)) {
					if (currents == null || currents.length == 0) {
						return;
					}
					List<String> list = Arrays.asList(currents);
					boolean isUpdated = false;
					for (String s : psa) {
						if (!list.contains(s)) {
							isUpdated = true;
							break;
						}
					}
					if (!isUpdated) {
						return;
					}
				}

                ChatDataHelper.showProgress(EditActivity.this, R.string.show_uploading);
				EditResultCallback cb = new EditResultCallback(EditActivity.this, type);
				HashMap<String, String> map = new HashMap<>(2);
				// Merges into a fresh parse of AccountManager.hobby rather than the hobbies field,
				// so the request carries every stored category with only this type replaced.
				SparseArray<String[]> h = ChatManager.parseHobbies(AccountManager.hobby);
				// update hobbies
				for (int i = 0; i < sa.size(); i++) {
					int key = sa.keyAt(i);
					h.put(key, sa.valueAt(i));
				}
				// write hobbies
				final JSONObject jo = new JSONObject();
				// Categories with null or empty arrays are left out of the JSON. Example: {1: [x,
				// y], 3: []} becomes {"1":["x","y"]}, sent under the hob key.
				for (int i = 0; i < h.size(); ++i) {
					final int key = h.keyAt(i);
					final String[] vals = h.get(key);
					if (vals != null && vals.length > 0) {
						final JSONArray ja = new JSONArray();
						for (String val : vals) {
							ja.put(val);
						}
						try {
							jo.put(String.valueOf(key), ja);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				map.put("hob", jo.toString());
				ProfileUpdateRequest.submitProfileUpdate(EditActivity.this, map, cb);
			}});

		// self and hobbies are assigned only here, after the launchers; the launcher callbacks run
		// later, when results arrive.
		self = this;
		hobbies = ChatManager.parseHobbies(AccountManager.hobby);
		scrollView = findViewById(R.id.scrollView);
		Context context = self;
		showPhotoGuide = context.getSharedPreferences("iPG", 0).getBoolean("isShownPhoto", true);
		showVerifyGuide = self.getSharedPreferences("iSG", 0).getBoolean("isShownVerify", true);
		showHobbyGuide = self.getSharedPreferences("iSH", 0).getBoolean("isShownHobby", true);

		saveText = findViewById(R.id.tv_save);
		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClick(EditActivity.this);
			}
		});
		sportStartText = findViewById(R.id.sport_start_tv);
		filmStartText = findViewById(R.id.film_start_tv);
		foodStartText = findViewById(R.id.food_start_tv);
		travelStartText = findViewById(R.id.travel_start_tv);
		characterStartText = findViewById(R.id.character_start_tv);
		musicStartText = findViewById(R.id.music_start_tv);
		// hasHobbies reflects only the parse done at creation; later hobby edits leave it
		// unchanged.
		if (hobbies.size() == 0) {
			hasHobbies = false;
		} else {
			hasHobbies = true;
		}
		List<String> phones;
		// At most one guide is scheduled, in priority order. The photo guide needs a stored photo
		// list holding at most one entry; a null list skips it. Next comes verification when not
		// yet verified, then hobbies when none are stored. guideShowing is set at once, so back is
		// blocked even before the overlay appears.
		if (showPhotoGuide && (phones = AccountManager.phoneNumbers) != null && phones.size() <= 1) {
			new Handler().postDelayed(photoGuideTask, 200);
			guideShowing = true;
		} else if (showVerifyGuide && !ChatMessageUtils.isFlag16Set(ChatDataHelper.lastSyncTime)) {
			new Handler().postDelayed(verifyGuideTask, 200);
			guideShowing = true;
		} else if (showHobbyGuide && !hasHobbies) {
			new Handler().postDelayed(hobbyGuideTask, 200);
			guideShowing = true;
		}
		final Toolbar btb = findViewById(R.id.toolbar_edit);
        if (AppUtils.isRtl(this)){
			btb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			btb.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        } else {
			btb.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		setSupportActionBar(btb);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
		ageArrow = findViewById(R.id.togoArrow_age);
		nameArrow = findViewById(R.id.togoArrow_name);
		schoolArrow = findViewById(R.id.togoArrow_school);
		sportArrow = findViewById(R.id.togoArrow_sport);
		movieArrow = findViewById(R.id.togoArrow_movie);
		foodArrow = findViewById(R.id.togoArrow_food);
		travelArrow = findViewById(R.id.togoArrow_travel);
		charaArrow = findViewById(R.id.togoArrow_chara);
		musicArrow = findViewById(R.id.togoArrow_music);
		// In right-to-left layouts every row arrow gets the left-pointing drawable; otherwise the
		// layout's default stays.
		if (AppUtils.isRtl(this)) {
			ageArrow.setImageDrawable(
					getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
			nameArrow.setImageDrawable(
					getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
			schoolArrow.setImageDrawable(
					getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
			sportArrow.setImageDrawable(
					getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
			movieArrow.setImageDrawable(
					getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
			foodArrow.setImageDrawable(
					getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
			travelArrow.setImageDrawable(
					getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
			charaArrow.setImageDrawable(
					getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
			musicArrow.setImageDrawable(
					getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
		}
		// Camera captures are processed by BackgroundTask on AccountManager.executor. Gallery
		// picks go straight to the crop screen with the rou, resize and face extras, and the
		// output path is ph under CdnConfig.secondaryKey. Crop results come back to cropLauncher
		// for upload.
		photoResultCallback = new PhotoResultCallback(this) {
			@Override
			public final void onResult(boolean fromCamera, Uri uri) {
				// Capture Photo
				if (fromCamera) {
					AccountManager.executor.execute(new BackgroundTask(0, this, uri));
				} else {
					// Pick Photo
						Intent i = new Intent(self, CropImageActivityNew.class);
						i.setData(uri);
						i.putExtra("rou", true);
						i.putExtra("resize", false);
						i.putExtra("face", false);
						i.putExtra("path", new File(CdnConfig.secondaryKey,
								"ph").getAbsolutePath());
						getCropLauncher(EditActivity.this).launch(i);
				}
			}
		};

        this.photoUtils = new PhotoUtils();
		dragSquareView = findViewById(R.id.drag_square);
		imageController = new SquareImageController(dragSquareView);
		final PicActionDialog dialog = new PicActionDialog(self);
		// A tap opens the add-photo dialog and returns true. For a drag it returns true only when
		// exactly one photo is stored and index is 0.
		dragSquareView.setActionHandler(dialog, new ResultListener(this) {
			@Override
			public final boolean onAction(int index, boolean drag) {
				if (!drag) {
					var resultDispatcher = new ResultDispatcher2(this, 0);
					PhotoAddDialog pad = new PhotoAddDialog(EditActivity.this,
							1, resultDispatcher);
					pad.show();
					return true;
				}
				List<String> phones1 = AccountManager.phoneNumbers;
				return phones1 != null && phones1.size() == 1 && index == 0;
			}
		});


		runOnUiThread(new ProgressRunnable(EditActivity.this, 0, 1));
		dragSquareView.setOnSquareClickListener(
				() -> onSaveClick(EditActivity.this));
		// After each finished or cancelled touch, hasChanges decides whether the save text is
		// shown or hidden. Returning false leaves the event to the grid's own touch handling.
		dragSquareView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (checkChanges(EditActivity.this)) {
						getSaveText(EditActivity.this).setVisibility(View.VISIBLE);
					} else {
						getSaveText(EditActivity.this).setVisibility(View.GONE);
					}
				}
				return false;
			}
		});
		verifyLayout = findViewById(R.id.verify_rl);
		verifyLayout.setOnClickListener(new VerifyClickListener(this));
		updateVerifyStatus();
		nameLayout = findViewById(R.id.name_rl);
		nameText = findViewById(R.id.name_tv);
		String name = AccountManager.userName;
		nameText.setText(name);
		nameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String currentName = AccountManager.userName;
				// The current name is passed under n only when it is not empty; NameEditFragment
				// reads it back in onCreate.
				final NameEditFragment dialog = new NameEditFragment();
				if (!TextUtils.isEmpty(currentName)) {
					final Bundle bundle = new Bundle();
					bundle.putString("n", currentName);
					dialog.setArguments(bundle);
				}
				dialog.show(getSupportFragmentManager(), "SetNameDialogFragment");
			}
		});
		ageLayout = findViewById(R.id.age_rl);
		ageText = findViewById(R.id.age_tv);
		long birthday = AccountManager.birthday;
		// Age is computed from AccountManager.birthday even when it is 0, but the zodiac text is
		// set only for a non-zero birthday.
		final String ageStr = "" + AppUtils.getAgeYears(birthday);
		ageText.setText(ageStr);
		ageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final BirthdayPickFragment dialog = new BirthdayPickFragment();
				dialog.show(getSupportFragmentManager(), "DatePickFragment");
			}
		});
		starText = findViewById(R.id.star_tv);
		if (birthday != 0L) {
			String star = AppUtils.getZodiacName(EditActivity.this, birthday);
			starText.setText(star);
		}
		sportFlow = findViewById(R.id.likesport_sf);
		RelativeLayout sportLayout = findViewById(R.id.likesport_rl);
		sportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each hobby row sends its own category array under d with its type number; the
				// hobby launcher callback reads both keys back.
				final Intent intent = new Intent();
				intent.setClass(getSelf(EditActivity.this), SetHobbyActivity.class);
				intent.putExtra("d", getHobbies(EditActivity.this).get(1));
				intent.putExtra("type", 1);
				getHobbyLauncher(EditActivity.this).launch(intent);
			}
		});
		musicFlow = findViewById(R.id.likemusic_sf);
		RelativeLayout musicLayout = findViewById(R.id.likemusic_rl);
		musicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(getSelf(EditActivity.this), SetHobbyActivity.class);
				intent.putExtra("d", getHobbies(EditActivity.this).get(6));
				intent.putExtra("type", 6);
				getHobbyLauncher(EditActivity.this).launch(intent);
			}
		});
		foodFlow = findViewById(R.id.likefood_sf);
		RelativeLayout foodLayout = findViewById(R.id.likefood_rl);
		foodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(getSelf(EditActivity.this), SetHobbyActivity.class);
				intent.putExtra("d", getHobbies(EditActivity.this).get(3));
				intent.putExtra("type", 3);
				getHobbyLauncher(EditActivity.this).launch(intent);
			}
		});
		filmFlow = findViewById(R.id.likefilm_sf);
		RelativeLayout filmLayout = findViewById(R.id.likefilm_rl);
		filmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(getSelf(EditActivity.this), SetHobbyActivity.class);
				intent.putExtra("d", getHobbies(EditActivity.this).get(5));
				intent.putExtra("type", 5);
				getHobbyLauncher(EditActivity.this).launch(intent);
			}
		});
		characterFlow = findViewById(R.id.likecharacter_sf);
		RelativeLayout characterLayout = findViewById(R.id.likecharacter_rl);
		characterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(getSelf(EditActivity.this), SetHobbyActivity.class);
				intent.putExtra("d", getHobbies(EditActivity.this).get(4));
				intent.putExtra("type", 4);
				getHobbyLauncher(EditActivity.this).launch(intent);
			}
		});
		travelFlow = findViewById(R.id.liketravel_sf);
		RelativeLayout travelLayout = findViewById(R.id.liketravel_rl);
		travelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(getSelf(EditActivity.this), SetHobbyActivity.class);
				intent.putExtra("d", getHobbies(EditActivity.this).get(2));
				intent.putExtra("type", 2);
				getHobbyLauncher(EditActivity.this).launch(intent);
			}
		});
		schoolLayout = findViewById(R.id.school_rl);
		schoolText = findViewById(R.id.addschool_start_tv);
		String myschool = AccountManager.userVerification;
		// A null stored school leaves the layout's default text.
		if (myschool != null) {
			schoolText.setText(myschool);
		}
		schoolLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				// The current school is read from the text view, not from AccountManager, and is
				// passed only when not empty.
				String mMyschool = getSchoolText(EditActivity.this).getText().toString();
				if (mMyschool.length() != 0) {
					intent.putExtra("currentMyschool", mMyschool);
				}
				intent.setClass(getSelf(EditActivity.this), AddSchoolActivity.class);
				getSchoolLauncher(EditActivity.this).launch(intent);
			}
		});
		// Draws tags for every stored category; types outside 1 to 6 are ignored by bindHobbyTags.
		for (int i = 0; i < hobbies.size(); i++) {
			int type = hobbies.keyAt(i);
			List<String> l = Arrays.asList(hobbies.get(type));
			bindHobbyTags(type, l);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a guide overlay is up, back is reported as unhandled and no exit prompt opens;
		// otherwise it is consumed and routed to confirmExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!guideShowing) {
				confirmExit();
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow goes through the same exit check as back.
		if (item.getItemId() == android.R.id.home) {
			confirmExit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The photo grid's action handler; outer is the screen.
	 */
	abstract static class ResultListener implements DraggableSquareView.ActionHandler {
		final EditActivity outer;

		ResultListener(EditActivity outer) {
			this.outer = outer;
		}
	}

	/**
	 * The verification screen's result callback.
	 */
	abstract static class EditCallback implements ActivityResultCallback {
		final EditActivity activity;

		EditCallback(EditActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * The school picker's result callback.
	 */
	abstract static class NameCallback implements ActivityResultCallback {
		final EditActivity activity;

		NameCallback(EditActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Receives the photo taken or picked for the grid.
	 */
	abstract static class PhotoResultCallback implements PhotoUtils.PhotoResultCallback {
		final EditActivity owner;

		PhotoResultCallback(EditActivity owner) {
			this.owner = owner;
		}
	}

	/**
	 * Chooser dialog whose layout is picked by dialogType. Once clearCallback has run,
	 * confirmAndDismiss only closes the dialog.
	 */
	public static final class PhotoAddDialog extends Dialog {
		private final int dialogType;
		private ResultCallback callback;

		public PhotoAddDialog(AppCompatActivity activity, int dialogType, ResultCallback callback) {
			super(activity);
			this.dialogType = dialogType;
			this.callback = callback;
		}

		public static void confirmAndDismiss(PhotoAddDialog dialog) {
			ResultCallback cb = dialog.callback;
			if (cb != null) {
				cb.onResult(0, null);
			}
			dialog.dismiss();
		}

		public static void clearCallback(PhotoAddDialog dialog) {
			dialog.callback = null;
		}

		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The window background is made transparent. The title feature is requested before
			// setContentView, which Android requires.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 1: add photo, 2: avatar verification
			if (dialogType == 1) {
				setContentView(R.layout.dialog_add_photo);
			} else if (dialogType == 2) {
				setContentView(R.layout.dialog_add_photo_verification);
				// Only the verification layout wires button2; button1 is wired in both layouts.
				findViewById(android.R.id.button2).setOnClickListener(new ActionClickListener(this, 0));
			}
			findViewById(android.R.id.button1).setOnClickListener(new ClickDispatcher2(this, 1));
			setOnDismissListener(new EditDialogDismissListener(this));
		}
	}

	public static class NameEditFragment extends DialogFragment {
		public static final int DEFAULT_STATE;
		/**
		 * The name shown when the dialog opened, from the n argument; a trimmed entry equal to it
		 * sends no request.
		 */
		private String currentName = "";

		static {
			DEFAULT_STATE = 0;
		}

		/**
		 * Trims the entry, and an empty result just closes the dialog. A changed name is sent
		 * under n only when the host is EditActivity, and EditStringResultCallback receives the
		 * new name. Example: current "abc" and entry " abc " trim to the same text, so nothing is
		 * sent.
		 */
		public static void onConfirmName(NameEditFragment fragment, EditText text) {
			String name = text.getText().toString().trim();
			if (name.length() > 0) {
				fragment.getActivity();
				if (!fragment.currentName.equals(name)) {
					FragmentActivity activity = fragment.getActivity();
					if (activity instanceof EditActivity) {
						EditActivity editActivity = (EditActivity) activity;
						HashMap<String, String> map = new HashMap<>();
						map.put("n", name);
						ChatDataHelper.showProgress(editActivity, R.string.show_uploading);
						ProfileUpdateRequest.submitProfileUpdate(editActivity, map,
								new EditStringResultCallback(editActivity, name));
					}
				}
				try {
					fragment.dismiss();
				} catch (Exception e) {
					// dismissing may fail once the state is saved; ignored
				}
			} else {
				fragment.dismiss();
			}
		}

		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			View view = getView();
			EditText text = view.findViewById(R.id.et);
			text.setInputType(8193);
			// Pre-fills and selects the current name, so typing replaces it.
			if (!TextUtils.isEmpty(currentName)) {
				text.setText(currentName);
				text.selectAll();
			}
			view.findViewById(R.id.iv_icon)
					.setBackgroundResource(R.drawable.img_rise_big);
			view.findViewById(R.id.iv_banner)
					.setBackgroundResource(R.drawable.alert_dialog_banner_bkg);
			view.findViewById(R.id.iv_banner_img)
					.setBackgroundResource(R.drawable.alert_dialog_banner_img);
			TextView title = view.findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText(R.string.name);
			Button button = view.findViewById(R.id.bt_action);
			button.setText(R.string.ok);
			button.setOnClickListener(new ClickRouter(1, this, text));
			getDialog().setOnShowListener(new EditDialogShowListener(this, text));
		}

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				currentName = getArguments().getString("n", "");
			}
		}

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
			// The title feature is requested here, before the content view exists, as Android
			// requires.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			return inflater.inflate(R.layout.custom_alert_builder_et, group, false);
		}

		@Override
		public final void onStart() {
			super.onStart();
			// getDialog returns null when the fragment is not shown as a dialog; the window setup
			// is then skipped.
			if (getDialog() == null) {
				return;
			}
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			// Applies a light 0.3 dim and a transparent window, and asks for the keyboard to show
			// when the dialog opens.
			attributes.dimAmount = 0.3F;
			window.setAttributes(attributes);
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	public static class BirthdayPickFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			long birthday = AccountManager.birthday;
			// without a birthday, start about 19 years back
			long time = birthday == 0L ? System.currentTimeMillis() - 599184000000L : birthday;
			Calendar instance = Calendar.getInstance();
			instance.setTimeInMillis(time);
			int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
			// 4: device default dark dialog theme
			int theme = nightMode != Configuration.UI_MODE_NIGHT_NO && nightMode == Configuration.UI_MODE_NIGHT_YES
					? 4 : android.R.style.Theme_Material_Light_Dialog;
			Dialog dialog = new DatePickerDialog(getActivity(), theme, this, instance.get(Calendar.YEAR),
					instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
			dialog.setTitle(R.string.hint_set_birthday);
			return dialog;
		}

		@Override
		public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
			Calendar instance = Calendar.getInstance();
			if (AccountManager.birthday != 0L) {
				instance.setTimeInMillis(AccountManager.birthday);
			}
			// Month is 0-based, as the picker reports it. The calendar keeps the stored birthday's
			// time of day, or the current one when unset, so the stored millis carry it too.
			instance.set(year, month, dayOfMonth);
			if (instance.getTimeInMillis() != AccountManager.birthday) {
				FragmentActivity activity = getActivity();
				if (activity instanceof EditActivity) {
					EditActivity editActivity = (EditActivity) activity;
					long timeInMillis = instance.getTimeInMillis();
					String ageStr = "" + AppUtils.getAgeYears(timeInMillis);
					HashMap<String, String> map = new HashMap<>();
					map.put("bir", "" + timeInMillis);
					ChatDataHelper.showProgress(editActivity, R.string.show_uploading);
					ProfileUpdateRequest.submitProfileUpdate(editActivity, map,
							new EditLongResultCallback(editActivity, ageStr, timeInMillis));
				}
			}
		}
	}
}
