/**
 * Stand-in for gdx-pay's Google Play billing PurchaseManagerGoogleBilling: the shared stand-in
 * behaviour under the Google Play store name.
 */
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.calrator.shologuti.billing.StandInPurchaseManager;

public class PurchaseManagerGoogleBilling extends StandInPurchaseManager {

	public PurchaseManagerGoogleBilling(Activity activity) {
		// The activity is ignored here, while gdx-pay's class uses it to reach Play billing.
		super(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE);
	}
}
