/*
 * Keeps one rewarded ad loaded and tracks its load result in state. Each load first calls create
 * for a fresh RewardedAd with the unit ID. It then posts the request with a callback that sets
 * Loaded or FailedToLoad; nothing here shows the ad. Loading is skipped entirely while the consent
 * form is pending.
 */
package com.calrator.shologuti.ads.network;

import static app.config.AdState.FailedToLoad;
import static app.config.AdState.Idle;
import static app.config.AdState.Loaded;
import static app.config.AdState.Loading;

import app.config.AdState;
import app.config.AdType;

import common.core.app.AnalyticsEvent;

import com.calrator.shologuti.GameConfig;
import com.calrator.shologuti.ads.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;

public class RewardedAdUnit implements AdUnit {

	final AdType adType;
	final AdManager manager;

	private RewardedAd rewardedAd;
	/**
	 * Idle after create, Loading once the request starts, then Loaded or FailedToLoad from the
	 * callback.
	 */
	AdState state = Idle;

	public RewardedAdUnit(AdManager manager, AdType adType) {
		this.manager = manager;
		this.adType = adType;
	}

	/**
	 * Runs on the UI thread; Loading is set right after the request starts.
	 */
	private void loadWithCallback(RewardedAdLoadCallback adLoadCallback) {
		AdRequest adRequest = manager.buildAdRequest();
		rewardedAd.loadAd(adRequest, adLoadCallback);
		state = Loading;
	}

	@Override
	public void create() {
		rewardedAd = new RewardedAd(manager.activity, manager.getAdUnitId(adType));
		state = Idle;
	}

	@Override
	public void load() {
		if (manager.isConsentFormNeeded()) return;

		// A new RewardedAd instance is needed for every load.
		create();
		RewardedAdLoadCallback rewardedCallback = new RewardedAdLoadCallback() {
			@Override
			public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
				state = FailedToLoad;
				HashMap<String, String> params = new HashMap<>();
				params.put("LoadAdError", loadAdError.toString());
				manager.analytics.logFaEvent(AnalyticsEvent.REWARD_VIDEO_FAIL_TO_LOAD, params);
			}

			@Override
			public void onRewardedAdLoaded() {
				state = Loaded;
			}
		};
		// runOnUiThread runs the task at once when called on the UI thread, so only then can load
		// errors from loadWithCallback reach this catch.
		try {
			Runnable runnable = () -> loadWithCallback(rewardedCallback);

			manager.activity.runOnUiThread(runnable);
		} catch (Exception e) {
			manager.analytics.logException(e);
			if (!GameConfig.Companion.isLive()) {
				e.printStackTrace();
				manager.log("Exception in show Reward Ad" + e.getMessage());
			}
		}
	}
}
