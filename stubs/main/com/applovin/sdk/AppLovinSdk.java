/** Stand-in for the AppLovin SDK's AppLovinSdk: one instance per application, holding its settings. */
package com.applovin.sdk;

import android.content.Context;

import com.calrator.shologuti.standin.PerApplication;

public final class AppLovinSdk {

	private static final PerApplication<AppLovinSdk> INSTANCES = new PerApplication<>();

	private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

	private AppLovinSdk() {
	}

	public static AppLovinSdk getInstance(Context context) {
		return INSTANCES.get(context, AppLovinSdk::new);
	}

	public AppLovinSdkSettings getSettings() {
		return settings;
	}

	/** Forgets every instance (for tests). */
	public static void reset() {
		INSTANCES.clear();
	}
}
