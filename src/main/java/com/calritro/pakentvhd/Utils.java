/*
 * Holds a helper that requests a full-screen interstitial ad for an activity and shows it from the
 * load callback, so it appears only if an ad arrives.
 */
package com.calritro.pakentvhd;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Utils {

	/**
	 * Loads an interstitial for the activity and shows it once it has loaded.
	 */
	public static void showInterestialAd(Activity activity) {
		final InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();
			}
		});
		// Registers the emulator as a test device, so runs there receive test ads.
		interstitial.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
	}
}
