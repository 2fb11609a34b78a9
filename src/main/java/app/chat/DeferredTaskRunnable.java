/*
 * Holds the arguments for one of two later calls: the first constructor records a login flow
 * start, and the second records a data fetch. Both uses share the same untyped fields. run casts
 * them back according to mode, so what each field means depends on which constructor built the
 * object.
 */
package app.chat;

import android.content.Context;
import android.os.Handler;

import app.data.DataLoader;
import app.telvidex.hi.FirstTimeNewUsrActivityInstant;
import app.telvidex.school.FirstTimeLoginActivityInstant;

import java.util.ArrayList;
import java.util.List;

public final class DeferredTaskRunnable implements Runnable {

	private final Object target;
	private final int intArg;
	private final Object arg1;
	private final Object arg2;
	private final Object arg3;
	private final Object arg4;
	/**
	 * 0 from the login constructor and 1 from the fetch constructor. run does nothing for any
	 * other value, and neither constructor sets one.
	 */
	private final int mode;


	public DeferredTaskRunnable(FirstTimeLoginActivityInstant host, final int requestCode, final String countryCode,
			final String[] permissions, final String serviceId, final FirstTimeNewUsrActivityInstant.InstantActivityLauncher.InstantLaunchIntentBuilder
			  loginCallback) {
		this.mode = 0;
		this.target = host;
		this.intArg = requestCode;
		this.arg1 = countryCode;
		this.arg2 = permissions;
		this.arg3 = serviceId;
		this.arg4 = loginCallback;
	}

	public DeferredTaskRunnable(DataLoader host, final int accountType, final Context applicationContext,
								final DataLoader.LoadCallback callback, final Handler mainHandler, final ArrayList rec) {
		this.mode = 1;
		this.target = host;
		this.intArg = accountType;
		this.arg1 = applicationContext;
		this.arg2 = callback;
		this.arg3 = mainHandler;
		this.arg4 = rec;
	}

	@Override
	public final void run() {
		switch(mode) {
		case 0:
			FirstTimeLoginActivityInstant.startLoginFlow((FirstTimeLoginActivityInstant)target, intArg, (String)arg1, (String[])arg2,
				(String)arg3, (FirstTimeNewUsrActivityInstant.InstantActivityLauncher.InstantLaunchIntentBuilder)arg4);
			break;
		case 1:
			// rec is passed on as a raw List, so its element type is whatever the caller put in
			// it.
			DataLoader.fetch((DataLoader)target, intArg, (Context)arg1, (DataLoader.LoadCallback)arg2, (Handler)arg3, (List)arg4);
			break;
		}
		
	}
}
