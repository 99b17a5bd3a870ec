/*
 * Manages one interstitial ad through an AdState cycle. load sets Loading, the SDK listener moves
 * the state to Loaded or FailedToLoad, show queues the ad, opening sets Showing, and closing
 * returns to Idle and loads the next ad at once. create must run before load or show. show runs on
 * the UI thread; when no ad is ready it logs the failure and reloads only from Idle or
 * FailedToLoad, so a load already in flight is not restarted.
 */
package com.calrator.shologuti.ads.network;

import static app.config.AdState.FailedToLoad;
import static app.config.AdState.Idle;
import static app.config.AdState.Loaded;
import static app.config.AdState.Loading;
import static app.config.AdState.ShowQueued;
import static app.config.AdState.Showing;

import app.config.AdState;
import app.config.AdType;

import common.core.app.AnalyticsEvent;

import com.calrator.shologuti.GameConfig;
import com.calrator.shologuti.ads.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.util.HashMap;

public class InterstitialAdUnit implements AdUnit {

	final AdType adType;
	final AdManager manager;

	private InterstitialAd interstitialAd;
	/**
	 * If load returns early for consent, the state stays as it was, so a later show in state Idle
	 * tries the load again.
	 */
	private AdState state = Idle;

	public InterstitialAdUnit(AdManager manager, AdType adType) {
		this.manager = manager;
		this.adType = adType;
	}

	private void showIfLoaded() {
		if (interstitialAd.isLoaded()) {
			// ShowQueued marks the gap until onAdOpened reports Showing.
			state = ShowQueued;
			interstitialAd.show();
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("InterstitialAdState", state.name());
			manager.analytics.logFaEvent(AnalyticsEvent.INTERSTITIAL_FAIL_TO_SHOW, params);
			if (state == Idle || state == FailedToLoad) {
				load();
			}
		}
	}

	@Override
	public void create() {
		interstitialAd = new InterstitialAd(manager.activity);
		String adUnitId = manager.getAdUnitId(adType);
		interstitialAd.setAdUnitId(adUnitId);
		state = Idle;
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				state = Idle;
				load();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				state = FailedToLoad;
				HashMap<String, String> params = new HashMap<>();
				params.put("LoadAdError", loadAdError.toString());
				manager.analytics.logFaEvent(AnalyticsEvent.INTERSTITIAL_FAIL_TO_LOAD, params);
				manager.log("Interstitial Failed To Load" + loadAdError);
			}

			@Override
			public void onAdLoaded() {
				state = Loaded;
			}

			@Override
			public void onAdOpened() {
				state = Showing;
			}
		});
	}

	@Override
	public void load() {
		if (manager.isConsentFormNeeded()) return;

		AdRequest adRequest = manager.buildAdRequest();
		interstitialAd.loadAd(adRequest);

		// Set after the request is issued, and only when consent allowed one.
		state = Loading;
	}

	public void show() {
		if (!manager.isEnabled(adType)) return;
		// Activity.runOnUiThread runs the task at once when already on the UI thread, so only then
		// can errors from showIfLoaded reach this catch; from another thread, only posting errors
		// can.
		try {
			Runnable runnable = this::showIfLoaded;
			manager.activity.runOnUiThread(runnable);
		} catch (Exception e) {
			manager.analytics.logException(e);
			if (!GameConfig.Companion.isLive()) {
				manager.log("Exception in show Interstitial Ad" + e.getMessage());
			}
			HashMap<String, String> params = new HashMap<>();
			params.put("InterstitialAdState", state.name());
			params.put("Exception", e.getMessage());
			manager.analytics.logEvent(AnalyticsEvent.INTERSTITIAL_FAIL_TO_SHOW.name() + "_E", params);
		}
	}
}
