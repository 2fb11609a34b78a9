/*
 * Loads a downloaded image file into a news row once a fetch reports success. onResult checks the
 * result code and that the holder is still bound to the requested position, then decodes the file
 * named by data under the CdnConfig.secondaryKey path. It stores the drawable on host through
 * NewsItem and posts only the view update to the UI thread, where the drawable is read back from
 * host.
 */
package app.chat.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.account.CdnConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import callback.ResultCallback;
import app.chat.holder.NewsViewHolder;

final class AvatarLoadCallback implements ResultCallback {
	final NewsItem host;
	final int requestTag;
	final NewsViewHolder holder;
	final Activity activity;

	AvatarLoadCallback(NewsItem host, int requestTag, NewsViewHolder holder,
			Activity activity) {
		super();

		this.host = host;
		this.requestTag = requestTag;
		this.holder = holder;
		this.activity = activity;
	}

	@Override
	public final void onResult(int resultCode, Object data) {
		Activity current = activity;
		if (resultCode == 0) {
			// A mismatch with requestTag means the holder now belongs to a different position, so
			// the image is dropped rather than drawn there.
			if (requestTag == holder.position) {
				File file = new File(CdnConfig.secondaryKey,
						(String) data);
				BufferedInputStream bis = null;

				try {
					bis = new BufferedInputStream(new FileInputStream(
							file));
					final Bitmap bitmap = BitmapFactory.decodeStream(bis);
					NewsItem.setImageDrawable(host, new BitmapDrawable(
							current.getResources(), bitmap));
					current.runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							NewsItem.fitImage(activity, bitmap,
									holder.image);
							holder.image.setImageDrawable(NewsItem
									.getImageDrawable(host));
							holder.image.setVisibility(View.VISIBLE);
						}

					});
				} catch (Exception e) {
				} finally {
					if (bis != null)
						try {
							bis.close();
						} catch (Exception e3) {
						}
				}
			}
		}
	}
}
