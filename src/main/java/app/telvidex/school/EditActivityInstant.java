/*
 * Profile editor screen: it shows a draggable photo grid, the verification status, name, age with
 * zodiac, school and six hobby categories, and sends each non-photo change at once through
 * ProfileUpdateRequest.submitProfileUpdate with a one-key map ("n", "bir", "uv" or "hob"). Photo
 * edits stay local until saved: hasUnsavedChanges compares the grid against
 * AccountManager2.phoneNumbers, the save text shows while they differ, and uploadProfile sends the
 * file names, with onUploadResult and onSaveResult handling the reply on the UI thread. On open,
 * one of three guide overlays may be queued, and guideShowing blocks back handling until the
 * guides end. Static accessors let helper classes in the package reach private state.
 */
package app.telvidex.school;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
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

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager2;
import app.account.ApiClient;
import app.account.CdnConfig;
import app.account.ChatDataHelper;
import app.account.ChatMessageUtils;
import app.account.AppPrefs;
import app.billing.ActivityFinisher;
import app.billing.AppUtils;
import callback.ResultCallback;
import app.chat.DialogButtonListener;
import app.chat.DismissListener;
import app.chat.EditDialogOkListener;
import app.chat.ShowKeyboardListener;
import app.chat.TouchConsumer;
import app.match.ApiBase;
import app.match.MultiTaskRunnable;
import app.matchapi.ProfileUpdateRequest;
import app.profile.HobbyPicker;

import com.velbetro.sayhi.SwipeActionBarActivity;

