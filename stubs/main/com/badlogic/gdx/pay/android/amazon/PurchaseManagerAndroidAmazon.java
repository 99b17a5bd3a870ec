/**
 * Stand-in for gdx-pay's Amazon PurchaseManagerAndroidAmazon: the shared stand-in behaviour under
 * the Amazon store name.
 */
package com.badlogic.gdx.pay.android.amazon;

import android.app.Activity;

import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.calrator.shologuti.billing.StandInPurchaseManager;

public class PurchaseManagerAndroidAmazon extends StandInPurchaseManager {

	public PurchaseManagerAndroidAmazon(Activity activity, int requestCode) {
		// The activity and requestCode are ignored here, unlike in gdx-pay's class.
		super(PurchaseManagerConfig.STORE_NAME_ANDROID_AMAZON);
	}
}
