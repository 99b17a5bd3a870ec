/**
 * Stand-in for the Google Mobile Ads SDK's AdLoader: loads native ads for one unit id; a load is
 * answered on the main looper from that id (a non-empty one loads) and nothing is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.calrator.shologuti.standin.AdLoads;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {

	private final String adUnitId;
	private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
	private final AdListener adListener;
	private AdRequest lastAdRequest;
	private boolean loading;

	private AdLoader(Builder builder) {
		adUnitId = builder.adUnitId;
		nativeAdListener = builder.nativeAdListener;
		adListener = builder.adListener;
	}

	/** Delivers a native ad to the forNativeAd listener, then onAdLoaded; or onAdFailedToLoad. */
	public void loadAd(AdRequest adRequest) {
		lastAdRequest = adRequest;
		loading = true;
		AdLoads.answer(AdLoads.problemWith(adRequest, adUnitId), () -> {
			loading = false;
			// A blank NativeAd is made here, while the real loader hands on the ad it fetched.
			if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(new NativeAd());
			if (adListener != null) adListener.onAdLoaded();
		}, error -> {
			loading = false;
			if (adListener != null) adListener.onAdFailedToLoad(error);
		});
	}

	/** True from loadAd until its answer is delivered. */
	public boolean isLoading() {
		return loading;
	}

	public AdRequest getLastAdRequest() {
		return lastAdRequest;
	}

	public static final class Builder {

		private final String adUnitId;
		private NativeAd.OnNativeAdLoadedListener nativeAdListener;
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
			nativeAdListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			// The options are dropped, while the real builder applies them to the ads it loads.
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
