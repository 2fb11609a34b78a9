package common.customview.dragsquareimage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The dialog a grid slot opens: the pick section for an empty slot, the delete section for a slot
 * holding a photo.
 */
public abstract class BaseActionDialog extends Dialog {
    public View itemView;

    public BaseActionDialog(Context context) {
        super(context);
    }

    public abstract View getDeleteView();

    public abstract View getSelectPicView();

    public abstract BaseActionDialog setDraggableItem(DraggableItemView view);

    @Override
    protected void onStart() {
        super.onStart();
        boolean filled = itemView instanceof DraggableItemView && !((DraggableItemView) itemView).isEmpty();
        getDeleteView().setVisibility(filled ? View.VISIBLE : View.GONE);
        getSelectPicView().setVisibility(filled ? View.GONE : View.VISIBLE);
    }
}
