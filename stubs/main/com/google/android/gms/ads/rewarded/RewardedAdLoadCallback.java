/** Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback: the answer to a rewarded ad load. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

	public void onRewardedAdLoaded() {
	}

	public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
	}
}
