/*
 * Shows a splash screen that loads this app's constants into the shared DailyApplication, swaps
 * the splash views for a quote button, and then opens QuoteActivity, sometimes after an IronSource
 * interstitial ad. onCreate starts a background HandlerThread whose HandlerClass runs numbered
 * steps: 0 configures the application and schedules 1 after 1.8 s, 1 shows the button on the UI
 * thread, and 2 or 3 start QuoteActivity and finish this screen. Tapping the button queues message
 * 2 as a 3.5 s fallback and may show an ad. The ad callbacks either remove that fallback and send
 * 3 once the ad closes, or send 2 when showing fails. No ad is loaded or shown once the stored
 * subscription flag is set.
 */
package com.quatavo.spiritual.masters.daily;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daily.DailyApplication;
import com.daily.QuoteActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class Splash extends AppCompatActivity implements InterstitialListener {
		
		private final String TAG = getClass ( ).getSimpleName ( );
        private final boolean isHasCategory = true;
        private final String MasterName = "Living Masters";
        private final String top_title = "Living Masters";
        private final String dataBaseName = "livingdaily";
        /**
         * Message 0 joins these ids into one string with a comma after each, so four ids a, b, c,
         * d become "a,b,c,d,".
         */
        private final int[] masterImageArray = new int[]{
                R.drawable.daily1,
                R.drawable.daily2,
                R.drawable.daily3,
				R.drawable.daily4,
        };
        private final int app_icon = R.drawable.launch_icon;
        private final int ringtone_file = R.raw.chinese_music;
        private final String rate_googlePLay_msg = "Rate Living Spiritual Masters Daily now on Google Play Store.";
        private final String share_msg = "Share Living Spiritual Masters Daily with your fellow devotees!";
        private final String about_master = "For years Living Spiritual Masters has spoken to a worldwide audience on timeless issues such as meditation, freedom, love, happiness, and enlightenment.";
        private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
        private final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        private final String inApp_productId = "make_ad_free_living";
        /**
         * Read once in onCreate from the "IsSubscriptionDone" preference; when true, no
         * interstitial is loaded or shown.
         */
        private boolean IsSubscriptionDone;
        private DailyApplication myApplication;
		/**
		 * Non-null only while the loading indicator is visible after a tap, which
		 * onInterstitialAdReady uses to tell whether the user is waiting.
		 */
		private ProgressBar mProgressBar = null;
		/**
		 * Its looper belongs to a background HandlerThread, not the main thread, so message 1 must
		 * post its view changes through runOnUiThread.
		 */
		private HandlerClass mHandler = null;
		private final String dbFilePath = "LivingSpiritualMasters/dailypedia.db";
		private final boolean isShowAdAtSplash = true;
		/**
		 * Set on every route to QuoteActivity and in onDestroy, but read only for the toast text
		 * in message 2 and onInterstitialAdClosed.
		 */
		private boolean isNextActivityCalled;
		
		@Override
        protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.splash);
			myApplication = DailyApplication.getInstance ( );
			SharedPreferences preferences = myApplication.getSharedPreferences ( );
			IsSubscriptionDone = preferences.getBoolean ( "IsSubscriptionDone", false );
			if( mHandler == null ) {
				HandlerThread handlerThread = new HandlerThread ( "UIHandler" );
				handlerThread.start ( );
				mHandler = new HandlerClass ( handlerThread.getLooper ( ), Splash.this );
			}
			// The 100 ms delay starts the configure step; message 1 then follows 1.8 s later.
			mHandler.sendEmptyMessageDelayed ( 0, 100 );
			initializeAdSdk ( );
		}
		
		@Override
        protected void onStart() {
			super.onStart();
		}
		
		@Override
        protected void onUserLeaveHint() {
			super.onUserLeaveHint ( );
			// Leaving the app hides the indicator, and cancelProgressBar also removes any pending
			// message 2.
			displayToast ( "onUserLeaveHint" );
			cancelProgressBar ( );
		}
		
		@Override
        protected void onResume() {
			super.onResume();
			IronSource.onResume(this);
		}
		
		@Override
        protected void onPause() {
			super.onPause();
			IronSource.onPause(this);
		}
		
		public void onViewQuote(View view) {
			// Fallback: if no ad callback removes it first, message 2 opens QuoteActivity 3.5 s
			// after the tap.
			mHandler.sendEmptyMessageDelayed ( 2, 3500 );
			progressBar ( );
			// If the ad is not ready yet, onInterstitialAdReady can still show it later while the
			// indicator is up.
			if( IronSource.isInterstitialReady ( ) && !IsSubscriptionDone )
				IronSource.showInterstitial ( );
        }
		
		private void progressBar() {
			try {
				mProgressBar = findViewById ( R.id.progressBar );
				mProgressBar.setVisibility ( View.VISIBLE );
				// FLAG_NOT_TOUCHABLE blocks every touch on the window, so the button cannot be
				// tapped again while waiting; cancelProgressBar clears it.
				getWindow ( ).setFlags ( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );
			} catch( Exception e ) {
				Log.e ( "", "exception :" + e );
				e.printStackTrace ( );
			}
		}
		
		private void cancelProgressBar() {
			try {
				// The null check makes repeated calls harmless: only the first one hides the
				// indicator and restores touch.
				if( mProgressBar != null ) {
					mProgressBar.setVisibility ( View.GONE );
					mProgressBar = null;
					getWindow ( ).clearFlags ( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );
				}
				// Removing message 2 drops the pending fallback, so navigation then depends on the
				// ad close or show-failed callback.
				mHandler.removeMessages ( 2 );
			} catch( Exception e ) {
				e.printStackTrace ( );
			}
		}
		
		@Override
        protected void onDestroy() {
			super.onDestroy ( );
			isNextActivityCalled = true;
			// quitSafely drops delayed messages not yet due, so a pending 1, 2 or 3 does not run
			// after the activity is destroyed.
			mHandler.getLooper ( ).quitSafely ( );
		}
		
		
		private void initializeAdSdk() {
			Log.i ( TAG, "initializeAdSdk " + IronSource.getAdvertiserId ( this ) );
			IronSource.setInterstitialListener ( this );
			// The counter defaults to 1. On the first launch, 1 is not above 1, so no ad is loaded
			// and 2 is stored. Later launches read 2 and load the interstitial unless the user has
			// subscribed. This code never raises the counter past 2.
			int iShowFSAd = myApplication.getSharedPreferences ( ).getInt ( "isShowFulScreenAd", 1 );
			if( !IsSubscriptionDone && iShowFSAd > 1 ) {
				Log.i ( TAG, "didInitialise iShowFSAd:" + iShowFSAd );
				IronSource.loadInterstitial ( );
				IronSource.init ( this, APP_KEY, IronSource.AD_UNIT.INTERSTITIAL );
				IronSource.loadInterstitial ( );
			} else if( iShowFSAd < 2 ) {
				myApplication.getEditor ( ).putInt ( "isShowFulScreenAd", iShowFSAd + 1 );
				myApplication.getEditor ( ).commit ( );
			}
		}
		
		@Override
        protected void onStop() {
			super.onStop ( );
			Log.i ( TAG, "onStop" );
		}
		
		@Override
        public void onBackPressed() {
		}
		
		@Override
        public void onInterstitialAdReady() {
			Log.i ( TAG, "onInterstitialAdReady" );
			if( !IsSubscriptionDone ) {
				// A non-null indicator means the user has tapped and is waiting; cancelProgressBar
				// runs before the show so the 3.5 s fallback is already removed.
				if( mProgressBar != null && IronSource.isInterstitialReady ( ) ) {
					cancelProgressBar ( );
					IronSource.showInterstitial ( );
				}
            }
		}
		
		@Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
			Log.i ( TAG, String.format ( Locale.ENGLISH, "onInterstitialAdLoadFailed  %d - %s", error.getErrorCode ( ), error.getErrorMessage ( ) ) );
		}
		
		@Override
        public void onInterstitialAdOpened() {
			Log.i ( TAG, "onInterstitialAdOpened" );
			displayToast ( "onInterstitialAdOpened" );
			// Hides the button, and cancelProgressBar drops the fallback, so navigation now waits
			// for the close or show-failed callback.
			findViewById ( R.id.viewQuoteBtn ).setVisibility ( View.INVISIBLE );
			cancelProgressBar ( );
		}
		
		@Override
        public void onInterstitialAdClosed() {
			Log.i ( TAG, "onInterstitialAdClosed" );
			isNextActivityCalled = true;
			// Message 3 opens QuoteActivity 800 ms after the ad closes.
			mHandler.sendEmptyMessageDelayed ( 3, 800 );
			displayToast ( "onInterstitialAdClosed " + isNextActivityCalled );
		}
		
		@Override
        public void onInterstitialAdShowSucceeded() {
			Log.i ( TAG, "onInterstitialAdShowSucceeded" );
		}
		
		@Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
			Log.i ( TAG, String.format ( Locale.ENGLISH, "onInterstitialAdShowFailed  %d - %s", error.getErrorCode ( ), error.getErrorMessage ( ) ) );
			// An ad shown from onInterstitialAdReady has already dropped the fallback.
			if( !mHandler.hasMessages ( 2 ) )
				mHandler.sendEmptyMessage ( 2 );
		}
		
		@Override
        public void onInterstitialAdClicked() {
		}
		
		private void displayToast(String msg) {
			Toast.makeText ( this, msg, Toast.LENGTH_SHORT ).show ( );
		}
		
		private static class HandlerClass extends Handler {
			
			/**
			 * The weak reference lets the activity be collected while messages are still queued;
			 * any message that arrives after that is skipped by the null check.
			 */
			private final WeakReference< Splash > mSplash;
			
			HandlerClass(Looper looper, Splash mainActivityRef) {
				super ( looper );
				mSplash = new WeakReference<> ( mainActivityRef );
			}
			
			// 0: configure the application, 1: show the quote button, 2 and 3: open QuoteActivity
			@Override
            public void handleMessage(Message msg) {
				
				Splash splash = mSplash.get ( );
				if( splash != null ) {
					
					switch( msg.what ) {
						
						case 0:
							try {
								// Any exception while configuring is logged and swallowed, and
								// message 1 is still scheduled, so the button appears anyway.
								StringBuilder bgImages = new StringBuilder ( );
								final int[] masters = splash.masterImageArray;
								for( int i = 0; i < masters.length; i++ ) {
									bgImages.append ( masters[i] ).append ( "," );
								}
								final DailyApplication application = DailyApplication.getInstance ( );
								application.setDBFilePath ( splash.dbFilePath );
								application.setShowAdAtSplash ( splash.isShowAdAtSplash );
								application.setDataBaseName_db ( splash.dataBaseName );
								application.setAdAppID ( splash.APP_KEY );
								application.setMasterName ( splash.MasterName );
								application.setAbout_master ( splash.about_master );
								application.setHasCategory ( splash.isHasCategory );
								application.setApp_icon ( splash.app_icon );
								application.setTop_title ( splash.top_title );
								application.setMusic_raw ( splash.ringtone_file );
								application.setMasterImgNames ( bgImages.toString ( ) );
								application.setRateGooglePlay_msg ( splash.rate_googlePLay_msg );
								application.setShare_msg ( splash.share_msg );
								application.setArrow_left_image ( R.drawable.arrow_left );
								application.setArrow_right_image ( R.drawable.arrow_right );
								application.setIn_app_billPublicKey ( splash.base64EncodedPublicKey );
								application.setIn_app_productsId ( splash.inApp_productId );
							} catch( Exception e ) {
								Log.e ( "", "exception :" + e );
								e.printStackTrace ( );
							}
							sendEmptyMessageDelayed ( 1, 1800 );
							break;
						case 1:
							// This handler runs on the background looper, so the view changes are
							// posted to the main thread.
							splash.runOnUiThread ( new Runnable ( ) {
								@Override
                                public void run() {
									View first_view = splash.findViewById ( R.id.splash_first );
									first_view.setVisibility ( View.GONE );
									first_view = splash.findViewById ( R.id.splash_logo );
									first_view.setVisibility ( View.GONE );
									first_view = splash.findViewById ( R.id.viewQuoteBtn );
									first_view.setVisibility ( View.VISIBLE );
								}
							} );
							break;
						case 2:
							// Detaches this activity as the interstitial listener before it
							// finishes.
							IronSource.removeInterstitialListener ( );
							splash.displayToast ( "Load Next Screen: " + splash.isNextActivityCalled );
							splash.isNextActivityCalled = true;
							Intent intent = new Intent ( splash, QuoteActivity.class );
							// With CLEAR_TOP, an existing QuoteActivity in the task is brought
							// forward and any activities above it are removed; finish then closes
							// the splash.
							intent.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
							splash.startActivity ( intent );
							splash.finish ( );
							break;
						case 3:
							// Same launch as message 2 but without the toast; only
							// onInterstitialAdClosed sends it.
							IronSource.removeInterstitialListener ( );
							intent = new Intent ( splash, QuoteActivity.class );
							intent.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
							splash.startActivity ( intent );
							splash.finish ( );
							break;
					}
				}
			}
		}
	}
