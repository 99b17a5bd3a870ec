/*
 * Ad unit contract: create builds the ad objects, then load requests an ad.
 */
package com.calrator.shologuti.ads.network;

public interface AdUnit {

	void create();

	void load();
}
