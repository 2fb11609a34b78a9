/*
 * Draws each emoji of the panel's table as an icon in place of its characters, while the text
 * itself stays Unicode. CODES and icons are parallel arrays. A single lazily built instance maps
 * each code point to its index once, at construction. toSpannable, parse and process copy the text
 * and call applySpans, which clears old icon spans and walks the text one code point at a time.
 * IconSpan then sizes and draws each icon from the paint's font metrics.
 */
package app.telvidex.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import app.telvidex.school.R;

/**
 * The emoji of the smiley panel. An emoji is kept in text as its Unicode character, so a message
 * reads the same on every client; on screen each one found in the table is drawn with its icon
 * (res/drawable-xxhdpi/emoji_*: plain placeholder discs, one colour each), sized to the
 * surrounding text.
 */
public final class EmojiProvider {
    /** Code points in panel order: index i is shown with icons[i]. */
    static final int[] CODES = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F607,
            0x1F608, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F,
            0x1F610, 0x1F611, 0x1F612, 0x1F613, 0x1F614, 0x1F615, 0x1F616, 0x1F617,
            0x1F618, 0x1F619, 0x1F61A, 0x1F61B, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F61F,
            0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624, 0x1F625, 0x1F626, 0x1F627,
            0x1F628, 0x1F629, 0x1F62A, 0x1F62B, 0x1F62C, 0x1F62D, 0x1F62E, 0x1F62F,
            0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F634, 0x1F635, 0x1F636, 0x1F637,
            0x1F641, 0x1F642, 0x1F643, 0x1F644, 0x1F910, 0x1F911, 0x1F912, 0x1F913,
            0x1F914, 0x1F915, 0x1F916, 0x1F917, 0x1F920, 0x1F921, 0x1F922, 0x1F923,
            0x1F924, 0x1F925, 0x1F926, 0x1F927, 0x1F970, 0x1F973, 0x1F974, 0x1F975,
            0x1F976, 0x1F97A, 0x1F44D, 0x1F44E, 0x1F44C, 0x1F44F, 0x1F64F, 0x1F44B,
            0x1F64C, 0x1F4AA, 0x1F91E, 0x1F918, 0x1F494, 0x1F495, 0x1F496, 0x1F497,
            0x1F498, 0x1F49D, 0x1F48B, 0x1F339, 0x1F381, 0x1F382, 0x1F389, 0x1F525,
            0x1F4AF, 0x1F31F, 0x1F648, 0x1F649
    };

    /**
     * Must match CODES entry for entry: both hold 108 entries, and icons[i] is looked up with the
     * index of CODES[i].
     */
    public static final int[] icons = {
            R.drawable.emoji_1f600, R.drawable.emoji_1f601, R.drawable.emoji_1f602, R.drawable.emoji_1f603,
            R.drawable.emoji_1f604, R.drawable.emoji_1f605, R.drawable.emoji_1f606, R.drawable.emoji_1f607,
            R.drawable.emoji_1f608, R.drawable.emoji_1f609, R.drawable.emoji_1f60a, R.drawable.emoji_1f60b,
            R.drawable.emoji_1f60c, R.drawable.emoji_1f60d, R.drawable.emoji_1f60e, R.drawable.emoji_1f60f,
            R.drawable.emoji_1f610, R.drawable.emoji_1f611, R.drawable.emoji_1f612, R.drawable.emoji_1f613,
            R.drawable.emoji_1f614, R.drawable.emoji_1f615, R.drawable.emoji_1f616, R.drawable.emoji_1f617,
            R.drawable.emoji_1f618, R.drawable.emoji_1f619, R.drawable.emoji_1f61a, R.drawable.emoji_1f61b,
            R.drawable.emoji_1f61c, R.drawable.emoji_1f61d, R.drawable.emoji_1f61e, R.drawable.emoji_1f61f,
            R.drawable.emoji_1f620, R.drawable.emoji_1f621, R.drawable.emoji_1f622, R.drawable.emoji_1f623,
            R.drawable.emoji_1f624, R.drawable.emoji_1f625, R.drawable.emoji_1f626, R.drawable.emoji_1f627,
            R.drawable.emoji_1f628, R.drawable.emoji_1f629, R.drawable.emoji_1f62a, R.drawable.emoji_1f62b,
            R.drawable.emoji_1f62c, R.drawable.emoji_1f62d, R.drawable.emoji_1f62e, R.drawable.emoji_1f62f,
            R.drawable.emoji_1f630, R.drawable.emoji_1f631, R.drawable.emoji_1f632, R.drawable.emoji_1f633,
            R.drawable.emoji_1f634, R.drawable.emoji_1f635, R.drawable.emoji_1f636, R.drawable.emoji_1f637,
            R.drawable.emoji_1f641, R.drawable.emoji_1f642, R.drawable.emoji_1f643, R.drawable.emoji_1f644,
            R.drawable.emoji_1f910, R.drawable.emoji_1f911, R.drawable.emoji_1f912, R.drawable.emoji_1f913,
            R.drawable.emoji_1f914, R.drawable.emoji_1f915, R.drawable.emoji_1f916, R.drawable.emoji_1f917,
            R.drawable.emoji_1f920, R.drawable.emoji_1f921, R.drawable.emoji_1f922, R.drawable.emoji_1f923,
            R.drawable.emoji_1f924, R.drawable.emoji_1f925, R.drawable.emoji_1f926, R.drawable.emoji_1f927,
            R.drawable.emoji_1f970, R.drawable.emoji_1f973, R.drawable.emoji_1f974, R.drawable.emoji_1f975,
            R.drawable.emoji_1f976, R.drawable.emoji_1f97a, R.drawable.emoji_1f44d, R.drawable.emoji_1f44e,
            R.drawable.emoji_1f44c, R.drawable.emoji_1f44f, R.drawable.emoji_1f64f, R.drawable.emoji_1f44b,
            R.drawable.emoji_1f64c, R.drawable.emoji_1f4aa, R.drawable.emoji_1f91e, R.drawable.emoji_1f918,
            R.drawable.emoji_1f494, R.drawable.emoji_1f495, R.drawable.emoji_1f496, R.drawable.emoji_1f497,
            R.drawable.emoji_1f498, R.drawable.emoji_1f49d, R.drawable.emoji_1f48b, R.drawable.emoji_1f339,
            R.drawable.emoji_1f381, R.drawable.emoji_1f382, R.drawable.emoji_1f389, R.drawable.emoji_1f525,
            R.drawable.emoji_1f4af, R.drawable.emoji_1f31f, R.drawable.emoji_1f648, R.drawable.emoji_1f649
    };

    /**
     * Built once per process by getInstance and shared by every caller afterwards.
     */
    private static EmojiProvider instance;

    /**
     * Always the application context, so the shared instance keeps no Activity alive.
     */
    private final Context context;
    /** Code point to its index in CODES. */
    private final SparseIntArray indexOfCode = new SparseIntArray(CODES.length);

    private EmojiProvider(Context context) {
        this.context = context;
        for (int i = 0; i < CODES.length; i++) {
            // Code points are stored as int keys, so a lookup needs no boxing. A code point that
            // is not in the table answers the default passed to get.
            indexOfCode.put(CODES[i], i);
        }
    }

    /**
     * Synchronized, so two first callers on different threads cannot build two instances.
     */
    public static synchronized EmojiProvider getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Same instance as getInstance.
     */
    public static EmojiProvider get(Context context) {
        return getInstance(context);
    }

    /**
     * Passes the Activity as the context; the instance still holds only the application context.
     */
    public static EmojiProvider forActivity(Activity activity) {
        return getInstance(activity);
    }

    /**
     * Notifications show Unicode emoji themselves, so the stored text is already the text to
     * display.
     */
    public static String toDisplayText(Context context, String text) {
        // Returns the text unchanged; context is not used.
        return text;
    }

    /** The text that stands for the panel's emoji at index. */
    public String nameFor(int index) {
        // Character.toChars turns a code point above 0xFFFF into a surrogate pair, so 0x1F600
        // becomes two chars. An index outside CODES throws ArrayIndexOutOfBoundsException.
        return new String(Character.toChars(CODES[index]));
    }

    public Spannable toSpannable(String text) {
        // Copies the characters into a new spannable, so the caller's string is left as it was.
        final SpannableString s = new SpannableString(text);
        applySpans(s);
        return s;
    }

    public CharSequence parse(String text) {
        return toSpannable(text);
    }

    public CharSequence process(CharSequence text) {
        // The builder copies the text together with any spans it has; applySpans then replaces the
        // old icon spans on the copy.
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        applySpans(sb);
        return sb;
    }

    /**
     * Drops the icon spans the text has and puts one on every emoji of the table in it, so text
     * typed, pasted or deleted is drawn anew.
     */
    public void applySpans(Spannable text) {
        // Removing the spans first keeps the work idempotent: calling it twice leaves one span per
        // emoji, not two.
        for (IconSpan old : text.getSpans(0, text.length(), IconSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        while (i < text.length()) {
            // Example: "hi😀" has length 4. At i=2 the code point 0x1F600 spans two chars, finds
            // index 0, and gets a span over [2,4); i then jumps to 4 and the loop ends. A lone
            // surrogate comes back as itself with a count of 1.
            final int cp = Character.codePointAt(text, i);
            final int n = Character.charCount(cp);
            final int index = indexOfCode.get(cp, -1);
            if (index >= 0) {
                // Each span gets its own Drawable from ContextCompat.getDrawable. When that
                // returns null, the character is left to draw as plain text.
                final Drawable d = ContextCompat.getDrawable(context, icons[index]);
                if (d != null) {
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the emoji outside its
                    // span.
                    text.setSpan(new IconSpan(d), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += n;
        }
    }

    /** Draws the icon as a square as high as the font's ascent to descent, on the baseline. */
    static final class IconSpan extends ReplacementSpan {
        private final Drawable drawable;

        IconSpan(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Copying the paint's metrics into fm leaves the line height as it would be for plain
            // text.
            final Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            if (fm != null) {
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
            }
            // ascent is negative, so the width is the full ascent-to-descent height. Example:
            // ascent -38 and descent 10 give a 48-pixel square.
            return pfm.descent - pfm.ascent;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            final Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            final int size = pfm.descent - pfm.ascent;
            drawable.setBounds(0, 0, size, size);
            canvas.save();
            // Moving to y + ascent puts the square's top at the ascent line above baseline y, so
            // its bottom lands on the descent line. The top and bottom arguments are not used.
            canvas.translate(x, y + pfm.ascent);
            // save and restore undo the translation, so the rest of the line is drawn in the
            // canvas's original coordinates.
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
