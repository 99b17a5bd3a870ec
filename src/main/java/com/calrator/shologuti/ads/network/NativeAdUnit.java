/*
 * Loads Google native ads and shows the current one in a small or medium template view from the
 * activity layout. When an ad arrives it is stored as Loaded. Its icon, or its first image, is
 * saved as a PNG in app storage, and the app's native ad manager is then told to load it as a
 * texture. show records a size and switches the matching view on the UI thread; hiding a showing
 * ad destroys it and loads the next one. create must run before load and show, and state, nativeAd
 * and pendingSize are shared across these paths.
 */
package com.calrator.shologuti.ads.network;

import static app.config.AdState.FailedToLoad;
import static app.config.AdState.Idle;
import static app.config.AdState.Loaded;
import static app.config.AdState.Loading;
import static app.config.AdState.ShowQueued;
import static app.config.AdState.Showing;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.config.AdState;
import app.config.AdType;
import app.config.NativeAdSize;

import common.core.app.AnalyticsEvent;

import com.calrator.shologuti.GameConfig;
import com.calrator.shologuti.R;
import com.calrator.shologuti.ads.AdManager;
import com.calrator.shologuti.nativeads.NativeAdType;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class NativeAdUnit implements AdUnit {

	final AdType adType;
	final AdManager manager;
	private AdLoader adLoader;
	private NativeAd nativeAd;
	private TemplateView smallTemplate, mediumTemplate;
	private FrameLayout placeholder;
	/**
	 * Size from the last visible show call. It is kept after hiding, so isShowing also checks
	 * state.
	 */
	private NativeAdSize pendingSize;
	AdState state = Idle;

	public NativeAdUnit(AdManager manager, AdType adType) {
		this.manager = manager;
		this.adType = adType;
	}

	/**
	 * Prefers the icon and falls back to the first main image. The drawable is cast to
	 * BitmapDrawable to get the pixels to save.
	 */
	private void cacheIcon() {
		if (nativeAd == null) return;

		Drawable drawable = null;
		NativeAd.Image icon = nativeAd.getIcon();
		if (icon != null) {
			drawable = icon.getDrawable();
		} else {
			manager.log("icon is null");
			List<NativeAd.Image> listIcons = nativeAd.getImages();
			if (listIcons.size() > 0) {
				drawable = listIcons.get(0).getDrawable();
			}
		}
		if (drawable == null) return;

		BitmapDrawable bitDw = ((BitmapDrawable) drawable);
		Bitmap bitmap = bitDw.getBitmap();
		// Fixed folder and file name, so each saved icon replaces the last one.
		File directory = new File(manager.activity.getFilesDir(), "nativeAdsFolder");
		boolean isSaved = saveBitmap(directory, bitmap);
		if (!isSaved) {
			HashMap<String, String> params = new HashMap<>();
			manager.analytics.logFaEvent(AnalyticsEvent.FAILED_TO_SAVE_NATIVE_ICON, params);
			manager.log("Native icon not saved");
		} else {
			manager.app.getNativeAdManager().loadTexture(NativeAdType.GOOGLE_NATIVE);
		}
	}

	/**
	 * Stores the delivered ad and marks it Loaded before caching its icon, so show can use the ad
	 * even if the icon save fails.
	 */
	private void onNativeAdLoaded(NativeAd nativeAd) {
		if (adLoader.isLoading()) {
			// The AdLoader is still loading ads.
		} else {
			// The AdLoader has finished loading ads.
		}
		this.nativeAd = nativeAd;
		state = Loaded;
		cacheIcon();
	}

	/**
	 * The ad is bound to the template only on show. Hiding goes through hideView, which acts only
	 * on a showing ad.
	 */
	private void setSmallVisible(boolean visible) {
		if (visible) {
			smallTemplate.setVisibility(View.VISIBLE);
			smallTemplate.setNativeAd(nativeAd);
			state = Showing;
		} else {
			hideView(smallTemplate);
		}
	}

	private void onCloseClicked(View view) {
		placeholder.setClickable(false);
		hideView(placeholder);
	}

	/**
	 * The placeholder holds the medium template and the close button. Making it clickable lets it
	 * take touches while shown, and the close button hides it the same way as show(false, MEDIUM).
	 */
	private void setMediumVisible(boolean visible) {
		if (visible) {
			placeholder.setVisibility(View.VISIBLE);
			placeholder.setClickable(true);
			ImageView imgClose = manager.activity.findViewById(R.id.close);
			imgClose.setOnClickListener(this::onCloseClicked);
			mediumTemplate.setNativeAd(nativeAd);
			state = Showing;
		} else {
			placeholder.setClickable(false);
			hideView(placeholder);
		}
	}

	// Hides a shown ad, releases it and requests the next one.
	private void hideView(View view) {
		// Ignores views that are not showing an ad. For example, show(false, SMALL) right after a
		// load leaves the state at Loaded and does nothing.
		if (!(state == Showing && nativeAd != null)) return;

		view.setVisibility(View.GONE);
		state = Idle;
		nativeAd.destroy();
		nativeAd = null;
		load();
	}

	/**
	 * Returns true only when the folder exists or was made and the PNG was written and closed. A
	 * SecurityException on the folder or an IOException on the file gives false after logging.
	 * mkdir makes one level under the app's files directory. PNG is lossless, so the quality
	 * argument of 100 has no effect.
	 */
	private boolean saveBitmap(File directory, Bitmap bitmap) {
		boolean isReady = false;
		try {
			isReady = directory.exists();
			if (!isReady) {
				isReady = directory.mkdir();
			}
		} catch (SecurityException e) {
			manager.analytics.logException(e);
			if (!GameConfig.Companion.isLive()) {
				e.printStackTrace();
			}
		}
		if (!isReady) return false;

		File file = new File(directory, "nativeAdIcon.png");
		// An old icon is removed first; the delete result is only logged.
		if (file.exists()) {
			boolean delete = file.delete();
			manager.log("File Deleted" + delete);
		}
		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
			return true;
		} catch (IOException e) {
			if (e.getMessage() != null) {
				manager.log(e.getMessage());
			}
			manager.analytics.logException(e);
			if (!GameConfig.Companion.isLive()) {
				e.printStackTrace();
			}
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e2) {
				manager.analytics.logException(e2);
				if (!GameConfig.Companion.isLive()) {
					e2.printStackTrace();
				}
			}
			return false;
		}
	}

	@Override
	public void create() {
		smallTemplate = manager.activity.findViewById(R.id.my_template);
		mediumTemplate = manager.activity.findViewById(R.id.my_template1);
		placeholder = manager.activity.findViewById(R.id.native_ad_placeholder);

		String adUnitId = manager.getAdUnitId(adType);
		// One loader serves the unit's lifetime: each load call reuses it, and delivered ads
		// arrive in onNativeAdLoaded.
		adLoader = new AdLoader.Builder(manager.activity, adUnitId)
				.forNativeAd(this::onNativeAdLoaded)
				.withAdListener(new AdListener() {
					@Override
					public void onAdClicked() {
						// Log the click event.
						manager.log("nativeAd Clicked");
					}

					@Override
					public void onAdClosed() {
						// Log the close event.
						manager.log("nativeAd Closed");
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Marks the failure so the next show call reloads instead of showing.
						state = FailedToLoad;
						HashMap<String, String> params = new HashMap<>();
						params.put("LoadAdError", loadAdError.toString());
						manager.analytics.logFaEvent(AnalyticsEvent.INTERSTITIAL_FAIL_TO_LOAD, params);
						manager.log("Interstitial Failed To Load" + loadAdError);
					}

					@Override
					public void onAdImpression() {
						// Log the impression event.
						manager.log("nativeAd onAdImpression");
					}

					@Override
					public void onAdLoaded() {
						manager.log("nativeAd onAdLoaded");
					}

					@Override
					public void onAdOpened() {
						// Log the opened event.
						manager.log("nativeAd onAdOpened");
					}
				})
				.withNativeAdOptions(new NativeAdOptions.Builder().build())
				.build();
	}

	@Override
	public void load() {
		if (manager.isConsentFormNeeded()) return;

		AdRequest adRequest = manager.buildAdRequest();
		adLoader.loadAd(adRequest);

		// Set after the request is issued; it is skipped together with the request while consent
		// is pending.
		state = Loading;
		manager.log("Native ad load requested");
	}

	/**
	 * Releases the held ad without changing state or clearing the reference.
	 */
	public void destroyAd() {
		if (!manager.isEnabled(adType)) return;

		if (nativeAd != null) {
			nativeAd.destroy();
		}
	}

	/**
	 * Example: show(true, SMALL) sets pendingSize to SMALL. Once the UI thread marks Showing,
	 * isShowing(SMALL) is true and isShowing(MEDIUM) is false. After hiding, the Idle state makes
	 * both false.
	 */
	public boolean isShowing(NativeAdSize size) {
		if (!manager.isEnabled(adType)) return false;

		if (pendingSize == null) return false;

		return state == Showing && pendingSize == size;
	}

	public void show(final boolean visible, NativeAdSize size) {
		if (!manager.isEnabled(adType)) return;

		// A failed load is retried here and nothing is shown on this call; with no ad held, the
		// call is ignored.
		if (state == FailedToLoad) {
			load();
			return;
		}
		if (nativeAd == null) {
			return;
		}
		// Only a show changes the state and size. A hide keeps pendingSize and lets hideView reset
		// the state.
		if (visible) {
			state = ShowQueued;
			pendingSize = size;
		}
		switch (size) {
			case SMALL:
				manager.activity.runOnUiThread(() -> setSmallVisible(visible));
				break;
			case MEDIUM:
				manager.activity.runOnUiThread(() -> setMediumVisible(visible));
				break;
		}
	}
}
