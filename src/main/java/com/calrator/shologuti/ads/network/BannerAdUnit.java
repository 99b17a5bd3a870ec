/*
 * Shows an anchored adaptive banner that spans the screen width at the bottom of a game layout.
 * create builds the single AdView and must run before attachTo and load. The view is kept in a
 * static field so the static BannerHandler can reach it. The methods other than create and load
 * return early when banners are disabled. The requested visibility is stored in visible, applied
 * through the handler when it changes, and reapplied when a new ad loads.
 */
package com.calrator.shologuti.ads.network;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.config.AdType;

import common.core.app.AnalyticsEvent;

import com.calrator.shologuti.ads.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.HashMap;

public class BannerAdUnit implements AdUnit {

	private static AdView bannerView;

	final AdType adType;
	final AdManager manager;

	private boolean visible = false;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this unit, so visibility
	 * changes run on that thread.
	 */
	private final Handler handler = new BannerHandler();

	public BannerAdUnit(AdManager manager, AdType adType) {
		this.manager = manager;
		this.adType = adType;
	}

	/**
	 * Converts the screen width from pixels to dp; for example, 1080 px at density 2.625 gives 411
	 * dp after truncation. It then asks the SDK for an anchored adaptive size at that width for
	 * the current orientation.
	 */
	private AdSize createAdSize() {
		WindowManager windowManager = manager.activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int widthDp = (int) (outMetrics.widthPixels / outMetrics.density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(manager.activity, widthDp);
	}

	@Override
	public void create() {
		bannerView = new AdView(manager.activity);
		String adUnitId = manager.getAdUnitId(adType);
		bannerView.setAdUnitId(adUnitId);
		bannerView.setAdSize(createAdSize());
		bannerView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				HashMap<String, String> params = new HashMap<>();
				params.put("LoadAdError", loadAdError.toString());
				manager.analytics.logFaEvent(AnalyticsEvent.BANNER_FAIL_TO_LOAD, params);
			}

			@Override
			public void onAdLoaded() {
				// A loaded ad stays hidden unless setVisible(true) was the last request.
				int state = visible ? View.VISIBLE : View.GONE;
				bannerView.setVisibility(state);
			}
		});
	}

	@Override
	public void load() {
		// While the consent form is pending, no request is made and nothing here retries.
		if (manager.isConsentFormNeeded()) return;
		AdRequest adRequest = manager.buildAdRequest();
		bannerView.loadAd(adRequest);
	}

	public void destroyAd() {
		if (!manager.isEnabled(adType)) return;
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	public void attachTo(final RelativeLayout layout) {
		if (!manager.isEnabled(adType)) return;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Add the AdView at the bottom centre of the layout.
		layout.addView(bannerView, params);
	}

	public void pauseAd() {
		if (!manager.isEnabled(adType)) return;
		if (bannerView != null) {
			bannerView.pause();
		}
	}

	public void resumeAd() {
		if (!manager.isEnabled(adType)) return;
		if (bannerView != null) {
			bannerView.resume();
		}
	}

	/**
	 * Records the wish first so a later onAdLoaded agrees with it. The view change is then posted
	 * through the handler rather than made from the caller's thread.
	 */
	public void setVisible(final boolean visible) {
		if (!manager.isEnabled(adType)) return;
		this.visible = visible;
		int what = visible ? 0 : 1;
		handler.sendEmptyMessage(what);
	}

	// Message 0 shows the banner, message 1 hides it.
	static class BannerHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					bannerView.setVisibility(View.VISIBLE);
					break;
				case 1:
					bannerView.setVisibility(View.GONE);
					break;
			}
		}
	}
}
