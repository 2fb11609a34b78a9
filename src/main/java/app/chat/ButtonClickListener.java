package app.chat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.data.DataLoader;
import app.telvidex.school.MainActivity;

/**
 * Forwards any click to onRefreshClicked with the views captured at construction. The clicked
 * view itself is ignored.
 */
public final class ButtonClickListener implements View.OnClickListener {
	private final MainActivity activity;
	private final DataLoader holder;
	private final Button button;
	private final TextView textView;
	private final View view;


	public ButtonClickListener(MainActivity activity, DataLoader holder, Button button, TextView textView,
			View view) {
		this.activity = activity;
		this.holder = holder;
		this.button = button;
		this.textView = textView;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		MainActivity.onRefreshClicked(activity, holder, button, textView, view);
	}
}
