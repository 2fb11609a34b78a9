/*
 * Lets the user pick one of six report categories, type an optional note of up to 200 characters,
 * and submit both for a given reported id. onCreate binds the views and gives each category view
 * its own click listener, built with the dialog and all six views. The static selectCategoryN
 * helpers highlight the chosen view, reset the other five and record N. submit checks that a
 * category was chosen, then hands an array of id, category and trimmed note to the callback before
 * closing.
 */
package app.telvidex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.billing.AppUtils;
import app.telvidex.school.R;

import callback.ResultCallback;

public final class ReportDialog
        extends Dialog
{
    /**
     * Category code from 1 to 6, set only by the selectCategoryN helpers.
     */
    private int selectedCategory;
    /**
     * Used for the drawable lookups and for the toast shown when no category is chosen.
     */
    private Activity activity;
    private final ResultCallback callback;
    private final String reportedId;

    public ReportDialog(AppCompatActivity activity, String reportedId, ResultCallback callback) {
        super(activity, R.style.MusicDialogStyle);
        // -1 means nothing is chosen yet, so a new dialog needs a tap on a category before submit
        // will accept it.
        this.selectedCategory = -1;
        this.activity = activity;
        this.reportedId = reportedId;
        this.callback = callback;
    }

    /**
     * Gives the porn view the pressed drawable, resets the other five to the normal one and
     * records category 1. Category numbers do not follow the order of the views: violence is 2,
     * fraud 3, spam 4, illegal 5 and other 6.
     */
    public static void selectCategory1(ReportDialog dialog, TextView porn,TextView spam,TextView violence,TextView fraud,TextView illegal,TextView other) {
        Activity act=dialog.activity;
        porn.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok_press));
        spam.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        dialog.selectedCategory=1;
    }

    public static void submit(ReportDialog dialog,EditText input) {
        // With no chosen category, the user sees a toast, the dialog stays open and the callback
        // is not called.
        if(dialog.selectedCategory<=0) {
            AppUtils.showShortToast(dialog.activity, R.string.error_need_category);
            return;
        }
        // Array layout: index 0 holds the reported id, index 1 a string produced from
        // selectedCategory, and index 2 the note with outer whitespace removed, which may be
        // empty.
        String[] arr=new String[3];

        arr[0]=dialog.reportedId;
        arr[1]=androidx.activity.y_2.n(new StringBuilder(),dialog.selectedCategory,"");
        arr[2]=input.getText().toString().trim();
        dialog.callback.onResult(0,arr);
        dialog.dismiss();
    }

    /**
     * Category 4 belongs to the spam view.
     */
    public static void selectCategory4(ReportDialog dialog, TextView porn,TextView spam,TextView violence,TextView fraud,TextView illegal,TextView other) {
        Activity act=dialog.activity;
        porn.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok_press));
        violence.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        dialog.selectedCategory=4;

    }

    /**
     * Category 6, the highest, belongs to the other view.
     */
    public static void selectCategory6(ReportDialog dialog, TextView porn,TextView spam,TextView violence,TextView fraud,TextView illegal,TextView other) {
        Activity act=dialog.activity;
        porn.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok_press));
        dialog.selectedCategory=6;

    }

    /**
     * Category 5 belongs to the illegal view.
     */
    public static void selectCategory5(ReportDialog dialog, TextView porn,TextView spam,TextView violence,TextView fraud,TextView illegal,TextView other) {
        Activity act=dialog.activity;
        porn.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok_press));
        other.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        dialog.selectedCategory=5;

    }

    /**
     * Category 3 belongs to the fraud view.
     */
    public static void selectCategory3(ReportDialog dialog, TextView porn,TextView spam,TextView violence,TextView fraud,TextView illegal,TextView other) {
        Activity act=dialog.activity;
        porn.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        fraud.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok_press));
        illegal.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        dialog.selectedCategory=3;
    }

    /**
     * Category 2 belongs to the violence view. Each helper sets all six backgrounds, so only one
     * view looks pressed at a time.
     */
    public static void selectCategory2(ReportDialog dialog, TextView porn,TextView spam,TextView violence,TextView fraud,TextView illegal,TextView other) {
        Activity act=dialog.activity;
        porn.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        spam.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        violence.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok_press));
        fraud.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        illegal.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        other.setBackground(ContextCompat.getDrawable(act,R.drawable.ch_bt_ok));
        dialog.selectedCategory=2;

    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.ch_dialog_report_abuse);
        // A tap outside the dialog closes it, just as the close button does.
        this.setCanceledOnTouchOutside(true);
        this.findViewById(R.id.btn_close)
                .setOnClickListener(new DismissListener(this));
        EditText editText=(EditText) findViewById(R.id.edit_input);
        // This 200-character cap must match the /200 suffix written by ReportTextWatcher, or the
        // counter will not reflect the real limit.
        editText.setFilters((new InputFilter[] {
                new InputFilter.LengthFilter(200)
        }));
        final TextView tvLimitTips=((TextView)findViewById(R.id.tv_input_limit));
        // Starts as the bare limit. From the first edit on, the watcher replaces it with the
        // count/limit form, such as 12/200.
        tvLimitTips.setText(String.valueOf(200));
        editText.addTextChangedListener(new ReportTextWatcher(editText, tvLimitTips));
        final TextView tvPorn = (TextView) this.findViewById(R.id.tv_porn);
        final TextView tvSpam = (TextView) this.findViewById(R.id.tv_spam);
        final TextView tvViolence = (TextView) this.findViewById(R.id.tv_violence);
        final TextView tvFraud = (TextView) this.findViewById(R.id.tv_fraud);
        final TextView tvIllegal = (TextView) this.findViewById(R.id.tv_illegal);
        final TextView tvOther = (TextView) this.findViewById(R.id.tv_other);

        // Each listener object is built with the dialog and the six views in the same order the
        // selectCategoryN helpers take them.
        tvPorn.setOnClickListener(new DistanceCalculator(this, tvPorn,tvSpam,tvViolence,tvFraud,tvIllegal,tvOther));
        tvSpam.setOnClickListener(new QueryInterceptor(this, tvPorn,tvSpam,tvViolence,tvFraud,tvIllegal,tvOther));
        tvViolence.setOnClickListener(new PeerConnectionClient(this, tvPorn,tvSpam,tvViolence,tvFraud,tvIllegal,tvOther));
        tvFraud.setOnClickListener(new FraudClickListener(this, tvPorn,tvSpam,tvViolence,tvFraud,tvIllegal,tvOther));
        tvIllegal.setOnClickListener(new IllegalClickListener(this, tvPorn,tvSpam,tvViolence,tvFraud,tvIllegal,tvOther));
        tvOther.setOnClickListener(new OtherClickListener(this, tvPorn,tvSpam,tvViolence,tvFraud,tvIllegal,tvOther));
        // The submit button gets its own listener, built with the dialog and the note field.
        this.findViewById(R.id.bt_action).setOnClickListener(new SubmitClickListener(this, editText, 0));
    }
}
