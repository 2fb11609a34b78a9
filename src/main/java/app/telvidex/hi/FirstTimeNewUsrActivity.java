/*
 * Runs a three-step first-time profile screen whose current step is kept in the int field step,
 * starting at 1; updateStepViews redraws the screen after each change. Back presses lower the step
 * through a dispatcher callback on Android 13 and later, or through onKeyDown on older versions,
 * and close the screen from step 1. A profile photo comes from the camera or the gallery through
 * four result launchers registered in onCreate: gallery picks go to the crop screen, camera shots
 * go to a background task, and a successful crop fills photoFile, cropUriString and md5Hash.
 * Static accessors let listener and task classes read and change this private state, and
 * ActivityLauncher starts the screen and delivers one result back.
 */
package app.telvidex.hi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velbetro.sayhi.crop.CropImageActivityNew;

import java.io.File;
import java.util.Calendar;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import app.billing.PhotoUtils;
import app.telvidex.school.MultiTaskRunnable;
import callback.ResultCallback;
import app.account.CdnConfig;
import popup.AlertBuilder;
import flags.BitUtils;
import app.chat.ProfileMenuClickListener;
import app.chat.FirstTimeDialogClick;

public class FirstTimeNewUsrActivity extends AppCompatActivity {
    /**
     * Asks for the CAMERA permission; its callback starts the camera only when the answer comes
     * back true.
     */
    private ActivityResultLauncher<String> cameraPermissionLauncher;
    /**
     * All three are registered in onCreate because AndroidX only accepts registerForActivityResult
     * before the activity is started.
     */
    private ActivityResultLauncher<Intent>
            galleryLauncher,
            cropLauncher,
            cameraLauncher;