import common.customview.dragsquareimageinstant.DraggableSquareView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivityInstant extends SwipeActionBarActivity {

    private DraggableSquareView photoSquare;
    private TextView nameText;
    private RelativeLayout nameLayout;
    private RelativeLayout verifyLayout;
    private RelativeLayout ageLayout;
    private TextView ageText;
    private TextView starText;
    private TextView schoolText;
    private RelativeLayout schoolLayout;

    /**
     * Built from photoSquare in onCreate; its getImageUrls SparseArray is the grid's current
     * state, read by uploadProfile and hasUnsavedChanges.
     */
    private HobbyPicker hobbyPicker;
    /**
     * Opens AddSchoolActivityInstant from the school row; registered in onCreate, and its callback
     * submits the returned "addschool" value as "uv".
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> schoolLauncher;
    private SimpleFlowLayoutInstant filmFlow;
    private SimpleFlowLayoutInstant travelFlow;
    private SimpleFlowLayoutInstant foodFlow;
    private SimpleFlowLayoutInstant musicFlow;
    private SimpleFlowLayoutInstant sportFlow;
    private SimpleFlowLayoutInstant characterFlow;

    /**
     * Saved tags per hobby type, parsed from AccountManager2.hobbies in onCreate: 1 sport, 2
     * travel, 3 food, 4 character, 5 film, 6 music, matching fillHobbyTags. Each hobby row passes
     * its entry to the picker, and the hobby callback compares the result against it.
     */
    private SparseArray<String[]> hobbies;
    private TextView saveText;
    /**
     * Whether any hobby type was saved when the screen opened; it is set only in onCreate and
     * gates the hobby guide.
     */
    private boolean hasHobbies;
    /**
     * Launches SetHobbyActivityInstant for one hobby type; its callback uploads the merged hobbies
     * only when the returned tags differ.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent>  hobbyLauncher;
    /**
     * Self-reference set in onCreate before anything reads it; getActivity returns it, and
     * fillHobbyTags and the guide code use it as their Context.
     */
    private EditActivityInstant activity;
    private ScrollView scrollView;

    /**
     * Guide flags read from the "iPG", "iSG" and "iSH" preferences with a default of true, so each
     * guide stays eligible until something writes false; PhotoGuideGotItListener does so for the
     * photo guide.
     */
    private boolean showPhotoGuide;
    private boolean showVerifyGuide;
    private boolean showHobbyGuide;
    /**
     * True from the moment a guide task is posted until clearGuideShowing; while it is set, back
     * presses are ignored by both onKeyDown and the dispatcher callback.
     */
    private boolean guideShowing;
    /**
     * Row arrows, which get the bkg_edit_go_btn_left drawable in RTL layouts.
     */
    private ImageView ageArrow;
    private ImageView nameArrow;
    private ImageView schoolArrow;
    private ImageView sportArrow;
    private ImageView movieArrow;
    private ImageView foodArrow;
    private ImageView travelArrow;
    private ImageView characterArrow;
    private ImageView musicArrow;
    /**
     * Placeholders shown in place of an empty hobby flow; fillHobbyTags toggles them.
     */
    private TextView sportStartText;
    private TextView musicStartText;
    private TextView foodStartText;
    private TextView filmStartText;
    private TextView characterStartText;
    private TextView travelStartText;

    /**
     * Collects the grid images' file names, shows a progress dialog and, when ApiBase.checkReady
     * accepts, runs a MultiTaskRunnable on AccountManager2.executor. checkReady and the runnable
     * get the same callback, which forwards to onUploadResult with exitOnUploadSuccess; the dialog
     * is dismissed later by onSaveResult or, on error, by onHobbiesLoaded.
     */
    private void uploadProfile(boolean exitOnUploadSuccess) {
        final List<String> nameList;
        {
            SparseArray<String> uriMap = hobbyPicker.getImageUrls();
            nameList = new ArrayList<>(uriMap.size());
            String name;
            // Names follow the SparseArray's ascending key order; empty names from extractFileName
            // are dropped, so the list can be shorter than the number of filled slots.
            for (int i = 0; i < uriMap.size(); ++i) {
                name = ChatMessageUtils.extractFileName(uriMap.valueAt(i));
                if (!TextUtils.isEmpty(name)) {
                    nameList.add(name);
                }
            }
        }

        ChatDataHelper.showProgress(this, R.string.please_wait);
        // The callback may run off the UI thread; onUploadResult moves its work onto it with
        // runOnUiThread.
        ResultCallback uploadCallback = (status, result) ->
                onUploadResult(this, exitOnUploadSuccess, status, result);
        if (ApiBase.checkReady(this, uploadCallback)) {
            AccountManager2.executor.execute(
                    new MultiTaskRunnable(this, nameList, uploadCallback, 1));
        }
    }

    /**
     * Reports whether the grid differs from the saved photo list: non-null grid URLs are gathered
     * in key order, a size difference counts as a change, and each URL must equal
     * CdnConfig.filterImageHost plus the saved name at the same index. Example: saved ["a.jpg",
     * "b.jpg"] against grid [host+"a.jpg", host+"c.jpg"] gives true at index 1, while the same two
     * URLs in order give false.
     */
    private boolean hasUnsavedChanges() {
        ArrayList<String> newUrls = new ArrayList<>();
        SparseArray<String> uriMap = hobbyPicker.getImageUrls();
        for (int i = 0; i < uriMap.size(); i++) {
            // Empty slots hold null and are skipped, so gaps in the grid don't count toward the
            // size.
            if (uriMap.get(uriMap.keyAt(i)) != null) { // has img
                newUrls.add(uriMap.get(uriMap.keyAt(i)));
            }
        }
        int k;
        List<String> oldNames = AccountManager2.phoneNumbers;
        // A null saved list counts as empty, so any image in the grid then reads as a change.
        int oldSize = oldNames == null ? 0 : oldNames.size();
        boolean isChanged = newUrls.size() != oldSize;
        String oldUrl;
        // Only the common prefix is compared; extra entries on either side were already caught by
        // the size check.
        for (k = 0; k < newUrls.size() && k < oldSize; k++) {
            oldUrl = CdnConfig.filterImageHost + oldNames.get(k);
            if (!oldUrl.equals(newUrls.get(k))) {
                isChanged = true;
            }
        }
        return isChanged;
    }

    /**
     * Asks before leaving only when photo changes are unsaved; the dialog cannot be cancelled, so
     * one of its two buttons must be chosen. Without changes the screen closes through
     * ActivityFinisher.finish.
     */
    private void confirmExit() {

        if (hasUnsavedChanges()) {//dirty data check
            androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.quit_without_saving);
            builder.setPositiveButton(R.string.save, new EditDialogOkListener(this));
            builder.setNegativeButton(R.string.show_save_ask_no, new DialogButtonListener(this, 0));
            builder.show();
        } else {
            ActivityFinisher.finish(this, false);
        }
    }

    /**
     * Picks one of three states: verified when ChatMessageUtils.isFlag16Set accepts
     * ChatDataHelper.lastSyncTime, in progress when the "avatar_verifying" flag in the "rxs"
     * preferences is set, otherwise the verify icon with no status text. Runs in onCreate and
     * again from onSaveResult after that flag is cleared.
     */
    private void updateVerifyStatus() {
        ImageView verifyIv = findViewById(R.id.verify_iv);
        TextView tvVerified = findViewById(R.id.tv_verify_status);

        boolean flag16Set = ChatMessageUtils.isFlag16Set(ChatDataHelper.lastSyncTime);
        if (flag16Set) {
            verifyIv.setVisibility(View.GONE);
            tvVerified.setVisibility(View.VISIBLE);
            tvVerified.setText(R.string.avatar_verified);
        } else {
            boolean avatarVerifying = getSharedPreferences("rxs", Context.MODE_PRIVATE)
                    .getBoolean("avatar_verifying", false);
            if (avatarVerifying) {
                verifyIv.setVisibility(View.GONE);
                tvVerified.setVisibility(View.VISIBLE);
                tvVerified.setText(R.string.in_progress);
            } else {
                verifyIv.setVisibility(View.VISIBLE);
                tvVerified.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation; the closing screen plays dialog_out.
        overridePendingTransition(0, R.anim.dialog_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: both launchers are registered before the activity starts, as
        // registerForActivityResult requires, and activity and hobbies are set before the guide
        // checks and the final tag rendering that read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_instant);
        AppUtils.setStatusBarTransparent(EditActivityInstant.this, false);
        // From API 33 back presses also go through this dispatcher callback, which follows the
        // same rule as onKeyDown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackPressedDispatcher().addCallback(this,
                    new androidx.activity.OnBackPressedCallback(true) {

                        @Override
                        public void handleOnBackPressed() {
                            if (!guideShowing) {
                                confirmExitClicked(EditActivityInstant.this);
                            }
                        }
                    });
        }
        {
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult contract = new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult();
            androidx.activity.result.ActivityResultCallback callbackHolder = new EditActivityOwner(EditActivityInstant.this) {
                @Override
                public void onActivityResult(Object resultObject) {
                    ActivityResult result = (ActivityResult) resultObject;
                    Intent data = result.getData();
                    // Only a successful result with data is handled; a cancelled school picker
                    // changes nothing.
                    if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                        String baseUserVerification = "";// base data
                        if (AccountManager2.userVerification != null) {
                            baseUserVerification = AccountManager2.userVerification;
                        }
                        String newUserVerification = data.getStringExtra("addschool");
                        // Null on either side reads as "", so a request goes out only when the
                        // returned "addschool" text differs from AccountManager2.userVerification;
                        // for example "A" against "A" sends nothing.
                        if (!baseUserVerification.equals(newUserVerification != null ? newUserVerification : "")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("uv", newUserVerification);
                            ChatDataHelper.showProgress(EditActivityInstant.this, R.string.show_uploading);
                            // Inside this anonymous EditActivityOwner, this is the callback
                            // object, which EditUiCallback receives together with the new value.
                            ProfileUpdateRequest.submitProfileUpdate(EditActivityInstant.this, map, new EditUiCallback(this, newUserVerification));
                        }
                    }
                }
            };
            schoolLauncher = registerForActivityResult(contract, callbackHolder);
        }
        {
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult contract = new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult();
            // Receives the edited tags of one type ("type", default -1, and "d") and uploads the
            // full hobby set only when they differ from the saved tags of that type.
            androidx.activity.result.ActivityResultCallback callbackHolder = new androidx.activity.result.ActivityResultCallback() {
                @Override
                public void onActivityResult(Object resultObject) {
                    ActivityResult result = (ActivityResult) resultObject;
                    Intent data = result.getData();
                    if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                        SparseArray<String[]> newHobbies = new SparseArray<>();
                        int type = data.getIntExtra("type", -1);
                        String[] tags = data.getStringArrayExtra("d");
                        newHobbies.put(type, tags);
                        String[] hb = hobbies.get(type);
                        int hbLen = hb == null ? 0 : hb.length;
                        int tLen = tags == null ? 0 : tags.length;
                        // Unchanged means the same length with every returned tag found among the
                        // saved ones: saved [a, b] with returned [b, a] returns early, [a, c]
                        // uploads, and two empty lists return at the length-0 check, which also
                        // keeps a null tags array out of the loop. Duplicates are not told apart,
                        // so [a, a] against [a, b] also counts as unchanged.
                        if (hbLen == tLen) {
                            if (hbLen == 0) {
                                return;
                            }
                            List<String> ohobby = Arrays.asList(hb);
                            int localTagCount = 0;
                            for (int i = 0; i < tags.length; i++) {
                                if (ohobby.contains(tags[i])) {
                                    localTagCount++;
                                }
                            }
                            if (localTagCount == tags.length) {
                                return;
                            }
                        }
                        ChatDataHelper.showProgress(EditActivityInstant.this, R.string.show_uploading);
                        EditRunOnUiListener uploadCallback = new EditRunOnUiListener(EditActivityInstant.this, type);
                        HashMap<String, String> map = new HashMap<>(2);
                        // merge the changed type into the saved hobbies
                        SparseArray<String[]> allHobbies = ApiClient.parseHobbies(AccountManager2.hobbies);
                        // The base is reparsed from AccountManager2.hobbies rather than taken from
                        // the hobbies field, and the returned type replaces its entry whole.
                        for (int i = 0; i < newHobbies.size(); i++) {
                            allHobbies.put(newHobbies.keyAt(i), newHobbies.valueAt(i));
                        }
                        // Builds one JSON object keyed by the type as text, e.g.
                        // {"1":["run","swim"],"6":["jazz"]}; types whose array is null or empty
                        // are left out, so clearing a category removes its key.
                        JSONObject hobbyJson = new JSONObject();
                        for (int i = 0; i < allHobbies.size(); i++) {
                            int key = allHobbies.keyAt(i);
                            String[] values = allHobbies.get(key);
                            if (values != null && values.length > 0) {
                                JSONArray valueArray = new JSONArray();
                                for (String value : values) {
                                    valueArray.put(value);
                                }
                                try {
                                    hobbyJson.put(String.valueOf(key), valueArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The whole set goes out under "hob"; EditRunOnUiListener gets only the
                        // type that changed.
                        map.put("hob", hobbyJson.toString());
                        ProfileUpdateRequest.submitProfileUpdate(EditActivityInstant.this, map, uploadCallback);
                    }
                }
            };
            hobbyLauncher = registerForActivityResult(contract, callbackHolder);
        }
        // Must precede the preference reads below and fillHobbyTags, which all go through this
        // field.
        activity = this;
        hobbies = ApiClient.parseHobbies(AccountManager2.hobbies);// base tags data
        scrollView = findViewById(R.id.scrollView);
        showPhotoGuide = activity.getSharedPreferences("iPG", Context.MODE_PRIVATE)
                .getBoolean("isShownPhoto", true);
        showVerifyGuide = activity.getSharedPreferences("iSG", Context.MODE_PRIVATE)
                .getBoolean("isShownVerify", true);
        showHobbyGuide = activity.getSharedPreferences("iSH", Context.MODE_PRIVATE)
                .getBoolean("isShownHobby", true);
        saveText = findViewById(R.id.tv_save);
        saveText.setOnClickListener(v -> saveProfileClicked(this));
        sportStartText = findViewById(R.id.sport_start_tv);
        filmStartText = findViewById(R.id.film_start_tv);
        foodStartText = findViewById(R.id.food_start_tv);
        travelStartText = findViewById(R.id.travel_start_tv);
        characterStartText = findViewById(R.id.character_start_tv);
        musicStartText = findViewById(R.id.music_start_tv);
        // hasHobbies reflects only the state at creation; hobby edits made on this screen do not
        // update it.
        if (hobbies.size() == 0) {
            hasHobbies = false;
        } else {
            hasHobbies = true;
        }
        // At most one guide is queued, in the order photo, verify, hobby: the photo guide needs a
        // saved list with at most one entry (a null list skips it), verify needs an unverified
        // account, hobby needs no saved hobbies. The task runs 200 ms later on this thread's
        // looper, and guideShowing is set now so back stays blocked during the wait.
        if (showPhotoGuide && AccountManager2.phoneNumbers != null
                && AccountManager2.phoneNumbers.size() <= 1) {
            new Handler().postDelayed(photoGuideTask, 200);
            guideShowing = true;
        } else if (showVerifyGuide && !ChatMessageUtils.isFlag16Set(ChatDataHelper.lastSyncTime)) {
            new Handler().postDelayed(verifyGuideTask, 200);
            guideShowing = true;
        } else if (showHobbyGuide && !hasHobbies) {
            new Handler().postDelayed(hobbyGuideTask, 200);
            guideShowing = true;
        }
        Toolbar toolbar = findViewById(R.id.toolbar_edit);
        // Layout direction 0 is left-to-right and 1 is right-to-left; in RTL the navigation icon
        // also becomes bkg_edit_go_btn_right.
        if (!AppUtils.isRtl(this)) {
            toolbar.setLayoutDirection(0);
        } else {
            toolbar.setLayoutDirection(1);
            toolbar.setNavigationIcon(R.drawable.bkg_edit_go_btn_right);
        }
        Toolbar bar = toolbar;
        setSupportActionBar(bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        ageArrow = findViewById(R.id.togoArrow_age);
        nameArrow = findViewById(R.id.togoArrow_name);
        schoolArrow = findViewById(R.id.togoArrow_school);
        sportArrow = findViewById(R.id.togoArrow_sport);
        movieArrow = findViewById(R.id.togoArrow_movie);
        foodArrow = findViewById(R.id.togoArrow_food);
        travelArrow = findViewById(R.id.togoArrow_travel);
        characterArrow = findViewById(R.id.togoArrow_chara);
        musicArrow = findViewById(R.id.togoArrow_music);
        if (AppUtils.isRtl(this)) {
            ageArrow.setImageDrawable(getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
            nameArrow.setImageDrawable(getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
            schoolArrow.setImageDrawable(getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
            sportArrow.setImageDrawable(getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
            movieArrow.setImageDrawable(getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
            foodArrow.setImageDrawable(getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
            travelArrow.setImageDrawable(getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
            characterArrow.setImageDrawable(getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
            musicArrow.setImageDrawable(getResources().getDrawable(R.drawable.bkg_edit_go_btn_left));
        }

        photoSquare = findViewById(R.id.drag_square);
        hobbyPicker = new HobbyPicker(photoSquare);
        // Called on the UI thread, runOnUiThread runs this at once, so the grid holds the saved
        // photos before the listeners below are attached; code 0 takes the success path.
        runOnUiThread(() -> onHobbiesLoaded(this, 0));

        photoSquare.setActionListener(new SquareDragListener());
        // Returning false leaves drag handling to the grid; on each finger lift or cancel the save
        // text is shown exactly while hasUnsavedChanges reports a difference.
        photoSquare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v,
                                   MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (isDirty(EditActivityInstant.this)) {
                        getSaveText(EditActivityInstant.this).setVisibility(View.VISIBLE);
                    } else {
                        getSaveText(EditActivityInstant.this).setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        verifyLayout = findViewById(R.id.verify_rl);
        verifyLayout.setOnClickListener(new DismissListener(this, 2));
        updateVerifyStatus();

        nameLayout = findViewById(R.id.name_rl);
        nameText = findViewById(R.id.name_tv);
        nameText.setText(AccountManager2.nickname);
        // The current name is passed under "n" only when non-empty; the dialog then preselects it.
        nameLayout.setOnClickListener(v -> {
            String oldName = AccountManager2.nickname;
            SetNameDialogFragment dialogFragment = new SetNameDialogFragment();
            if (!TextUtils.isEmpty(oldName)) {
                Bundle bl = new Bundle();
                bl.putString("n", oldName);
                dialogFragment.setArguments(bl);
            }
            dialogFragment.show(getSupportFragmentManager(), "SetNameDialogFragment");
        });

        ageLayout = findViewById(R.id.age_rl);
        ageText = findViewById(R.id.age_tv);
        long bd = AccountManager2.birthday;
        // The age is computed once here; later changes go through updateBirthday, which hands the
        // new age string to EditStringLongListener.
        final String ageStr = "" + AppUtils.getAgeYears(bd);
        ageText.setText(ageStr);
        ageLayout.setOnClickListener(v -> {
            DatePickFragment dph = new DatePickFragment();
            dph.show(EditActivityInstant.this.getSupportFragmentManager(),
                    "DatePickFragment");
        });
        starText = findViewById(R.id.star_tv);
        // A zero birthday means none is saved, and the zodiac text is then left as the layout has
        // it.
        if (bd != 0L) {
            starText.setText(AppUtils.getZodiacName(this, bd));
        }

        sportFlow = findViewById(R.id.likesport_sf);
        RelativeLayout sportRl = findViewById(R.id.likesport_rl);
        // Each hobby row sends its saved tags under "d" (null when the type has none) and its type
        // number, which must match fillHobbyTags; the result comes back through hobbyLauncher's
        // callback.
        sportRl.setOnClickListener(v -> {
            Intent sportIntent = new Intent();
            sportIntent.setClass(getActivity(this), SetHobbyActivityInstant.class);
            String[] tags = hobbies.get(1);
            sportIntent.putExtra("d", tags);
            sportIntent.putExtra("type", 1);
            getHobbyLauncher(this).launch(sportIntent);
        });
        musicFlow = findViewById(R.id.likemusic_sf);
        RelativeLayout musicRl = findViewById(R.id.likemusic_rl);
        musicRl.setOnClickListener(v -> {
            Intent musicIntent = new Intent();
            musicIntent.setClass(getActivity(this), SetHobbyActivityInstant.class);
            String[] tags = hobbies.get(6);
            musicIntent.putExtra("d", tags);
            musicIntent.putExtra("type", 6);
            getHobbyLauncher(this).launch(musicIntent);
        });
        foodFlow = findViewById(R.id.likefood_sf);
        RelativeLayout foodRl = findViewById(R.id.likefood_rl);
        foodRl.setOnClickListener(v -> {
            Intent foodIntent = new Intent();
            foodIntent.setClass(getActivity(this), SetHobbyActivityInstant.class);
            String[] tags = hobbies.get(3);
            foodIntent.putExtra("d", tags);
            foodIntent.putExtra("type", 3);
            getHobbyLauncher(this).launch(foodIntent);
        });
        filmFlow = findViewById(R.id.likefilm_sf);
        RelativeLayout filmRl = findViewById(R.id.likefilm_rl);
        filmRl.setOnClickListener(v -> {
            Intent filmIntent = new Intent();
            filmIntent.setClass(getActivity(this), SetHobbyActivityInstant.class);
            String[] tags = hobbies.get(5);
            filmIntent.putExtra("d", tags);
            filmIntent.putExtra("type", 5);
            getHobbyLauncher(this).launch(filmIntent);
        });
        characterFlow = findViewById(R.id.likecharacter_sf);
        RelativeLayout characterRl = findViewById(R.id.likecharacter_rl);
        characterRl.setOnClickListener(v -> {
            Intent characterIntent = new Intent();
            characterIntent.setClass(getActivity(this), SetHobbyActivityInstant.class);
            String[] tags = hobbies.get(4);
            characterIntent.putExtra("d", tags);
            characterIntent.putExtra("type", 4);
            getHobbyLauncher(this).launch(characterIntent);
        });
        travelFlow = findViewById(R.id.liketravel_sf);
        RelativeLayout travelRl = findViewById(R.id.liketravel_rl);
        travelRl.setOnClickListener(v -> {
            Intent travelIntent = new Intent();
            travelIntent.setClass(getActivity(this), SetHobbyActivityInstant.class);
            String[] tags = hobbies.get(2);
            travelIntent.putExtra("d", tags);
            travelIntent.putExtra("type", 2);
            getHobbyLauncher(this).launch(travelIntent);
        });
        schoolLayout = findViewById(R.id.school_rl);
        schoolText = findViewById(R.id.addschool_start_tv);
        if (AccountManager2.userVerification != null) {
            schoolText.setText(AccountManager2.userVerification);
        }
        // The current school text is handed over as "currentMyschool" only when non-empty; the
        // result returns through schoolLauncher.
        schoolLayout.setOnClickListener(v -> {
            Intent addSchoolIntent = new Intent();
            if (getSchoolText(this).getText().toString().length() != 0) {
                addSchoolIntent.putExtra("currentMyschool",
                        getSchoolText(this).getText().toString());
            }
            addSchoolIntent.setClass(getActivity(this), AddSchoolActivityInstant.class);
            getSchoolLauncher(this).launch(addSchoolIntent);
        });

        // Renders the saved tags; types outside 1 to 6 are ignored by fillHobbyTags.
        for (int i = 0; i < hobbies.size(); i++) {
            int type = hobbies.keyAt(i);
            List<String> hobbyTags = Arrays.asList(hobbies.get(type));
            fillHobbyTags(type, hobbyTags);
        }
    }

    /**
     * Always dismisses the progress dialog first. Code 0 fills grid slots from index 0 and stops
     * at the shorter of photoSquare.getMaxImageCount() and the name list, and a null list stops there. Any other
     * code only shows the error toast; onUploadResult passes -1.
     */
    public static void onHobbiesLoaded(EditActivityInstant activity, int code) {
        ChatDataHelper.dismissProgress();
        if (code == 0) {//load success
            List<String> phoneNameList = AccountManager2.phoneNumbers;
            if (phoneNameList == null) {
                return;
            }
            // Example: with getMaxImageCount() of 6 and three saved names, slots 0 to 2 get
            // ChatMessageUtils.resolveIconPath of each name and slots 3 to 5 are not touched.
            for (int i = 0; i < Math.min(activity.photoSquare.getMaxImageCount(), phoneNameList.size()); i++) {
                activity.photoSquare.setImage(ChatMessageUtils.resolveIconPath(phoneNameList.get(i)), i);
            }
        } else {//error occured
            AppUtils.showShortToast(activity, R.string.error_try_later);
        }
    }

    /**
     * Used by the save text and menu item 1; it passes false, so a successful upload keeps the
     * screen open and shows PhotoScoreDialog.
     */
    private static void saveProfileClicked(EditActivityInstant a) {
        a.uploadProfile(false);
    }

    /**
     * Redraws one hobby flow: the type picks the flow and its placeholder, unknown types return
     * untouched, the flow is cleared, and then either the placeholder shows for a null or empty
     * list or one styled TextView per tag is added and the placeholder hidden. Call only after
     * onCreate has set the views and the activity field.
     */
    public final void fillHobbyTags(int type, List<String> tags) {
        SimpleFlowLayoutInstant hobbyTv = null;
        TextView startTv = null;

        if (type == 1) {
            hobbyTv = sportFlow;
            startTv = sportStartText;
        } else if (type == 2) {
            hobbyTv = travelFlow;
            startTv = travelStartText;
        } else if (type == 3) {
            hobbyTv = foodFlow;
            startTv = foodStartText;
        } else if (type == 4) {
            hobbyTv = characterFlow;
            startTv = characterStartText;
        } else if (type == 5) {
            hobbyTv = filmFlow;
            startTv = filmStartText;
        } else if (type == 6) {
            hobbyTv = musicFlow;
            startTv = musicStartText;
        }

        if (hobbyTv == null || startTv == null) {
            return;
        }
        hobbyTv.removeAllViews();
        if (tags == null || tags.size() == 0) {
            startTv.setVisibility(View.VISIBLE);
        } else {
            // One margin object with 2 dp on each side is shared by every tag view.
            ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.leftMargin = AppUtils.dpToPx(activity, 2);
            param.rightMargin = AppUtils.dpToPx(activity, 2);
            param.topMargin = AppUtils.dpToPx(activity, 2);
            param.bottomMargin = AppUtils.dpToPx(activity, 2);
            for (int j = 0; j < tags.size(); j++) {
                startTv.setVisibility(View.GONE);
                String tag = tags.get(j);
                TextView tv = new TextView(this);
                // Tags are trimmed for display only; the stored strings keep their spaces.
                tv.setText(tag.trim());
                tv.setBackground(getResources().getDrawable(R.drawable.tagtv_bkg));
                tv.setPadding(AppUtils.dpToPx(activity, 20),
                        AppUtils.dpToPx(activity, 5),
                        AppUtils.dpToPx(activity, 20),
                        AppUtils.dpToPx(activity, 5));
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.text_check_bar));
                hobbyTv.addView(tv, param);
            }
        }
    }

    /**
     * Birthday picker dialog; it reads AccountManager2.birthday itself and reports a changed date
     * back through the hosting EditActivityInstant.
     */
    public static class DatePickFragment extends androidx.fragment.app.DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Default to the saved birthday, or 19 years ago when none is set

            long base = AccountManager2.birthday == 0 ? System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365 * 19 : AccountManager2.birthday;
            // Nineteen years are counted as 19 × 365 = 6935 days with no leap days, so the default
            // lands a few days after the date exactly 19 calendar years back.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(base);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            int uiModeDialog = android.R.style.Theme_Material_Light_Dialog;
            int currentNightMode = getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            // UI_MODE_NIGHT_UNDEFINED matches neither case and keeps the light theme.
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    uiModeDialog = android.R.style.Theme_Material_Light_Dialog;
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    // device default dark dialog theme
                    uiModeDialog = 4;
                    break;
            }
            Dialog dialog = new DatePickerDialog(getActivity(), uiModeDialog, this, year,
                    month, day);
            dialog.setTitle(R.string.hint_set_birthday);
            return dialog;
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // Calendar.set(year, month, day) keeps the saved birthday's time of day, or the current
            // one when none is set, so picking the saved date again sends nothing. The update is
            // forwarded only when the host is this activity.
            Calendar calendar = Calendar.getInstance();
            if (AccountManager2.birthday != 0) {
                calendar.setTimeInMillis(AccountManager2.birthday);
            }
            calendar.set(year, month, day);
            long newBirthday = calendar.getTimeInMillis();
            if (newBirthday != AccountManager2.birthday) {
                FragmentActivity self = getActivity();
                if (self instanceof EditActivityInstant) {
                    ((EditActivityInstant) self).updateBirthday(newBirthday);
                }
            }
        }
    }

    /**
     * Sends the new birthday as epoch milliseconds in decimal under "bir"; the age string is
     * computed before the request and handed with the millis to EditStringLongListener.
     */
    private void updateBirthday(long newBirthday) {
        String ageStr = "" + AppUtils.getAgeYears(newBirthday);
        HashMap<String, String> map = new HashMap<>();
        map.put("bir", String.valueOf(newBirthday));
        ChatDataHelper.showProgress(EditActivityInstant.this, R.string.show_uploading);
        ProfileUpdateRequest.submitProfileUpdate(EditActivityInstant.this, map,
                new EditStringLongListener(EditActivityInstant.this, ageStr, newBirthday));
    }


    /**
     * Shared entry point for the back key, the back dispatcher callback and the home button.
     */
    static void confirmExitClicked(EditActivityInstant a) {
        a.confirmExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a guide is showing, the back key returns false without reaching super, so it is
        // not handled here; otherwise it opens the exit check and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guideShowing) {
                return false;
            } else {
                confirmExitClicked(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same exit check as back.
        if (item.getItemId() == android.R.id.home) {
            confirmExitClicked(this);
            return true;
        }
        if (item.getItemId() == 1) {
            saveProfileClicked(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queued from onCreate when the photo guide is due; it is created with the instance, before
     * onCreate runs.
     */
    private final Runnable photoGuideTask = new PhotoGuideStarterInstant(this);

    /**
     * Status 0 hands the result to onSaveResult on the UI thread. Any other status is dropped when
     * the activity is finishing or destroyed; otherwise onHobbiesLoaded with -1 dismisses the
     * progress dialog and shows the error toast, and a second runnable is posted after it.
     */
    public static void onUploadResult(EditActivityInstant activity, boolean exitOnUploadSuccess, int status, Object result) {
        if (status == 0) {//upload success
            activity.runOnUiThread(() -> onSaveResult(activity, result, exitOnUploadSuccess));
        } else {//error
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(() -> onHobbiesLoaded(activity, -1));
            activity.runOnUiThread(new androidx.lifecycle.y_2(activity, 4));
        }
    }

    /**
     * Success means result is Boolean true. With exitOnUploadSuccess it sets result code 123 and
     * finishes; without it, an "sVn" timestamp in "rxs" under 72 hours (259,200,000 ms) old clears
     * the avatar-verifying flag and refreshes the status, then PhotoScoreDialog opens unless the
     * activity is closing. A missing "sVn" reads 0, so the elapsed time is the whole current epoch
     * time and the check fails.
     */
    public static void onSaveResult(EditActivityInstant activity,
                                    Object result, boolean exitOnUploadSuccess) {
        ChatDataHelper.dismissProgress();
        final boolean isSuccess = (result instanceof Boolean && (boolean) result);
        if (isSuccess) {
            if (exitOnUploadSuccess) {
                activity.setResult(123);
                activity.finish();
            } else {
                long apt = activity.getSharedPreferences("rxs", Context.MODE_PRIVATE).getLong("sVn", 0L);
                long now = System.currentTimeMillis();
                if (now - apt < 1000L * 60 * 60 * 72) {
                    AppPrefs.setAvatarVerifying(activity, false);
                    activity.updateVerifyStatus();
                }
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                MyProfileActivityInstant.PhotoScoreDialog til =
                        new MyProfileActivityInstant.PhotoScoreDialog(activity, AccountManager2.accountState);
                til.show();
            }
        } else if (exitOnUploadSuccess) {
            activity.finish();
        }
        activity.invalidateOptionsMenu();
    }

    /**
     * Name entry dialog; the previous name comes in under "n" and saveName compares against it.
     */
    public static class SetNameDialogFragment extends androidx.fragment.app.DialogFragment {
        public static final int DEFAULT_MODE = 0;
        /**
         * Defaults to "" so a missing argument compares as no previous name.
         */
        private String oldName = "";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                oldName = getArguments().getString("n", "");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // requestWindowFeature has to run before the dialog's content view is set.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            return inflater.inflate(R.layout.custom_alert_builder_et, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            View root = getView();
            final EditText et = root.findViewById(R.id.et);
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            if (!TextUtils.isEmpty(oldName)) {
                et.setText(oldName);
                // Selecting the old name lets the first keystroke replace it.
                et.selectAll();
            }
            root.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.img_rise_big);
            root.findViewById(R.id.iv_banner).setBackgroundResource(R.drawable.alert_dialog_banner_bkg);
            root.findViewById(R.id.iv_banner_img).setBackgroundResource(R.drawable.alert_dialog_banner_img);

            TextView tvTitle = root.findViewById(R.id.title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.name);

            Button saveBtn = root.findViewById(R.id.bt_action);
            saveBtn.setText(R.string.ok);
            saveBtn.setOnClickListener(new ClickDispatcher(1, this, et));
            Dialog dialog = getDialog();
            dialog.setOnShowListener(new ShowKeyboardListener(this, et));
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            // getDialog is null when the fragment is not shown as a dialog, and the window setup
            // is then skipped.
            if (dialog == null) {
                return;
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Dims the screen behind to 30% and makes the window background transparent so only
            // the inflated layout draws; the keyboard is asked to show with it.
            windowParams.dimAmount = 0.30f;
            window.setAttributes(windowParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        /**
         * Trims the input; an empty result just closes the dialog. A non-empty name different from
         * oldName is sent through the host's updateName when the host is EditActivityInstant.
         * Example: old "Ann" and input " Ann " trim to equal, so no request is made. Exceptions
         * from dismiss are swallowed only in the non-empty branch.
         */
        public static void saveName(SetNameDialogFragment set, EditText et) {
            String newName = et.getText().toString().trim();
            if (newName.length() > 0) {
                FragmentActivity dv = set.getActivity();
                if (!set.oldName.equals(newName) && dv instanceof EditActivityInstant) {
                    ((EditActivityInstant) dv).updateName(newName);
                }
                try {
                    set.dismiss();
                } catch (Exception ignored) {

                }
            } else {
                set.dismiss();
            }
        }
    }

    /**
     * Sends the name under "n"; EditStringListener receives the new name for the reply.
     */
    private void updateName(String newName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("n", newName);
        ChatDataHelper.showProgress(EditActivityInstant.this, R.string.show_uploading);
        ProfileUpdateRequest.submitProfileUpdate(EditActivityInstant.this, map, new EditStringListener(EditActivityInstant.this, newName));
    }


    /**
     * Scrolls down by half the screen height, places the guide box over the verify row, shows the
     * touch-consuming overlay and wires its got-it button. The row position is read right after
     * smoothScrollTo starts, and enterHeight is subtracted to aim at where the row sits after the
     * scroll: a screen height of 2000 gives 1000, and a row at y 1400 gets a top margin of 400.
     */
    static void showVerifyGuide(EditActivityInstant a) {
        int[] u = AppUtils.getScreenSize(a);
        int enterHeight = u[1] / 2;
        a.scrollView.smoothScrollTo(0, enterHeight);
        int[] loc = new int[2];
        a.verifyLayout.getLocationOnScreen(loc);

        RelativeLayout guiderl = a.findViewById(R.id.verify_rl_guide);
        ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) guiderl.getLayoutParams();

        params.setMargins(loc[0], loc[1] - enterHeight, 0, 0);
        guiderl.setLayoutParams(params);

        RelativeLayout rl = a.findViewById(R.id.verify_rl_guide_total);
        rl.setVisibility(View.VISIBLE);
        rl.setOnTouchListener(new TouchConsumer(0));
        View gotit = a.findViewById(R.id.gotit_btn);
        gotit.setOnClickListener(new ChatFragment(a, rl));
    }

    /**
     * Scrolls to the bottom, since the child height minus the scroll view height is the furthest
     * scroll offset (3000 − 1800 = 1200), then picks the arrow drawable for the layout direction
     * and shows the touch-consuming overlay with its got-it button wired to
     * HobbyBannerClickListener.
     */
    protected static void showHobbyGuide(EditActivityInstant addProfileActivInstant) {
        LinearLayout hobbyll = addProfileActivInstant.findViewById(R.id.scrollView_child_ll);

        int excessheight = hobbyll.getMeasuredHeight() - addProfileActivInstant.scrollView.getHeight();
        addProfileActivInstant.scrollView.smoothScrollTo(0, excessheight);
        RelativeLayout guiderlhobby = addProfileActivInstant.findViewById(R.id.hobby_ll_guide_total);
        ImageView arrow = addProfileActivInstant.findViewById(R.id.guide_arrowdown_hobby);
        if (AppUtils.isRtl(addProfileActivInstant.activity)) {
            arrow.setBackground(addProfileActivInstant.activity.getResources().getDrawable(R.drawable.guide_arrowdown_rtl));
        } else {
            arrow.setBackground(addProfileActivInstant.activity.getResources().getDrawable(R.drawable.guide_arrowdown3x));
        }
        guiderlhobby.setVisibility(View.VISIBLE);
        guiderlhobby.setOnTouchListener(new TouchConsumer(0));
        View guide_btn_hobby = addProfileActivInstant.findViewById(R.id.gotit_btn_hobby);
        guide_btn_hobby.setOnClickListener(new HobbyBannerClickListener(addProfileActivInstant, guiderlhobby));
    }

    /**
     * Posted from onCreate through a Handler on the main thread, so the runOnUiThread inside runs
     * the guide at once.
     */
    private Runnable verifyGuideTask = new Runnable() {
        @Override
        public void run() {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    EditActivityInstant.showVerifyGuide(EditActivityInstant.this);
                }
            };
            runOnUiThread(r);
        }
    };

    private Runnable hobbyGuideTask = new Runnable() {
        @Override
        public void run() {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    EditActivityInstant.showHobbyGuide(EditActivityInstant.this);
                }
            };
            runOnUiThread(r);
        }
    };


    // static accessor

    static boolean isDirty(EditActivityInstant activity) {
        return activity.hasUnsavedChanges();
    }

    static TextView getSchoolText(EditActivityInstant activity) {
        return activity.schoolText;
    }

    static TextView getNameText(EditActivityInstant activity) {
        return activity.nameText;
    }

    static TextView getAgeText(EditActivityInstant activity) {
        return activity.ageText;
    }

    static TextView getStarText(EditActivityInstant activity) {
        return activity.starText;
    }

    static SparseArray getHobbies(EditActivityInstant activity) {
        return activity.hobbies;
    }

    /**
     * Replaces the hobbies field with an unchecked SparseArray; the hobby rows and the hobby
     * callback read String[] values from it.
     */
    static void setHobbies(EditActivityInstant activity, SparseArray hobbies) {
        activity.hobbies = hobbies;
    }

    static boolean hasHobbies(EditActivityInstant activity) {
        return activity.hasHobbies;
    }

    static TextView getSaveText(EditActivityInstant activity) {
        return activity.saveText;
    }

    static boolean isGuideShowing(EditActivityInstant activity) {
        return activity.guideShowing;
    }

    /**
     * Ends guide mode, so back presses reach the exit check again.
     */
    static void clearGuideShowing(EditActivityInstant activity) {
        activity.guideShowing = false;
    }

    static boolean isHobbyGuideShown(EditActivityInstant activity) {
        return activity.showHobbyGuide;
    }

    static boolean isVerifyGuideShown(EditActivityInstant activity) {
        return activity.showVerifyGuide;
    }

    static androidx.activity.result.ActivityResultLauncher getSchoolLauncher(EditActivityInstant activity) {
        return activity.schoolLauncher;
    }

    static androidx.activity.result.ActivityResultLauncher getHobbyLauncher(EditActivityInstant activity) {
        return activity.hobbyLauncher;
    }

    static EditActivityInstant getActivity(EditActivityInstant activ) {
        return activ.activity;
    }

    /**
     * Dismisses the dialog before retrying the upload with the same exit choice.
     */
    public static void retryUploadOnDismiss(EditActivityInstant activity, boolean exitOnSuccess, DialogInterface dialog) {
        dialog.dismiss();
        activity.uploadProfile(exitOnSuccess);
    }

    public static final int DEFAULT_MODE = 0;

    /**
     * The school picker's result callback; activity is the screen.
     */
    abstract static class EditActivityOwner implements androidx.activity.result.ActivityResultCallback {
        final EditActivityInstant activity;

        EditActivityOwner(EditActivityInstant activity) {
            this.activity = activity;
        }
    }
}
