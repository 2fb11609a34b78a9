/*
 * Runs when text editing finishes. It tags a new EditRequest with the request code and passes the
 * resulting text for the stored view to the activity's editor session. It then resets the
 * activity's label text.
 */
package com.lib.photoeditor;

import android.view.View;
import android.widget.TextView;

import app.telvidex.school.R;

import editor.EditRequest;
import editor.EditorProvider;
import editor.EditorSession;

public final class EditResultListener implements TextEditor.ResultCallback {
	final EditImageActivity activity;
	final View view;

	EditResultListener(
			final View view,
			final EditImageActivity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public final void onResult(final int requestCode, final String resultData) {
		final var request = new EditRequest();
		request.setCode(requestCode);
		final EditImageActivity activity = EditResultListener.this.activity;
		final View view = EditResultListener.this.view;


		// A null view or a null provider skips only the text update; the label below is still
		// reset.
		if (view != null) {
			final EditorProvider provider = ((EditImageActivity) activity).getEditorProvider();
			if (provider != null) {
				((EditorSession) provider).updateText(view, resultData, request);
			}
		}

		final TextView textView = EditImageActivity.getLabelView(activity);
		if (textView != null) {
			textView.setText(R.string.label_text);
		}
	}
}
