/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd: a loaded native ad. Nothing is fetched, so it
 * has no icon and no images.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

public class NativeAd {

	private boolean destroyed;

	/** No icon: none was fetched. */
	public Image getIcon() {
		// Always null in this stub, while the SDK returns the ad's icon whenever the loaded ad has
		// one.
		return null;
	}

	/** No images: none were fetched. */
	public List<Image> getImages() {
		return Collections.emptyList();
	}

	public void destroy() {
		destroyed = true;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/** An image asset of the ad. */
	public abstract static class Image {

		public abstract Drawable getDrawable();
	}

	public interface OnNativeAdLoadedListener {

		void onNativeAdLoaded(NativeAd nativeAd);
	}
}
