// Stand-in for the IronSource ad SDK (not served by any registry here). No network and no real
// ads: after init a load makes one interstitial ready, and a shown interstitial opens and closes
// at once. Callbacks go to the listener set last, on the calling thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
		
		public enum AD_UNIT { INTERSTITIAL }
		
		private static InterstitialListener listener;
		private static boolean initialised;
		private static boolean interstitialReady;
		
		/** No advertising id can be had on this host. */
		public static String getAdvertiserId(Context context) {
			// Always null here; the real SDK looks up the device's advertising id.
			return null;
		}
		
		public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
			initialised = true;
		}
		
		public static void setInterstitialListener(InterstitialListener interstitialListener) {
			listener = interstitialListener;
		}
		
		public static void removeInterstitialListener() {
			listener = null;
		}
		
		public static void loadInterstitial() {
			InterstitialListener current = listener;
			if( !initialised ) {
				if( current != null )
					current.onInterstitialAdLoadFailed ( new IronSourceError ( 1, "Load called before init" ) );
				return;
			}
			interstitialReady = true;
			if( current != null )
				current.onInterstitialAdReady ( );
		}
		
		public static boolean isInterstitialReady() {
			return interstitialReady;
		}
		
		/**
		 * The real SDK shows a full-screen ad and reports closed only once the user dismisses it;
		 * here all three callbacks run at once.
		 */
		public static void showInterstitial() {
			InterstitialListener current = listener;
			if( !interstitialReady ) {
				if( current != null )
					current.onInterstitialAdShowFailed ( new IronSourceError ( 2, "No interstitial ready" ) );
				return;
			}
			interstitialReady = false;
			if( current != null ) {
				current.onInterstitialAdOpened ( );
				current.onInterstitialAdShowSucceeded ( );
				current.onInterstitialAdClosed ( );
			}
		}
		
		public static void onResume(Activity activity) {
		}
		
		public static void onPause(Activity activity) {
		}
	}
