/*
 * Builds an alert's view by hand and shows it. The constructor creates every part up front,
 * hidden, in a vertical layout. First comes a header frame with the banner, banner image and icon,
 * then the title, the message, and a row with the negative button before the positive one. The
 * show and set methods make each part visible as it is filled. show wraps the layout in a themed
 * AlertDialog, and any part left unset stays hidden.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.telvidex.school.R;

/**
 * The app's alert: an optional banner and icon over a title and a message, with up to two
 * buttons. The buttons are set after show(), so their listeners can hold the shown dialog.
 */
public class AlertBuilder {
    private final Context context;
    private final int style;
    private final LinearLayout content;
    private final FrameLayout header;
    private final ImageView banner;
    private final ImageView bannerImage;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final Button positive;
    private final Button negative;
    private AlertDialog dialog;

    /**
     * style 0 uses the app's dialog theme, any other value its special dialog theme.
     */
    public AlertBuilder(Context context, int style) {
        this.context = context;
        this.style = style;
        // 16 dp in pixels, rounded, so at density 3 the padding is 48 pixels.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        header = new FrameLayout(context);
        // The header becomes visible only through showBanner or showIcon, so an alert with neither
        // takes no space above the title.
        header.setVisibility(View.GONE);
        banner = new ImageView(context);
        banner.setVisibility(View.GONE);
        header.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        bannerImage = new ImageView(context);
        bannerImage.setVisibility(View.GONE);
        // The banner image and the icon are both centred in the same frame over the banner, so
        // they overlap when both are shown.
        header.addView(bannerImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        header.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(header);
        title = new TextView(context);
        title.setTextSize(18f);
        // The title has no bottom padding, because the message's top padding supplies the gap
        // between the two.
        title.setPadding(pad, pad, pad, 0);
        title.setVisibility(View.GONE);
        content.addView(title);
        message = new TextView(context);
        message.setPadding(pad, pad, pad, pad);
        message.setVisibility(View.GONE);
        content.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        // Gravity.END pushes the buttons to the end edge. The negative button is added first, so
        // it sits before the positive one.
        buttons.setGravity(Gravity.END);
        negative = new Button(context);
        negative.setVisibility(View.GONE);
        buttons.addView(negative);
        positive = new Button(context);
        positive.setVisibility(View.GONE);
        buttons.addView(positive);
        content.addView(buttons);
    }

    /**
     * Shows the banner across the top.
     */
    public void showBanner() {
        header.setVisibility(View.VISIBLE);
        banner.setVisibility(View.VISIBLE);
        banner.setBackgroundResource(R.drawable.alert_dialog_banner_bkg);
        bannerImage.setVisibility(View.VISIBLE);
        bannerImage.setBackgroundResource(R.drawable.alert_dialog_banner_img);
    }

    /**
     * Shows the icon in the header.
     */
    public void showIcon() {
        header.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.img_rise_big);
    }

    /**
     * Draws the title in red, for warnings.
     */
    public void useWarningStyle() {
        // Only the title changes color, and the message keeps its theme color.
        title.setTextColor(Color.RED);
    }

    /**
     * Centers the title and the message.
     */
    public AlertBuilder alignContent() {
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        return this;
    }

    /**
     * The dialog's window keeps the theme's defaults; nothing is changed.
     */
    public AlertBuilder configureWindow() {
        return this;
    }

    /**
     * Returns this unchanged so calls can be chained.
     */
    public AlertBuilder applyDefaults() {
        return this;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setTitleRes(int resId) {
        // context.getText keeps any styling in the resource string, which setTitle(CharSequence)
        // then displays.
        setTitle(context.getText(resId));
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the same result as setTitleRes, since both end in setTitle(CharSequence).
     */
    public void setTitle(int resId) {
        setTitleRes(resId);
    }

    public void setMessage(int resId) {
        setMessage(context.getText(resId));
    }

    /**
     * Creates and shows the dialog and returns it.
     */
    public AlertDialog show() {
        // Any style other than 0 picks the special theme, for example 1 or -1.
        dialog = new AlertDialog.Builder(context, style == 0 ? R.style.dialog : R.style.dialog_special)
                .setView(content)
                .create();
        dialog.show();
        return dialog;
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        // These buttons are plain views inside the content, so changing them after show updates
        // the visible dialog. The listener receives only the View, so closing the dialog is up to
        // it.
        positive.setText(textId);
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
    }

    public void setPositiveAction(int textId, View.OnClickListener listener) {
        // Another name for setPositiveButton, with the same effect.
        setPositiveButton(textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negative.setText(textId);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
    }

    public void setNegativeAction(int textId, View.OnClickListener listener) {
        // Another name for setNegativeButton, with the same effect.
        setNegativeButton(textId, listener);
    }
}
