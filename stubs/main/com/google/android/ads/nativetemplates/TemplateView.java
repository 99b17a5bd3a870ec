/**
 * Stand-in for the native ad templates' TemplateView: a frame inflated from the layout that keeps
 * the native ad it was given to show.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

	private NativeAd nativeAd;

	public TemplateView(Context context) {
		super(context);
	}

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd nativeAd) {
		// The ad is only kept, while the real view fills its child views from it.
		this.nativeAd = nativeAd;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}
}
