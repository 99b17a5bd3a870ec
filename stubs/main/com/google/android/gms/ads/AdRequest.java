/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest: keeps the network extras bundle per adapter
 * class; test devices change nothing, as no ad is served.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdRequest {

	/** The error code of a load refused for a missing unit id, size or request. */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final Map<Class<?>, Bundle> networkExtras;

	private AdRequest(Builder builder) {
		networkExtras = new LinkedHashMap<>();
		builder.networkExtras.forEach((adapter, extras) -> networkExtras.put(adapter, new Bundle(extras)));
	}

	/** The extras added for this adapter class, or null if none were. */
	public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		return networkExtras.get(adapterClass);
	}

	public static final class Builder {

		private final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<>();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			this.networkExtras.put(adapterClass, networkExtras);
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
