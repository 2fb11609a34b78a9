package com.lib.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.telvidex.school.R;

/**
 * Asks for a text to put on the photo and its colour. The result is the colour (as the request
 * code) and the text; an empty text gives no result.
 */
public final class TextEditor {
    /**
     * Told with the chosen colour and the text.
     */
    public interface ResultCallback {
        void onResult(int requestCode, String resultData);
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};

    private TextEditor() {
    }

    /**
     * Opens the editor on text (may be empty) in colour, and hands the result to callback.
     */
    public static void show(Activity activity, String text, int color, ResultCallback callback) {
        final Context context = activity;
        final EditText input = new EditText(context);
        input.setText(text);
        input.setSelection(input.getText().length());
        input.setTextColor(color);
        final int[] chosen = {color};
        LinearLayout colors = new LinearLayout(context);
        for (final int c : COLORS) {
            Button swatch = new Button(context);
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(v -> {
                chosen[0] = c;
                input.setTextColor(c);
            });
            colors.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(input);
        content.addView(colors);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.label_text)
                .setView(content)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    String result = input.getText().toString();
                    if (result.trim().length() > 0) {
                        callback.onResult(chosen[0], result);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> {
            input.requestFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        });
        dialog.show();
    }
}
