/*
 * Action sheet for a draggable picture slot. Its delete button removes the image from the item set
 * through setDraggableItem, and every other button only dismisses. getDeleteView and
 * getSelectPicView look up views in editpic_action_dialog, which onCreate sets as the content.
 */
package app.telvidex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.telvidex.school.R;

import common.customview.dragsquareimage.BaseActionDialog;
import common.customview.dragsquareimage.DraggableItemView;

public final class PicActionDialog extends BaseActionDialog {
    public PicActionDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, and that happens later in
        // onCreate.
        this.requestWindowFeature(1);
    }

    @Override
    public final View getDeleteView() {
        return findViewById(R.id.delete_ll);
    }

    @Override
    public final View getSelectPicView() {
        return findViewById(R.id.selectpic_ll);
    }

    @Override
    public final BaseActionDialog setDraggableItem(DraggableItemView view) {
        // Returns this so calls can be chained; with a null item the delete button only dismisses.
        this.itemView = view;
        return this;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.editpic_action_dialog);
        this.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PicActionDialog.this.dismiss();
            }
        });
        this.findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PicActionDialog.this.dismiss();
            }
        });
        this.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PicActionDialog pic = PicActionDialog.this;
                if (pic.itemView != null) {
                    ((DraggableItemView) pic.itemView).removeImage();
                }
                pic.dismiss();
            }
        });
        this.findViewById(R.id.canceldelete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PicActionDialog.this.dismiss();
            }
        });
    }
}
