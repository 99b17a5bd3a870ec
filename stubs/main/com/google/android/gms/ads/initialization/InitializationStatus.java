/**
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus: what initialization completed
 * with, here the request configuration in force when initialize was called.
 */
package com.google.android.gms.ads.initialization;

import com.google.android.gms.ads.RequestConfiguration;

public final class InitializationStatus {

	private final RequestConfiguration requestConfiguration;

	public InitializationStatus(RequestConfiguration requestConfiguration) {
		this.requestConfiguration = requestConfiguration;
	}

	public RequestConfiguration getRequestConfiguration() {
		return requestConfiguration;
	}
}
