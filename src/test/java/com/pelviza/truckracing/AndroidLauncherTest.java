/*
 * Robolectric tests of AndroidLauncher, with ShadowAndroidGraphics answering the GL check so that
 * the libGDX Android backend can start. Each test gets its own activity from the field
 * initialisers, already created, started and resumed by setup(). idle() runs the main looper's
 * queued tasks, and the tests call it before reading anything such tasks may change, such as the
 * banner's place or visibility.
 */
package com.pelviza.truckracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	/**
	 * JUnit makes a new instance for each test method, so this runs, and builds a fresh activity,
	 * for every test.
	 */
	ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
	AndroidLauncher launcher = controller.get();

	void idle() {
		// Robolectric leaves posted runnables queued until the looper is idled; this runs every
		// task that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchPutsTheGameViewFirstAndTheBannerAtBottomCentre() {
		assertTrue(launcher.getApplicationListener() instanceof TruckRacing);
		// This is read before idle(): the GL view is already the first child, and the banner is
		// counted only after the queued tasks have run.
		assertSame(((AndroidGraphics)launcher.getGraphics()).getView(), launcher.layout.getChildAt(0));
		idle();
		assertEquals(2, launcher.layout.getChildCount());
		assertSame(launcher.adMob, launcher.layout.getChildAt(1));
		int[] rules = ((RelativeLayout.LayoutParams)launcher.adMob.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void showAdsHidesAndShowsTheBanner() {
		launcher.showAds(false);
		idle();
		assertEquals(View.GONE, launcher.adMob.getVisibility());
		launcher.showAds(true);
		idle();
		assertEquals(View.VISIBLE, launcher.adMob.getVisibility());
	}

	@Test
	public void showInterShowsTheInterstitialAndLoadsTheNext() {
		launcher.showInter();
		idle();
		launcher.showInter();
		idle();
		// The stub logs one line under this tag for each show(), so two entries mean that both
		// calls showed an ad.
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void linksOpenInAViewIntent() {
		launcher.openURL("https://example.com/truck");
		// Robolectric records each started activity; each call here takes the oldest one not yet
		// read.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/truck"), intent.getData());
		launcher.OpenLink();
		intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.othergame", intent.getDataString());
	}

	@Test
	public void lifecycleRunsThroughTheBannerAndBackFinishes() {
		// setup() resumed it; with no GL thread here, libGDX's pause would wait forever after a second resume.
		controller.pause().stop().destroy();
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
	}
}
