/**
 * Stand-in for the game's Samsung in-app purchase store: the shared stand-in behaviour under the
 * Samsung store name.
 */
package com.calrator.shologuti.samsung;

import android.app.Activity;

import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.calrator.shologuti.billing.StandInPurchaseManager;

public class SamsungStorage extends StandInPurchaseManager {

	public SamsungStorage(Activity activity) {
		super(PurchaseManagerConfig.STORE_NAME_ANDROID_SAMSUNG);
	}
}
