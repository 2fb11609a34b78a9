/*
 * Handles the result of a file fetch for a news row by decoding the named file and attaching it
 * beside the row's message text. Only result code 0 for a holder still at requestTag is processed.
 * The bitmap is decoded on whatever thread calls onResult and cached on host through
 * NewsItem.setIconDrawable. It is then read back inside a Runnable posted with runOnUiThread, so
 * the view is only touched on the UI thread.
 */
package app.chat.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import app.account.CdnConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import callback.ResultCallback;
import app.chat.holder.NewsViewHolder;

/**
 * Decodes the file named by data, under the CdnConfig.secondaryKey path, and sets it as the
 * right-hand drawable of holder.message. Any failure is swallowed.
 */
final class BannerLoadCallback implements ResultCallback {
	final NewsItem host;
	final int requestTag;
	final NewsViewHolder holder;
	final Activity activity;

	BannerLoadCallback(NewsItem host, int requestTag, NewsViewHolder holder,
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
			if (requestTag == holder.position) {
				File file = new File(CdnConfig.secondaryKey,
						(String) data);
				BufferedInputStream bis = null;

				try {
					bis = new BufferedInputStream(new FileInputStream(
							file));
					final Bitmap bitmap = BitmapFactory.decodeStream(bis);

					// Storing on host before posting means the Runnable reads the drawable back
					// from the item rather than capturing it.
					NewsItem.setIconDrawable(this.host, new BitmapDrawable(
							current.getResources(), bitmap));
					current.runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							try {
								holder.message
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												NewsItem.getIconDrawable(host),
												null);
							} catch (Exception e) {
							}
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
