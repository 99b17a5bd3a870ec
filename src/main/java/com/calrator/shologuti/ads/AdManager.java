/*
 * Owns one unit for each ad format and sets up the Google Mobile Ads SDK around them. The
 * constructor puts the activity in fullscreen, picks live or sample unit IDs from the environment,
 * builds the banner, interstitial, rewarded and native units, and calls create on those enabled in
 * the game config. initializeAds must run next: it applies age-based child and content-rating
 * settings and starts the SDK if it is not yet initialized; on completion the enabled units load
 * on the UI thread. The units call back into buildAdRequest, getAdUnitId, isConsentFormNeeded and
 * log, and the other public methods forward game requests to the matching unit.
 */
package com.calrator.shologuti.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.config.AdType;
import app.config.NativeAdSize;

import common.core.app.AnalyticsEvent;
import common.core.app.DebugUtils;
import common.base.app.DeviceInfo;

import com.calrator.shologuti.GameApp;
import com.calrator.shologuti.GameConfig;
import com.calrator.shologuti.ads.network.AdUnit;
import com.calrator.shologuti.ads.network.BannerAdUnit;
import com.calrator.shologuti.ads.network.InterstitialAdUnit;
import com.calrator.shologuti.ads.network.NativeAdUnit;
import com.calrator.shologuti.ads.network.RewardedAdUnit;
import com.calrator.shologuti.analytics.AnalyticsTracker;
import com.calrator.shologuti.consent.ConsentManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AdManager implements AdController {

	private static final String LOG_TAG = "e";

	public final Activity activity;
	public final GameApp app;
	public final AnalyticsTracker analytics;
	private final ConsentManager consent;
	final ArrayList<AdUnit> adUnits;

	/**
	 * Live unit IDs in the live environment, sample IDs otherwise; fixed for the manager's
	 * lifetime.
	 */
	private final AdUnitIds adMode;
	/**
	 * Set only by the SDK initialization callback; initializeAds checks it before starting the
	 * SDK.
	 */
	private boolean initialized;
	/**
	 * Set by initializeAds for ages under 18 and read by buildAdRequest, so requests built before
	 * initializeAds carry no child flags.
	 */
	private boolean childDirected;

	private final BannerAdUnit bannerUnit;
	private final InterstitialAdUnit interstitialUnit;
	private final RewardedAdUnit rewardedUnit;
	private final NativeAdUnit nativeUnit;

	public AdManager(Activity activity, GameApp gameApp, AnalyticsTracker analytics,
					 ConsentManager consentManager) {
		this.activity = activity;
		app = gameApp;
		this.analytics = analytics;
		consent = consentManager;
		adUnits = new ArrayList<>();
		adMode = DebugUtils.isLiveEnvironment(GameConfig.environment) ? AdUnitIds.LIVE_AD : AdUnitIds.AD_MOB_SAMPLE;
		configureWindow();

		bannerUnit = new BannerAdUnit(this, AdType.BANNER);
		interstitialUnit = new InterstitialAdUnit(this, AdType.INTERSTITIAL);
		rewardedUnit = new RewardedAdUnit(this, AdType.REWARD);
		nativeUnit = new NativeAdUnit(this, AdType.NATIVE);

		// Units are stored in AdType ordinal order
		adUnits.add(bannerUnit);
		adUnits.add(interstitialUnit);
		adUnits.add(rewardedUnit);
		adUnits.add(nativeUnit);

		// Units are looked up by ordinal, so the list above must follow AdType's declaration
		// order. Disabled formats are never created, and the unit methods called from here check
		// isEnabled before touching their ad objects.
		for (AdType adType : AdType.values()) {
			if (isEnabled(adType)) adUnits.get(adType.ordinal()).create();
		}
	}

	/**
	 * Acts only in the live-test configuration. It registers the fixed test device plus the IDs
	 * listed for this device type, then runs the mediation setup, so that setup repeats on every
	 * request built in that mode.
	 */
	private void applyTestDevices(AdRequest.Builder builder) {
		if (!GameConfig.Companion.isLiveTest()) return;

		builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		final String deviceType = DeviceInfo.instance.getType().name();
		String[] codes = DebugUtils.getTestDeviceIds(deviceType);
		for (String code : codes) {
			builder.addTestDevice(code);
		}

		AdSdkSetup.Companion.initAppLovin(activity);
	}

	/**
	 * Requests fullscreen and clears the flag that forces non-fullscreen mode. This runs in the
	 * constructor before any ad view is created.
	 */
	private void configureWindow() {
		Window window = activity.getWindow();
		window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * SDK initialization callback: marks the SDK ready and loads every enabled unit.
	 */
	private void onInitialized(InitializationStatus initializationStatus) {
		initialized = true;
		loadAllUnitsOnUiThread();
	}

	private void loadAllUnits() {
		for (AdType adType : AdType.values()) {
			if (isEnabled(adType)) adUnits.get(adType.ordinal()).load();
		}
	}

	/**
	 * Ad loads are posted to the activity's UI thread instead of running inside the callback.
	 */
	private void loadAllUnitsOnUiThread() {
		Runnable runnable = this::loadAllUnits;
		activity.runOnUiThread(runnable);
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	/**
	 * Age tiers: age 15 sets the child-directed and under-age tags with a maximum rating of T; 18
	 * or more clears both tags and allows MA; 7 to 11 gives PG; under 7 gives G. The configuration
	 * is set before initialization so the first loads use it, and the call is logged to analytics
	 * with the age and consent type.
	 */
	@Override
	public void initializeAds(int age) {
		childDirected = age < 18;
		RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
		int tag = childDirected ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE;
		builder.setTagForChildDirectedTreatment(tag);
		builder.setTagForUnderAgeOfConsent(tag);
		String adRating;
		if (age >= 18) {
			adRating = RequestConfiguration.MAX_AD_CONTENT_RATING_MA;
		} else if (age >= 12) {
			adRating = RequestConfiguration.MAX_AD_CONTENT_RATING_T;
		} else if (age >= 7) {
			adRating = RequestConfiguration.MAX_AD_CONTENT_RATING_PG;
		} else {
			adRating = RequestConfiguration.MAX_AD_CONTENT_RATING_G;
		}
		builder.setMaxAdContentRating(adRating);
		// In live-test mode, the device-type test IDs used in applyTestDevices are registered on
		// the configuration as well.
		if (GameConfig.Companion.isLiveTest()) {
			String type = DeviceInfo.instance.getType().name();
			builder.setTestDeviceIds(Arrays.asList(DebugUtils.getTestDeviceIds(type)));
		}
		MobileAds.setRequestConfiguration(builder.build());
		if (!initialized) {
			MobileAds.initialize(activity.getApplicationContext(), this::onInitialized);
		}
		String consentTypeName = consent.getConsentTypeName();
		log("InitializeAds with consent : " + consentTypeName + " and age : " + age);
		HashMap<String, String> params = new HashMap<>();
		params.put("Age", String.valueOf(age));
		params.put("AdTarget", consentTypeName);
		analytics.logFaEvent(AnalyticsEvent.INITIALIZE_ADS, params);
	}

	@Override
	public void setNativeAdVisible(boolean visible, NativeAdSize size) {
		nativeUnit.show(visible, size);
	}

	@Override
	public void showInterstitial() {
		interstitialUnit.show();
	}

	@Override
	public boolean isNativeAdShowing(NativeAdSize size) {
		return nativeUnit.isShowing(size);
	}

	/**
	 * Releases the banner and native ads.
	 */
	@Override
	public void destroy() {
		bannerUnit.destroyAd();
		nativeUnit.destroyAd();
	}

	@Override
	public void attachToLayout(final RelativeLayout layout) {
		bannerUnit.attachTo(layout);
	}

	@Override
	public void setBannerVisible(final boolean bannerShown) {
		bannerUnit.setVisible(bannerShown);
	}

	/**
	 * Pauses the banner and the mediation adapters together; resume mirrors this.
	 */
	@Override
	public void pause() {
		bannerUnit.pauseAd();
		AdSdkSetup.Companion.pauseMediation(activity);
	}

	@Override
	public void resume() {
		bannerUnit.resumeAd();
		AdSdkSetup.Companion.resumeMediation(activity);
	}

	/**
	 * Debug logging is dropped in live builds.
	 */
	public void log(String message) {
		if (!GameConfig.Companion.isLive()) Log.d(LOG_TAG, message);
	}

	/**
	 * Builds a fresh request for every unit load. Non-personalized consent adds the npa and optout
	 * extras, and the child flag from initializeAds adds coppa and underage. The extras bundle is
	 * attached to the AdMob adapter even when it is empty.
	 */
	public AdRequest buildAdRequest() {
		boolean nonPersonalized = consent.isNonPersonalized();
		log("getRequest : " + nonPersonalized);

		AdRequest.Builder builder = new AdRequest.Builder();
		Bundle extras = new Bundle();
		if (nonPersonalized) {
			extras.putString("npa", "1");
			extras.putString("optout", "YES");
		}
		if (childDirected) {
			extras.putString("coppa", "YES");
			extras.putString("underage", "YES");
		}
		builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

		applyTestDevices(builder);
		return builder.build();
	}

	/**
	 * Maps a format to its unit ID in the mode chosen at construction.
	 */
	public String getAdUnitId(AdType adType) {
		switch (adType) {
			case BANNER:
				return adMode.getBannerUnitId();
			case INTERSTITIAL:
				return adMode.getInterstitialUnitId();
			case REWARD:
				return adMode.getRewardedUnitId();
			case NATIVE:
				return adMode.getNativeUnitId();
			default:
				return "";
		}
	}

	public boolean isConsentFormNeeded() {
		return consent.needsConsentForm();
	}

	public boolean isEnabled(AdType adType) {
		return GameConfig.Companion.isAdTypeEnabled(adType);
	}
}
