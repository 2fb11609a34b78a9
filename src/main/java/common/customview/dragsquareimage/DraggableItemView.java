package common.customview.dragsquareimage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One slot of the photo grid: the photo when the slot holds one, a "+" placeholder when it is
 * empty.
 */
public class DraggableItemView extends FrameLayout {
    private final ImageView imageView;
    private final TextView addView;
    private String imageUrl;

    public DraggableItemView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView = new TextView(context);
        addView.setText("+");
        addView.setTextSize(28f);
        addView.setTextColor(Color.WHITE);
        addView.setGravity(Gravity.CENTER);
        addView(addView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isEmpty() {
        return imageUrl == null;
    }

    /**
     * Shows the photo at url; null empties the slot.
     */
    public void setImage(String url) {
        imageUrl = url;
        if (url == null) {
            imageView.setImageDrawable(null);
            addView.setVisibility(VISIBLE);
        } else {
            addView.setVisibility(GONE);
            Glide.with(getContext()).load(url).centerCrop().into(imageView);
        }
    }

    /**
     * Empties the slot and lets the grid move the remaining photos up.
     */
    public void removeImage() {
        setImage(null);
        if (getParent() instanceof DraggableSquareView) {
            ((DraggableSquareView) getParent()).onImageRemoved();
        }
    }
}
