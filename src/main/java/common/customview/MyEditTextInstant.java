package common.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its submit listener when the keyboard action key is pressed.
 */
public class MyEditTextInstant extends AppCompatEditText {

    /**
     * onSubmit does nothing unless an implementation overrides it.
     */
    public interface Listener {
        default void onSubmit(MyEditTextInstant editText) {
        }
    }

    private Listener submitListener;

    public MyEditTextInstant(Context context, AttributeSet attrs) {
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
