/*
 * Callback that forwards a result code and data to EditActivity's photo order handler, together
 * with the flag given at construction. activity is held as Object and must be an EditActivity when
 * a result arrives.
 */
package app.chat;

import callback.ResultCallback;
import app.telvidex.school.EditActivity;
import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;

public final class EditResultListener implements ResultCallback,
		ExploreAnimListActivity.ExploreAnimFragment.AnimSelectListener {
	public final Object activity;
	public final boolean flag;

	public EditResultListener(Object activity, boolean flag) {
		super();
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public final void onResult(int resultCode, Object data) {
		EditActivity.onPhotoOrderResponse((EditActivity)activity, flag, resultCode, data);
	}

}
