/** Stand-in for the AppLovin SDK's AppLovinSdkSettings: no ad is served, so test devices change nothing. */
package com.applovin.sdk;

import java.util.List;

public final class AppLovinSdkSettings {

	AppLovinSdkSettings() {
	}

	/**
	 * The ids are dropped here, while AppLovin's own settings keep them as the SDK's test devices.
	 */
	public void setTestDeviceAdvertisingIds(List<String> ids) {
	}
}
