package app.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a news/prompt row, filled by NewsItem.bindView. position is the row the holder is bound
 * to; image downloads compare it with the row they were started for.
 */
public class NewsViewHolder {
    public int position;
    public ViewGroup container;
    public TextView title;
    public ImageView image;
    public TextView subtitle;
    public TextView message;
    public View bottomBar;
    public TextView bottomText;
}
