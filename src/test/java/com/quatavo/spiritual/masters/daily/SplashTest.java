/*
 * Drives the Splash activity under Robolectric, stepping its private handler's looper and the main
 * looper by hand so each stage of a launch can be checked on its own. Each test seeds preferences
 * or IronSource where needed, calls launch, advances messages with runNextMessage or waitFor, then
 * checks views, the window's touch flag, the saved launch counter, IronSource's ready flag,
 * toasts, logs and the next started activity. setUp clears IronSource's static listener and flags,
 * because without that, state from one test would carry into the next.
 */
package com.quatavo.spiritual.masters.daily;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.daily.DailyApplication;
import com.daily.QuoteActivity;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith ( RobolectricTestRunner.class )
public class SplashTest {
		
		private ActivityController< Splash > controller;
		private Splash splash;
		private Handler handler;
		// The application's preferences file, where tests commit the launch counter and
		// subscription flag before launch to choose Splash's path.
		private SharedPreferences preferences;
		
		@Before
		public void setUp() {
			// The ad SDK stand-in keeps its state in static fields, which outlive a test.
			setStaticField ( IronSource.class, "listener", null );
			setStaticField ( IronSource.class, "initialised", false );
			setStaticField ( IronSource.class, "interstitialReady", false );
			preferences = DailyApplication.getInstance ( ).getSharedPreferences ( );
		}
		
		private void launch() {
			// setup runs create through resume and makes the window visible, so all of Splash's
			// launch work has run before the test looks.
			controller = Robolectric.buildActivity ( Splash.class ).setup ( );
			splash = controller.get ( );
			handler = getField ( splash, "mHandler" );
		}
		
		/** Runs Splash's next message on its "UIHandler" thread, then what it posted to the main thread. */
		private void runNextMessage() {
			// runToNextTask runs exactly one queued task, letting each stage be checked
			// separately; idling the main looper then runs any view changes that task posted
			// there.
			shadowOf ( handler.getLooper ( ) ).runToNextTask ( );
			shadowOf ( Looper.getMainLooper ( ) ).idle ( );
		}
		
		private void waitFor(long millis) {
			// idleFor moves that looper's clock forward and runs every delayed message that falls
			// due, e.g. 3500 runs a message posted with a 3000 ms delay.
			shadowOf ( handler.getLooper ( ) ).idleFor ( Duration.ofMillis ( millis ) );
			shadowOf ( Looper.getMainLooper ( ) ).idle ( );
		}
		
		// The first message hands the settings over and the second shows the button, so both must
		// run before the click can reach a visible button.
		private void tapViewQuote() {
			runNextMessage ( );
			runNextMessage ( );
			splash.findViewById ( R.id.viewQuoteBtn ).performClick ( );
		}
		
		private int visibility(int id) {
			return splash.findViewById ( id ).getVisibility ( );
		}
		
		private boolean touchesBlocked() {
			return ( splash.getWindow ( ).getAttributes ( ).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE ) != 0;
		}
		
		// getNextStartedActivity pops the oldest recorded intent, so the check sees the first
		// activity Splash started.
		private void assertQuoteActivityStarted() {
			Intent next = shadowOf ( RuntimeEnvironment.getApplication ( ) ).getNextStartedActivity ( );
			assertEquals ( QuoteActivity.class.getName ( ), next.getComponent ( ).getClassName ( ) );
			assertTrue ( ( next.getFlags ( ) & Intent.FLAG_ACTIVITY_CLEAR_TOP ) != 0 );
			assertTrue ( splash.isFinishing ( ) );
		}
		
		@Test
		public void startHandsSettingsToApplicationThenShowsQuoteButton() {
			launch ( );
			assertEquals ( View.VISIBLE, visibility ( R.id.splash_first ) );
			assertEquals ( View.VISIBLE, visibility ( R.id.splash_logo ) );
			assertNotEquals ( View.VISIBLE, visibility ( R.id.viewQuoteBtn ) );
			runNextMessage ( );
			DailyApplication application = DailyApplication.getInstance ( );
			// Pairs of the application's field and the Splash field it is handed.
			String[] handed = { "dbFilePath", "dbFilePath", "showAdAtSplash", "isShowAdAtSplash",
					"dataBaseName_db", "dataBaseName", "adAppID", "APP_KEY", "masterName", "MasterName",
					"about_master", "about_master", "hasCategory", "isHasCategory", "app_icon", "app_icon",
					"top_title", "top_title", "music_raw", "ringtone_file", "rateGooglePlay_msg", "rate_googlePLay_msg",
					"share_msg", "share_msg", "in_app_billPublicKey", "base64EncodedPublicKey",
					"in_app_productsId", "inApp_productId" };
			for( int i = 0; i < handed.length; i += 2 )
				assertEquals ( handed[i], ( Object ) getField ( splash, handed[i + 1] ), getField ( application, handed[i] ) );
			assertEquals ( R.drawable.daily1 + "," + R.drawable.daily2 + "," + R.drawable.daily3 + "," + R.drawable.daily4 + ",",
					( Object ) getField ( application, "masterImgNames" ) );
			assertEquals ( R.drawable.arrow_left, ( int ) getField ( application, "arrow_left_image" ) );
			assertEquals ( R.drawable.arrow_right, ( int ) getField ( application, "arrow_right_image" ) );
			runNextMessage ( );
			assertEquals ( View.GONE, visibility ( R.id.splash_first ) );
			assertEquals ( View.GONE, visibility ( R.id.splash_logo ) );
			assertEquals ( View.VISIBLE, visibility ( R.id.viewQuoteBtn ) );
		}
		
