/**
 * Stand-in for the Google Mobile Ads SDK's RewardedAd: a rewarded ad for one unit id; a load is
 * answered on the main looper from that id (a non-empty one loads) and nothing is fetched.
 */
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.calrator.shologuti.standin.AdLoads;
import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {

	private final String adUnitId;
	private AdRequest lastAdRequest;
	private boolean loaded;

	/**
	 * The context is ignored here, while the SDK's RewardedAd needs it to load and show ads.
	 */
	public RewardedAd(Context context, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
		lastAdRequest = adRequest;
		loaded = false;
		AdLoads.answer(AdLoads.problemWith(adRequest, adUnitId), () -> {
			loaded = true;
			callback.onRewardedAdLoaded();
		}, callback::onRewardedAdFailedToLoad);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public AdRequest getLastAdRequest() {
		return lastAdRequest;
	}
}
