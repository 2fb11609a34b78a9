package app.chat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.telvidex.school.MainActivity;
import app.telvidex.school.R;

/**
 * Switches MainActivity's card area to an error state. It sets a hint from the error code, shows
 * the refresh button, hides both card views and wires refresh to a click dispatcher. It touches
 * views, so it must run on the UI thread.
 */
public final class ShowErrorStateRunnable implements Runnable {

	private final int errorCode;
	private final MainActivity activity;

	public ShowErrorStateRunnable(MainActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public final void run() {
		AppCompatActivity a = activity;

		final TextView hint = (TextView) a.findViewById(R.id.loading_hint);
		final Button refresh = (Button) a.findViewById(R.id.refresh_btn);

		// 19235: no network available
		if (errorCode == 19235) {
			hint.setText(R.string.error_network_not_available);
		} else {
			hint.setText(R.string.error_no_data);
		}
		refresh.setVisibility(View.VISIBLE);
		a.findViewById(R.id.findcard_view).setVisibility(View.GONE);
		a.findViewById(R.id.card_stack_view).setVisibility(View.GONE);

		// Each run attaches a new listener, replacing any earlier one on the button.
		refresh.setOnClickListener(new app.telvidex.school.ClickDispatcher(2, a, refresh));
	}
}
