/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds: keeps the request configuration and
 * reports initialization on the main looper; nothing is contacted.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.calrator.shologuti.standin.MainThread;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

	/** The domain of the load errors this stand-in reports. */
	public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

	private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
	private static int initializeCalls;

	private MobileAds() {
	}

	/** Posts completion, with the configuration in force at this call, to the listener. */
	public static synchronized void initialize(Context context, OnInitializationCompleteListener listener) {
		initializeCalls++;
		// The status is built from the request configuration alone, while the real one reports
		// each mediation adapter's state.
		InitializationStatus status = new InitializationStatus(requestConfiguration);
		MainThread.post(() -> {
			if (listener != null) listener.onInitializationComplete(status);
		});
	}

	public static synchronized RequestConfiguration getRequestConfiguration() {
		return requestConfiguration;
	}

	public static synchronized void setRequestConfiguration(RequestConfiguration configuration) {
		if (configuration == null) throw new IllegalArgumentException("configuration is null");
		requestConfiguration = configuration;
	}

	/** How many times initialize was called. */
	public static synchronized int getInitializeCalls() {
		return initializeCalls;
	}

	/** Back to the starting state (for tests). */
	public static synchronized void reset() {
		requestConfiguration = new RequestConfiguration.Builder().build();
		initializeCalls = 0;
	}
}
