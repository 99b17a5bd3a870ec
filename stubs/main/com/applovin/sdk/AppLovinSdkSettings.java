/** Stand-in for the AppLovin SDK's AppLovinSdkSettings: keeps the test device advertising ids. */
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppLovinSdkSettings {

	private List<String> testDeviceAdvertisingIds = Collections.emptyList();

	AppLovinSdkSettings() {
	}

	public void setTestDeviceAdvertisingIds(List<String> ids) {
		testDeviceAdvertisingIds = ids == null
				? Collections.emptyList()
				: Collections.unmodifiableList(new ArrayList<>(ids));
	}
}
