/*
 * Shows the new-match screen for the instant variant, with the same layout and animations as
 * GotMatchActivity but fetching the other user through TrackingInstant.getUserInfo. The other
 * user's id and photo id come from intent extras. Photos load with Glide, the caption and badge
 * slide in from opposite sides, and the chat, swipe and quick-send controls are wired. A failed
 * lookup is printed and treated as an unknown user, which leaves the name blank and the send
 * controls unwired. A random greeting is still requested through GreetingCacheLegacy.
 */
package app.telvidex.school;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AccountManager2;
import app.account.ChatMessageUtils;
import app.account.CdnConfig;
import app.chat.EditTextClickListener;
import app.chat.model.ChatUser;
import com.bumptech.glide.request.RequestOptions;
import app.image.ImageTransformation;
import app.match.EditTextListener;
import app.billing.GreetingCacheLegacy;
import app.async.TextBuilder;

import common.customview.MyEditTextInstant;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class GotMatchActivityInstant extends AppCompatActivity {

    private ImageView myPhotoView;
    private ImageView otherPhotoView;
    private TextView matchText;
    private String photoId;
    private ImageView newMatchView;
    private ChatUser match;
    private TextView toChatButton;
    private TextView swipeButton;
    private ImageView matchPhotoView;
    private String otherUserId;
    /**
     * Static and overwritten by each onCreate of this class; it is separate from
     * GotMatchActivity.screenWidth.
     */
    public static int screenWidth;
    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void finish() {
        super.finish();
        // The exit plays R.anim.dialog_out with no enter animation for the revealed screen.
        overridePendingTransition(0, R.anim.dialog_out);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_gotmatch);

        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        final Intent intent = getIntent();
        otherUserId = intent.getStringExtra("app.him.dt");
        ChatUser userInfo = null;
        // Any exception from the lookup leaves userInfo null, so the caption below falls back to
        // an empty name.
        try {
            ExecutorService executor = AccountManager2.executor;
            userInfo = TrackingInstant.getUserInfo(this, otherUserId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        match = userInfo;
        photoId = intent.getStringExtra("app.him.dt2");
        matchPhotoView = (ImageView) findViewById(R.id.match_photo_iv);
        // Built by TextBuilder.build from the filtered image host, the photo id and "_l", then
        // reused for both the match photo and the right-hand photo.
        String photoUrl = TextBuilder.build(new StringBuilder().append(CdnConfig.filterImageHost), photoId, "_l");
        com.bumptech.glide.Glide.with(matchPhotoView).load(photoUrl).apply(RequestOptions.bitmapTransform(new ImageTransformation(0))).into(matchPhotoView);
        myPhotoView = (ImageView) findViewById(R.id.iv_me_left);
        otherPhotoView = (ImageView) findViewById(R.id.iv_other_right);
        ImageView iv_match = (ImageView) findViewById(R.id.match_like);


        List photos = AccountManager2.phoneNumbers;
        // The own photo comes from the first entry of AccountManager2.phoneNumbers via
        // toLargeName. A null or empty list loads a null model, so Glide clears the view.
        if (photos != null && photos.size() > 0) {
            com.bumptech.glide.Glide.with(this).load(ChatMessageUtils.toLargeName((String) AccountManager2.phoneNumbers.get(0))).apply(new RequestOptions()).into(myPhotoView);
        } else {
            com.bumptech.glide.Glide.with(this).load((String) null).apply(new RequestOptions()).into(myPhotoView);
        }
        com.bumptech.glide.Glide.with(this).load(photoUrl).apply(new RequestOptions()).into(otherPhotoView);
        matchText = (TextView) findViewById(R.id.tv_match);
        matchText.setText(String.format(getResources().getString(R.string.gotmatch_tv), match != null ? match.getNickname() : ""));
        newMatchView = (ImageView) findViewById(R.id.iv_newmatch);
        AnimatorSet va = new AnimatorSet();
        matchText.setVisibility(View.VISIBLE);
        // The caption slides in from 1000 pixels to the left over 500 ms, with an
        // anticipate-overshoot motion.
        ObjectAnimator heightYAnimator = ObjectAnimator.ofFloat(matchText, "translationX", -1000, 0);
        va.setInterpolator(new AnticipateOvershootInterpolator());
        va.setDuration(500);
        va.playTogether(heightYAnimator);
        va.setTarget(matchText);
        va.start();

        AnimatorSet vass = new AnimatorSet();
        newMatchView.setVisibility(View.VISIBLE);
        // The badge starts at screenWidth + 200 and slides to 0; on a 1080-pixel display, for
        // example, it begins at 1280.
        ObjectAnimator heightYAnimator1 = ObjectAnimator.ofFloat(newMatchView, "translationX", screenWidth + 200, 0);
        vass.setInterpolator(new AnticipateOvershootInterpolator());
        vass.setDuration(500);
        vass.playTogether(heightYAnimator1);
        vass.setTarget(newMatchView);
        vass.start();

        toChatButton = (TextView) findViewById(R.id.tochat_btn);
        swipeButton = (TextView) findViewById(R.id.swiping_btn);
        toChatButton.setOnClickListener(new GotMatchStartClickListener(this));
        swipeButton.setOnClickListener(new FinishOnClickListener(this));
        MyEditTextInstant editText = (MyEditTextInstant) findViewById(R.id.et);

        ChatUser u = null;
        // The user is fetched a second time. If this lookup throws or returns null, the send
        // button and the submit listener are not set.
        try {
            u = TrackingInstant.getUserInfo(this, otherUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (u != null) {
            findViewById(R.id.bt_send).setOnClickListener(new EditTextClickListener(2, this, editText));
            ActivityActionCallback listener = new ActivityActionCallback(this, 3);
            editText.setOnSubmitListener(new EditTextListener(this, listener, 1));
        }


        // Unlike the send controls, the greeting request does not depend on the lookup succeeding.
        GreetingCacheLegacy.sendRandomHello(this, new IntroPurchaseCallback(4, this, editText));


    }


}
