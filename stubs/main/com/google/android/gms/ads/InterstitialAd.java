/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: keeps its unit id, listener and last
 * request, answers a load from them on the main looper (a non-empty unit id loads), and a show of
 * a loaded ad reports it opened and then closed, as nothing is displayed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.calrator.shologuti.standin.AdLoads;
import com.calrator.shologuti.standin.MainThread;

public final class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private AdRequest lastAdRequest;
	private boolean loading;
	private boolean loaded;
	private int showCount;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		lastAdRequest = adRequest;
		loading = true;
		loaded = false;
		// A missing unit id fails through the listener here, while the real InterstitialAd throws
		// IllegalStateException from loadAd.
		AdLoads.answer(AdLoads.problemWith(adRequest, adUnitId), () -> {
			loading = false;
			loaded = true;
			if (adListener != null) adListener.onAdLoaded();
		}, error -> {
			loading = false;
			if (adListener != null) adListener.onAdFailedToLoad(error);
		});
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows a loaded ad once: opened, then closed; an ad not loaded is not shown. */
	public void show() {
		if (!loaded) return;
		loaded = false;
		showCount++;
		MainThread.post(() -> {
			if (adListener == null) return;
			adListener.onAdOpened();
			adListener.onAdClosed();
		});
	}

	/** How many loaded ads were shown. */
	public int getShowCount() {
		return showCount;
	}

	public AdRequest getLastAdRequest() {
		return lastAdRequest;
	}
}