		@Test
		public void firstLaunchOnlyCountsThenLaterLaunchLoadsAdUnlessSubscribed() {
			launch ( );
			// The first launch saves the counter as 2 (the default read is 1) and loads no
			// interstitial.
			assertEquals ( 2, preferences.getInt ( "isShowFulScreenAd", 1 ) );
			assertFalse ( IronSource.isInterstitialReady ( ) );
			launch ( );
			// The log line shows this launch tried a load before init and saw it fail, yet the ad
			// ended ready, so a later load succeeded.
			assertTrue ( IronSource.isInterstitialReady ( ) );
			// The load tried before init fails and is logged with its code and message.
			assertTrue ( ShadowLog.getLogsForTag ( "Splash" ).stream ( )
					.anyMatch ( log -> log.msg.equals ( "onInterstitialAdLoadFailed  1 - Load called before init" ) ) );
			// Cleared so the third launch's result reflects only that launch.
			setStaticField ( IronSource.class, "interstitialReady", false );
			preferences.edit ( ).putBoolean ( "IsSubscriptionDone", true ).commit ( );
			launch ( );
			assertFalse ( IronSource.isInterstitialReady ( ) );
		}
		
		@Test
		public void tapOpensQuoteScreenAfterFallbackWhenSubscribedEvenWithAdReady() {
			preferences.edit ( ).putBoolean ( "IsSubscriptionDone", true ).commit ( );
			IronSource.init ( null, "key", IronSource.AD_UNIT.INTERSTITIAL );
			IronSource.loadInterstitial ( );
			launch ( );
			tapViewQuote ( );
			// While waiting, the progress bar shows and touches are blocked; the ready ad is not
			// shown because the subscription flag is set.
			assertEquals ( View.VISIBLE, visibility ( R.id.progressBar ) );
			assertTrue ( touchesBlocked ( ) );
			assertTrue ( IronSource.isInterstitialReady ( ) );
			waitFor ( 3500 );
			assertQuoteActivityStarted ( );
			assertTrue ( ShadowToast.showedToast ( "Load Next Screen: false" ) );
		}
		
		@Test
		public void readyAdWaitsForTapThenQuoteScreenOpensAfterItCloses() {
			// Seeding the counter makes this first launch count as a later one, so it loads an
			// interstitial.
			preferences.edit ( ).putInt ( "isShowFulScreenAd", 2 ).commit ( );
			launch ( );
			assertTrue ( IronSource.isInterstitialReady ( ) );
			tapViewQuote ( );
			assertFalse ( IronSource.isInterstitialReady ( ) );
			assertEquals ( View.INVISIBLE, visibility ( R.id.viewQuoteBtn ) );
			assertEquals ( View.GONE, visibility ( R.id.progressBar ) );
			// No message with what value 2 is left pending after the ad ran.
			assertFalse ( handler.hasMessages ( 2 ) );
			assertTrue ( ShadowToast.showedToast ( "onInterstitialAdOpened" ) );
			assertTrue ( ShadowToast.showedToast ( "onInterstitialAdClosed true" ) );
			waitFor ( 800 );
			assertQuoteActivityStarted ( );
		}
		
		@Test
		public void adThatGetsReadyWhileWaitingIsShownAtOnce() {
			launch ( );
			// Init comes after launch, so launch's own load failed and the ad becomes ready only
			// through the load after the tap.
			IronSource.init ( splash, "key", IronSource.AD_UNIT.INTERSTITIAL );
			tapViewQuote ( );
			IronSource.loadInterstitial ( );
			assertEquals ( View.INVISIBLE, visibility ( R.id.viewQuoteBtn ) );
			assertFalse ( handler.hasMessages ( 2 ) );
		}
		
		@Test
		public void leavingWhileWaitingDropsFallbackAndLetsUserTapAgain() {
			launch ( );
			tapViewQuote ( );
			// userLeaving triggers onUserLeaveHint, which hides the progress bar and shows its
			// toast.
			controller.userLeaving ( ).pause ( ).stop ( );
			assertEquals ( View.GONE, visibility ( R.id.progressBar ) );
			assertTrue ( ShadowToast.showedToast ( "onUserLeaveHint" ) );
			waitFor ( 3500 );
			// No screen opens after the wait, so leaving removed the pending timed step.
			assertNull ( shadowOf ( RuntimeEnvironment.getApplication ( ) ).getNextStartedActivity ( ) );
			controller.restart ( ).start ( ).resume ( );
			assertFalse ( touchesBlocked ( ) );
			splash.onBackPressed ( );
			assertFalse ( splash.isFinishing ( ) );
			// The button is already showing from the first run, so a plain click starts the wait
			// again without stepping messages.
			splash.findViewById ( R.id.viewQuoteBtn ).performClick ( );
			waitFor ( 3500 );
			assertQuoteActivityStarted ( );
		}
	}
