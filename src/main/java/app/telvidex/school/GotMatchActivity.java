/*
 * Shows the screen for a new match with another user, whose id and photo id arrive as intent
 * extras. It loads the match photo, the user's own photo and the other user's photo with Glide,
 * and slides the caption and badge in from opposite sides. It also wires the chat, keep-swiping
 * and quick-send controls. Sending is wired only when ChatManager knows the other user, while a
 * random greeting is requested for the text field in every case.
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

import app.account.AccountManager;
import app.account.ChatManager;
import app.account.ChatMessageUtils;
import app.account.CdnConfig;
import app.account.NotificationHelper;
import app.chat.ActionClickListener3;
import app.chat.ListenerDispatcher;
import app.chat.model.ChatUser;
import com.bumptech.glide.request.RequestOptions;
import app.image.ImageTransformation;
import app.match.EditTextListener;
import app.billing.GreetingCache;
import app.async.TextBuilder;

import common.customview.MyEditText;

import java.util.List;

public class GotMatchActivity extends AppCompatActivity {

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
     * Static and rewritten by every onCreate, so it holds the display width seen by the most
     * recently created instance.
     */
    public static int screenWidth;
    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void finish() {
        super.finish();
        // Plays R.anim.dialog_out as the exit, with no enter animation for the screen underneath.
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
        // "app.him.dt" carries the other user's id and "app.him.dt2" the photo id; either is null
        // when its extra is missing.
        otherUserId = intent.getStringExtra("app.him.dt");
        match = ChatManager.getChatUser(this, otherUserId);
        photoId = intent.getStringExtra("app.him.dt2");
        NotificationHelper.cancel2(this, otherUserId);
        matchPhotoView = (ImageView) findViewById(R.id.match_photo_iv);
        // Built by TextBuilder.build from the filtered image host, the photo id and the suffix
        // "_l". The same URL feeds both the transformed match photo and the right-hand photo.
        final String photoUrl = TextBuilder.build(new StringBuilder().append(CdnConfig.filterImageHost), photoId, "_l");
        com.bumptech.glide.Glide.with(matchPhotoView).load(photoUrl).apply(RequestOptions.bitmapTransform(new ImageTransformation(0))).into(matchPhotoView);
        myPhotoView = (ImageView) findViewById(R.id.iv_me_left);
        otherPhotoView = (ImageView) findViewById(R.id.iv_other_right);
        ImageView iv_match = (ImageView) findViewById(R.id.match_like);


        List photos = AccountManager.phoneNumbers;
        // The first entry of AccountManager.phoneNumbers, passed through toLargeName, supplies the
        // user's own photo. With a null or empty list a null model is loaded, so Glide clears the
        // view instead of leaving an older image.
        if (photos != null && photos.size() > 0) {
            com.bumptech.glide.Glide.with(this).load(ChatMessageUtils.toLargeName((String) AccountManager.phoneNumbers.get(0))).apply(new RequestOptions()).into(myPhotoView);
        } else {
            com.bumptech.glide.Glide.with(this).load((String) null).apply(new RequestOptions()).into(myPhotoView);
        }
        com.bumptech.glide.Glide.with(this).load(photoUrl).apply(new RequestOptions()).into(otherPhotoView);
        matchText = (TextView) findViewById(R.id.tv_match);
        // A match that ChatManager does not know gives an empty name in the formatted caption
        // rather than failing.
        matchText.setText(String.format(getResources().getString(R.string.gotmatch_tv), match != null ? match.getNickname() : ""));
        newMatchView = (ImageView) findViewById(R.id.iv_newmatch);
        AnimatorSet va = new AnimatorSet();
        matchText.setVisibility(View.VISIBLE);
        // The caption starts 1000 pixels left of its place and slides in over 500 ms. The
        // anticipate-overshoot interpolator pulls it back briefly and overshoots before it
        // settles.
        ObjectAnimator heightYAnimator = ObjectAnimator.ofFloat(matchText, "translationX", -1000, 0);
        va.setInterpolator(new AnticipateOvershootInterpolator());
        va.setDuration(500);
        va.playTogether(heightYAnimator);
        va.setTarget(matchText);
        va.start();

        AnimatorSet vass = new AnimatorSet();
        newMatchView.setVisibility(View.VISIBLE);
        // The badge starts past the right edge: on a 1080-pixel-wide display it begins at 1280 and
        // slides to 0, moving opposite to the caption.
        ObjectAnimator heightYAnimator1 = ObjectAnimator.ofFloat(newMatchView, "translationX", screenWidth + 200, 0);
        vass.setInterpolator(new AnticipateOvershootInterpolator());
        vass.setDuration(500);
        vass.playTogether(heightYAnimator1);
        vass.setTarget(newMatchView);
        vass.start();

        toChatButton = (TextView) findViewById(R.id.tochat_btn);
        swipeButton = (TextView) findViewById(R.id.swiping_btn);
        toChatButton.setOnClickListener(new GotMatchChatClickListener(this));
        swipeButton.setOnClickListener(new GotMatchFinishClickListener(this));
        MyEditText et = (MyEditText) findViewById(R.id.et);
        // Looked up again rather than reusing match. Without a known user, the send button and the
        // submit listener stay unset.
        ChatUser u = ChatManager.getChatUser(this, otherUserId);
        if (u != null) {
            findViewById(R.id.bt_send).setOnClickListener(new ActionClickListener3(this, et, u, 0));
            IntroPurchaseCallback listener = new IntroPurchaseCallback(3, this, u);
            et.setOnSubmitListener(new EditTextListener(this, listener, 0));
        }


        GreetingCache.sendRandomHello(this, new ListenerDispatcher(2, this, et));


    }

    static String getOtherUserId(GotMatchActivity g) {
        return g.otherUserId;
    }

}
