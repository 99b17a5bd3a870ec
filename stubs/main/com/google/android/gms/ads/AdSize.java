/** Stand-in for the Google Mobile Ads SDK's AdSize: a banner width and height in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

	/** Banners narrower than this (dp) are 50 dp high; wider ones are 90 dp high. */
	private static final int LEADERBOARD_MIN_WIDTH = 468;

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** An anchored banner as wide as asked, with a height derived from that width. */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		// The height comes from the width alone, while the real SDK also uses the device's screen.
		return new AdSize(width, width < LEADERBOARD_MIN_WIDTH ? 50 : 90);
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
