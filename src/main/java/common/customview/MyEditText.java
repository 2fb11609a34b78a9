package common.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its submit listener when the keyboard action key is pressed. The match
 * screens share one layout, so it is also the instant screen's MyEditTextInstant.
 */
public class MyEditText extends MyEditTextInstant {

    /**
     * onSubmit does nothing unless an implementation overrides it.
     */
    public interface Listener extends MyEditTextInstant.Listener {
        default void onSubmit(MyEditText editText) {
        }
    }

    private Listener submitListener;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSubmitListener(Listener listener) {
        submitListener = listener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (submitListener != null) {
            submitListener.onSubmit(this);
        }
    }
}
