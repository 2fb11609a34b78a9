/*
 * Builds a rating dialog from fragment arguments. It shows a header with the user's name, a star
 * bar set to the given rate, a caption taken from the rate_title array, title and description
 * inputs, and commit and delete buttons. newInstance packs the arguments and keeps the result
 * callback in a field. RatingSubmitListener reads that callback through getListener when the
 * server accepts a rating.
 */
package app.telvidex.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.telvidex.school.R;

import callback.ResultCallback;

public class RateDialogFragment
        extends DialogFragment
{
    private ResultCallback listener;

    static ResultCallback getListener(RateDialogFragment fragment)
    {
        return fragment.listener;
    }

    /**
     * Always sets edit to false and supplies no title or desc keys, so dialogs built here start
     * with empty inputs and no delete button. rate must be from 1 to the length of rate_title.
     */
    public static RateDialogFragment newInstance(String name,
            int rate, ResultCallback listener) {
        RateDialogFragment rateDialogFragment  = new RateDialogFragment();
        rateDialogFragment.listener=listener;
        Bundle bundle=new Bundle();
        bundle.putString("icon", "");
        bundle.putString("usr", name);
        bundle.putInt("rate", rate);
        bundle.putBoolean("edit", false);
        rateDialogFragment.setArguments(bundle);
        return rateDialogFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {

        View rootView;
        rootView=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rate, null);
        bundle=getArguments();
        boolean edit=bundle.getBoolean("edit");
        bundle.getString("icon");
        String user = bundle.getString("usr");
        final int rate=bundle.getInt("rate");
        ImageView ivHead = (ImageView) rootView.findViewById(R.id.iv_head_icon);
        ((TextView)rootView.findViewById(R.id.tv_head_title)).setText(user);
        final RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingbar);
        ratingBar.setRating(rate);
        TextView tvRatetext = (TextView) rootView.findViewById(R.id.tv_rate_text);

        String[] rateTitle = this.getResources().getStringArray(R.array.rate_title);
        // Ratings start at 1 while the array starts at 0, so rate 3 shows rateTitle[2].
        tvRatetext.setText(rateTitle[rate-1]);
        ratingBar.setOnRatingBarChangeListener(new RatingListener(tvRatetext, rateTitle));

        Button btnCommit = (Button)rootView.findViewById(R.id.btn_commit);
        Button btnDelete = (Button)rootView.findViewById(R.id.btn_delete);

        final EditText titleInput = (EditText)rootView.findViewById(R.id.et_rate_title);
        final EditText descInput = (EditText)rootView.findViewById(R.id.et_rate_desc);
        // Only in edit mode are the inputs prefilled from the title and desc arguments and the
        // delete button wired; otherwise the delete button is removed from the layout.
        if(edit){
            String title=bundle.getString("title");
            String desc=bundle.getString("desc");
            titleInput.setText(title);
            descInput.setText(desc);
            btnDelete.setOnClickListener(new CancelClickListener(this));
        }else{
            btnDelete.setVisibility(View.GONE);
        }
        btnCommit.setOnClickListener(new RatingSubmitListener(this,titleInput,descInput,ratingBar));
        AlertDialog.Builder aBuilder=new AlertDialog.Builder(getActivity());
        aBuilder.setView(rootView);
        Dialog dialog=aBuilder.create();
        // Color 0 gives a fully transparent window background, so only the inflated layout is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

}
