package app.chat;

import android.view.View;

import app.data.DataLoader;
import callback.ResultCallback;
import app.telvidex.school.MainActivity;

import java.util.List;

/**
 * Routes two callback styles to MainActivity's nearby handlers with the same view: a generic
 * result goes to onNearbyResult and a loaded list to onMoreNearbyResult. resultCode is not passed
 * on.
 */
public final class MainResultListener implements ResultCallback, DataLoader.LoadCallback {
	private final MainActivity activity;
	private final View view;

	public MainResultListener(MainActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onResult(int resultCode, Object data) {
		MainActivity.onNearbyResult(activity, view, data);
	}

	@Override
	public final void onListLoaded(List rec) {
		MainActivity.onMoreNearbyResult(activity, view, rec);
	}
}
