/**
 * Shared helper for the Google Mobile Ads stand-ins (stands in for no SDK class itself): decides
 * an ad load from what the caller set, without fetching anything, and answers later on the main
 * looper.
 */
package com.calrator.shologuti.standin;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.util.function.Consumer;

public final class AdLoads {

	private AdLoads() {
	}

	/** Null when the load can succeed, else the error it fails with. */
	public static LoadAdError problemWith(AdRequest request, String adUnitId) {
		if (request == null) return invalidRequest("Missing ad request.");
		if (adUnitId == null || adUnitId.isEmpty()) return invalidRequest("Missing ad unit ID.");
		return null;
	}

	public static LoadAdError invalidRequest(String message) {
		return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, message, MobileAds.ERROR_DOMAIN);
	}

	/** Posts onLoaded when error is null, else onFailed with the error. */
	public static void answer(LoadAdError error, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
		MainThread.post(() -> {
			if (error == null) {
				onLoaded.run();
			} else {
				onFailed.accept(error);
			}
		});
	}
}
