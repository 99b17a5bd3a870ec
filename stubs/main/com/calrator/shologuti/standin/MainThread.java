/**
 * Shared helper for the SDK stand-ins (stands in for no SDK class itself): delivers a callback
 * later on the main looper, the way the real SDKs answer asynchronously.
 */
package com.calrator.shologuti.standin;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

	private MainThread() {
	}

	/** Runs the callback on the main looper after the current call has returned. */
	public static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
