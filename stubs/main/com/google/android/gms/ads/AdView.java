/**
 * Stand-in for the Google Mobile Ads SDK's AdView: a banner view that keeps its unit id, size,
 * listener and last request, and answers a load from them on the main looper without fetching
 * anything (a non-empty unit id and a size load; otherwise the load fails).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.calrator.shologuti.standin.AdLoads;

public class AdView extends FrameLayout {

	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;
	private AdRequest lastAdRequest;
	private boolean loaded;
	private boolean paused;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		lastAdRequest = adRequest;
		LoadAdError error = AdLoads.problemWith(adRequest, adUnitId);
		// A missing unit id or size is reported here as a load failure, while the real AdView
		// throws IllegalStateException from loadAd.
		if (error == null && adSize == null) error = AdLoads.invalidRequest("Missing ad size.");
		AdLoads.answer(error, this::onLoaded, this::onFailed);
	}

	private void onLoaded() {
		if (destroyed) return;
		loaded = true;
		if (adListener != null) adListener.onAdLoaded();
	}

	private void onFailed(LoadAdError error) {
		if (destroyed) return;
		loaded = false;
		if (adListener != null) adListener.onAdFailedToLoad(error);
	}

	public void pause() {
		// Only a flag is set, while the real AdView also pauses the ad's refreshing.
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** Drops the ad; answers of loads still pending are no longer delivered. */
	public void destroy() {
		destroyed = true;
		loaded = false;
	}

	public AdRequest getLastAdRequest() {
		return lastAdRequest;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
