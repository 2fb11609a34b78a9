/*
 * Base activity that shows a modal, non-cancelable spinner dialog through showProgress and closes
 * it through dismissProgress. It also registers a permission-request launcher when constructed.
 */
package com.lib.photoeditor.base;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;
import app.gif.GifSaveToastCallback;

import androidx.activity.result.contract.ActivityResultContracts;

public class BaseActivity extends AppCompatActivity {
	public static final int NONE = 0;

	private ProgressDialog progressDialog;

	protected final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected final void showProgress(final String msg) {
		// Each call creates a new dialog and overwrites the field, so dismissProgress closes only
		// the most recent one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public BaseActivity() {
		final ActivityResultContracts.RequestPermission helper = new ActivityResultContracts.RequestPermission();
		// Registration happens in the constructor, before the activity starts, which the
		// activity-result API requires.
		registerForActivityResult(helper, new GifSaveToastCallback(this));
	}
}
