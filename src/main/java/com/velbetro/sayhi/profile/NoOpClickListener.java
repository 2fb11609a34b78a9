/*
 * Dialog click listener with an empty body, for buttons needing no action.
 */
package com.velbetro.sayhi.profile;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener{

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
	}
}
