/*
 * Removes one image view from its container and prints any exception, so a failure does not
 * propagate to the thread that runs the task.
 */
package app.billing;

import android.view.ViewGroup;
import android.widget.ImageView;

public final class RemoveViewTask implements Runnable {

	public final ViewGroup container;
	public final ImageView image;

	public RemoveViewTask(ViewGroup container, ImageView image) {
		this.container = container;
		this.image = image;
	}

	@Override
	public void run() {
		try {
			container.removeView(image);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