    private PhotoUtils imagePicker;
    private ImageView profileImage;
    /**
     * fileBaseName is assigned only here, so the camera file name below falls back to "ph";
     * cropUriString and md5Hash stay null until a crop succeeds.
     */
    private String fileBaseName = "", cropUriString = null, md5Hash = null;
    private File photoFile = null;
    /**
     * Holds the URI returned by PhotoUtils.takePhoto, because the camera result callback uses it
     * to find the shot.
     */
    private Uri photoUri = null;
    public static final int DEFAULT_VALUE = 0;
    private PhotoUtils.PhotoResultCallback imageCallback;
    /**
     * Current step, 1 to 3; updateStepViews must run after every change or the screen falls out of
     * step with it.
     */
    private int step = 1;
    private OnBackPressedCallback backCallback;
    public static final class Step { public static final Integer STEP1 = 1, STEP2 = 2, STEP3 = 3; }
    /**
     * Base class for imageCallback that exposes the enclosing activity as a public field, so
     * holders of the callback, such as the MultiTaskRunnable it is given to below, can reach the
     * activity through it.
     */
    public abstract class PhotoCallback implements PhotoUtils.PhotoResultCallback { public final FirstTimeNewUsrActivity activity = FirstTimeNewUsrActivity.this; }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firsttime_usr);
        AppUtils.setStatusBarTransparent(this, false);
        // Only Android 13 (TIRAMISU) and later use the dispatcher callback; older versions rely on
        // onKeyDown below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Step 3 goes back to 2. At step 2 a visible keyboard is hidden first and the
                    // step stays, so a second press is needed to reach step 1. At step 1 the
                    // screen finishes.
                    if (!(BitUtils.matches(step, 1))) {
                        if ((BitUtils.matches(step, 3))) {
                            step = 2;
                        } else if ((BitUtils.matches(step, 2))) {
                            if (AppUtils.isKeyboardShown(FirstTimeNewUsrActivity.this)) {
                                final EditText etName = findViewById(R.id.inputname_et);
                                AppUtils.hideKeyboard(FirstTimeNewUsrActivity.this, etName);
                            } else {
                                step = 1;
                            }
                        } else {
                            step = 1;
                        }
                        updateStepViews();
                    } else {
                        finish();
                    }
                }
            };
            // Registered but disabled, so back presses are not routed here until it is enabled;
            // getBackCallback exposes it for that.
            backCallback.setEnabled(false);
            getOnBackPressedDispatcher().addCallback(this, backCallback);
            // 获取 OnBackPressedDispatcher 并添加回调
            //攔截返回事件
        }
        // 初始化相机权限请求
        ActivityResultContracts.RequestPermission requestCameraPermissionContract = new ActivityResultContracts.RequestPermission();
        cameraPermissionLauncher = registerForActivityResult(requestCameraPermissionContract, new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                // The RequestPermission contract delivers a Boolean, true when the permission was
                // granted.
                if ((o).equals(Boolean.TRUE)) {
                    // 允许权限，启动相机
                    photoUri = PhotoUtils.takePhoto(FirstTimeNewUsrActivity.this, TextUtils.isEmpty(fileBaseName) ? "ph" : fileBaseName, cameraLauncher);
                } else {
                    // 权限被拒或禁止
                    // 用户点击了“拒绝并勾选不再询问”
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(FirstTimeNewUsrActivity.this, Manifest.permission.CAMERA)) {
                        AlertBuilder builder = new AlertBuilder(FirstTimeNewUsrActivity.this, 0);
                        builder.showBanner();
                        builder.showIcon();
                        builder.alignContent();
                        builder.setTitle(R.string.notice); builder.setMessage(getString(R.string.permission_camera_set_in_settings));
                        final AlertDialog alertDialog = builder.show();
                        builder.setPositiveButton(android.R.string.ok, new app.telvidex.school.PermissionSettingsClickListener(alertDialog, FirstTimeNewUsrActivity.this));
                        builder.setNegativeButton(android.R.string.cancel, new app.gif.DismissClickListener(alertDialog));
                    }
                }
            }
        });
        // 初始化截图Intent
        ActivityResultContracts.StartActivityForResult requestCutPhotoContract = new ActivityResultContracts.StartActivityForResult();
        cropLauncher = registerForActivityResult(requestCutPhotoContract, new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                ActivityResult result = (ActivityResult) o;
                final Intent data = result.getData();
                // A cancelled crop, or one that returns no Intent, leaves the current photo and
                // fields untouched.
                if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                    // 获取裁剪后的图片路径
                    final Uri uri = data.getData();
                    // The crop screen reports the written file path under "rpath", its URI string
                    // under "ruri" and a hash under "md5".
                    File cropped = new File(data.getStringExtra("rpath"));
                    // Disk and memory caches are skipped because the crop output path set below is
                    // the same for every crop, so a cached copy could show the previous picture.
                    Glide.with(profileImage).load(cropped).apply(((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(profileImage);
                    photoFile = cropped;
                    cropUriString = data.getStringExtra("ruri");
                    md5Hash = data.getStringExtra("md5");
                }
            }
        });
        ActivityResultContracts.StartActivityForResult recordPhotoContract = new ActivityResultContracts.StartActivityForResult();
        cameraLauncher = registerForActivityResult(recordPhotoContract, new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                final ActivityResult result = (ActivityResult) o;
                // The result Intent is not read. The URI saved in photoUri when the camera started
                // is passed on instead, with camera set to true.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    final Uri uri = photoUri;
                    if (imageCallback != null) {
                        imageCallback.onResult(true, uri);
                    }
                }
            }
        });
        ActivityResultContracts.StartActivityForResult pickImageContract = new ActivityResultContracts.StartActivityForResult();
        galleryLauncher = registerForActivityResult(pickImageContract, new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                final ActivityResult result = (ActivityResult) o;
                final Intent data = result.getData();
                // The picked image's URI comes from the result Intent's data, with camera set to
                // false so onResult sends it to cropping.
                if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                    // 获取图片的 Uri
                    final Uri selectedImageUri = data.getData();
                    if (imageCallback != null) {
                        imageCallback.onResult(false, selectedImageUri);
                    }
                }
            }
        });
        // 初始化图片选择器
        profileImage = findViewById(android.R.id.icon);
        // Shared by the camera and gallery launchers; the boolean tells onResult which path to
        // take.
        imageCallback = new PhotoCallback() {
            @Override
            public void onResult(boolean camera, Uri uri) {
                // A camera shot is handed to MultiTaskRunnable on ChatDataHelper.executor, off the
                // main thread. A gallery pick goes straight to the crop screen.
                if (camera) {
                    ChatDataHelper.executor.execute(new MultiTaskRunnable(0, this, uri));
                } else {
                    final Intent cropIntent = new Intent(FirstTimeNewUsrActivity.this, CropImageActivityNew.class);
                    cropIntent.setData(uri);
                    cropIntent.putExtra("resize", false);
                    cropIntent.putExtra("face", false);
                    // The crop screen writes to CdnConfig.secondaryKey/"ph", and its result comes
                    // back to cropLauncher.
                    cropIntent.putExtra("path", new File(CdnConfig.secondaryKey, "ph").getAbsolutePath());
                    cropIntent.putExtra("rou", true);
                    cropLauncher.launch(cropIntent);
                }
            }
        };
        imagePicker = new PhotoUtils();
        // 设置点击事件
        profileImage.setOnClickListener(new ProfileMenuClickListener(this, 2));
        DatePicker datePicker = findViewById(R.id.datePicker);
        Calendar calendar = Calendar.getInstance();
        // Opens the picker 18 years before today, on the same month and day, with no change
        // listener. For example, a current year Y opens at Y - 18.
        datePicker.init(calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        Intent intent = getIntent();
        final EditText etName = findViewById(R.id.inputname_et);
        // "n" is the extra written by LaunchIntentBuilder.setUserName.
        if (intent.hasExtra("n")) {
            etName.setText(intent.getStringExtra("n"));// pre-fill
        }
        final Button continueButton = findViewById(R.id.continue_btn);
        continueButton.setOnClickListener(new app.telvidex.school.FirstTimeStepClickListener(this, etName, datePicker));
        // Applies the step 1 layout, since step starts at 1.
        updateStepViews();
    }

    // 0 takes a photo with the camera, 1 picks one from the gallery
    public static void onPhotoSourceSelected(FirstTimeNewUsrActivity activity, Activity host, int which) {
        // Values of which other than 0 and 1 do nothing.
        if (which == 0) {
            int sdkInt = 3;
            try {
                sdkInt = Build.VERSION.SDK_INT;
            } catch (NumberFormatException ignored) {
            }
            // Runtime permission checks exist only from API 23. A result other than 0
            // (PERMISSION_GRANTED) requests the permission first, and the camera then starts from
            // the permission callback if the permission is granted.
            if (sdkInt >= 23 && ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) != 0) {
                activity.cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            } else {
                // The returned URI is kept in photoUri so that cameraLauncher's callback knows
                // where the shot went.
                activity.photoUri = PhotoUtils.takePhoto(host, TextUtils.isEmpty(activity.fileBaseName) ? "ph" : activity.fileBaseName, activity.cameraLauncher);
            }
        } else if (which == 1) {
            activity.imagePicker.pickImage(host, activity.galleryLauncher);
        }
    }

    public static void showConfirmDialogForStep(FirstTimeNewUsrActivity activity, int where) {
        // Only where 0 shows the dialog. Its items come from R.array.select_media, and clicks go
        // to FirstTimeDialogClick.
        if (where == 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(R.array.select_media, new FirstTimeDialogClick(activity, activity));
            builder.show();
        }
    }

    /**
     * Shows the same photo-source list without the where check, building the dialog on host.
     */
    public static void showPhotoSourceDialog(FirstTimeNewUsrActivity activity, FirstTimeNewUsrActivity host) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setItems(R.array.select_media, new FirstTimeDialogClick(activity, host));
        builder.show();
    }

    /**
     * Shows the current step's views and hides the others: the logo at step 1, the avatar and name
     * field at step 2, and the birth label and date picker at step 3. The step dots and the button
     * text change with it.
     */
    private void updateStepViews() {
        final ImageView step2Iv = findViewById(R.id.step_dot_iv_2);
        final ImageView step3Iv = findViewById(R.id.step_dot_iv_3);
        final ImageView logoIv = findViewById(R.id.welcome_logo);
        final Button continueButton = findViewById(R.id.continue_btn);
        final EditText etName = findViewById(R.id.inputname_et);
        final TextView tvBirth = findViewById(R.id.birth_tv);
        final DatePicker datePicker = findViewById(R.id.datePicker);
        if ((BitUtils.matches(step, 1))) {
            // Closes a keyboard left open from the name field at step 2.
            if (AppUtils.isKeyboardShown(this)) {
                AppUtils.hideKeyboard(FirstTimeNewUsrActivity.this, etName);
            }
            continueButton.setText(R.string.complete_profile);
            logoIv.setVisibility(View.VISIBLE);
            step2Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_uncompleted));
            profileImage.setVisibility(View.GONE);
            etName.setVisibility(View.GONE);
            tvBirth.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
        } else if ((BitUtils.matches(step, 2))) {
            continueButton.setText(R.string.next_step);
            logoIv.setVisibility(View.GONE);
            step2Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_now_or_completed));
            step3Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_uncompleted));
            profileImage.setVisibility(View.VISIBLE);
            etName.setVisibility(View.VISIBLE);
            tvBirth.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
        } else if ((BitUtils.matches(step, 3))) {
            // Step 3 hides the keyboard without checking first, since the name field it would
            // belong to is being hidden.
            AppUtils.hideKeyboard(FirstTimeNewUsrActivity.this, etName);
            continueButton.setText(R.string.done_register);
            logoIv.setVisibility(View.GONE);
            step2Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_now_or_completed));
            step3Iv.setImageDrawable(getResources().getDrawable(R.drawable.step_now_or_completed));
            profileImage.setVisibility(View.GONE);
            etName.setVisibility(View.GONE);
            tvBirth.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.VISIBLE);
        }
        // Rebuilds the options menu so it can reflect the new step.
        invalidateOptionsMenu();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling for versions without the dispatcher callback. Unlike that callback, step 2
        // goes straight to 1 without hiding the keyboard first. Returning true consumes the press;
        // at step 1 the press goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !(BitUtils.matches(step, 1))) {
            if ((BitUtils.matches(step, 3))) {
                step = 2;
            } else if ((BitUtils.matches(step, 2))) {
                step = 1;
            } else {
                step = 1;
            }
            updateStepViews();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Accessors used by the screen's listeners and tasks
    static String getFileBaseName(FirstTimeNewUsrActivity activity) {
        return activity.fileBaseName;
    }

    public static ActivityResultLauncher<Intent> getCropLauncher(FirstTimeNewUsrActivity activity) {
        return activity.cropLauncher;
    }

    static ActivityResultLauncher<Intent> getCameraLauncher(FirstTimeNewUsrActivity activity) {
        return activity.cameraLauncher;
    }

    public static File getPhotoFile(FirstTimeNewUsrActivity activity) {
        return activity.photoFile;
    }

    static ImageView getProfileImage(FirstTimeNewUsrActivity activity) {
        return activity.profileImage;
    }

    static Uri getPhotoUri(FirstTimeNewUsrActivity activity) {
        return activity.photoUri;
    }

    public static String getMd5Hash(FirstTimeNewUsrActivity activity) {
        return activity.md5Hash;
    }

    static PhotoUtils.PhotoResultCallback getImageCallback(FirstTimeNewUsrActivity activity) {
        return activity.imageCallback;
    }

    /**
     * Returns step boxed as an Integer.
     */
    public static Integer getStep(FirstTimeNewUsrActivity activity) {
        return activity.step;
    }

    public static OnBackPressedCallback getBackCallback(FirstTimeNewUsrActivity activity) {
        return activity.backCallback;
    }

    public static String getCropUriString(FirstTimeNewUsrActivity activity) {
        return activity.cropUriString;
    }

    static void setPhotoFile(FirstTimeNewUsrActivity activity, File file) {
        activity.photoFile = file;
    }

    static void setPhotoUri(FirstTimeNewUsrActivity activity, Uri uri) {
        activity.photoUri = uri;
    }

    static void setMd5Hash(FirstTimeNewUsrActivity activity, String md5) {
        activity.md5Hash = md5;
    }

    /**
     * Does not redraw the screen; call refreshStepViews afterwards.
     */
    public static void setStep(FirstTimeNewUsrActivity activity, int step) {
        activity.step = step;
    }

    static void setCropUriString(FirstTimeNewUsrActivity activity, String uriString) {
        activity.cropUriString = uriString;
    }

    public static void refreshStepViews(FirstTimeNewUsrActivity activity) {
        activity.updateStepViews();
    }

    /**
     * Starts this screen for a result and routes that result to a single ResultCallback. The host
     * must pass its onActivityResult arguments to handleActivityResult.
     */
    public static final class ActivityLauncher {

        private int requestCode;
        private ResultCallback resultCallback = null;

        public final boolean handleActivityResult(
                int requestCode_, int resultCode, Intent data) {
            // Handles only the request code stored by launch, and only while a callback is
            // pending; otherwise it returns false so the host can handle the result itself.
            if (requestCode == requestCode_ && resultCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // The callback is cleared before it runs, so it may call launch again from
                    // inside onResult.
                    final ResultCallback callback = resultCallback;
                    resultCallback = null;
                    // RESULT_OK gives code 0 with the result Intent. Any other result code, cancel
                    // included, gives 128 with null data.
                    callback.onResult(0, data);
                } else {
                    final ResultCallback callback = resultCallback;
                    resultCallback = null;
                    callback.onResult(128, null); //error
                }
                return true;
            }
            return false;
        }

        public final void launch(Activity activity, LaunchIntentBuilder intentBuilder, ResultCallback callback) {
            // While a result is pending, further launches are ignored, so each launcher has at
            // most one request in flight.
            if (resultCallback != null) {
                return;
            }
            // Fixed request code, matched again in handleActivityResult.
            requestCode = 722;
            resultCallback = callback;
            activity.startActivityForResult(intentBuilder.intent, requestCode);
        }

        /**
         * Builds the launch Intent; the "n" extra set here pre-fills the name field in onCreate.
         */
        public static final class LaunchIntentBuilder {
            private final Intent intent;

            public LaunchIntentBuilder(Activity activity) {
                this.intent = new Intent(activity, FirstTimeNewUsrActivity.class);
            }

            public final void setMode(int mode) {
                intent.putExtra("g", mode);
            }

            public final void setUserName(String n) {
                intent.putExtra("n", n);
            }
        }
    }
}
