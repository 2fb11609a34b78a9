package com.lib.photoeditor;

public final class FilterProgressListener implements ToolAdapter.ItemSelectListener {
	final EditorPanel owner;

	FilterProgressListener(EditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgress(final int currentProgress) {
		// dismiss runs only when a callback is set. The callback is read and checked again after
		// dismiss.
		if (EditorPanel.getProgressCallback(owner) != null) {
			owner.dismiss();
			final EditorPanel.ProgressCallback progressCallback = EditorPanel.getProgressCallback(owner);
			if (progressCallback != null) {
				progressCallback.onProgressChanged(currentProgress);
			}
		}
	}
}
