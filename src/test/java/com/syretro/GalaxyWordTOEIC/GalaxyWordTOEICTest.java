/*
 * Robolectric tests that launch whichever activity the manifest names as launcher and check it
 * against the ad and engine stubs: the engine view and two banners are laid out, a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS lives only until destroy, and static calls hide or show banners,
 * pick error strings and start share or view intents. Interstitials are checked by cycling the
 * activity through background and foreground. The static itInterCnt is shared by every test, so
 * launch resets it after setup. Work posted to the main looper runs only once a test idles it, so
 * each test idles before asserting.
 */
package com.syretro.GalaxyWordTOEIC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GalaxyWordTOEICTest {
	/**
	 * Kept so tests can drive the lifecycle after setup has already created, started and resumed
	 * the activity.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity activity;

	/** Starts the activity from the launch intent that the package manager resolves from the manifest. */
	@Before
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the resolved component, so a change of launcher in the manifest
		// needs no change here.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(launcher, launch).setup();
		activity = controller.get();
		// Reset after setup, since the field is static and would otherwise carry a count from an
		// earlier test or launch.
		GalaxyWordTOEIC.itInterCnt = 0;
	}

	/**
	 * Scans the content frame's children and returns the first AdView whose gravity is exactly
	 * CENTER_HORIZONTAL combined with the given vertical flag, for example TOP; it returns null
	 * when none matches, so callers that dereference it fail on a missing banner.
	 */
	private AdView banner(int verticalGravity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			// The cast holds because android.R.id.content is a FrameLayout, so its children carry
			// FrameLayout params.
			int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
			if (child instanceof AdView && gravity == (Gravity.CENTER_HORIZONTAL | verticalGravity)) return (AdView) child;
		}
		return null;
	}

	private void returnToApp() {
		// Going through pause, stop and restart makes this a real return from the background
		// rather than a resume alone.
		controller.pause().stop().restart().start().resume();
		// Idling runs the interstitial load that the stub posts to the main looper, together with
		// any show that follows it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchSetsUpEngineViewBannersAndHomeReceiver() {
		assertTrue(activity instanceof GalaxyWordTOEIC);
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertNotNull(banner(Gravity.TOP));
		assertNotNull(banner(Gravity.BOTTOM));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
		// Destroy must unregister the receiver, which the next assertion checks.
		controller.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
	}

	@Test
	public void hideAndShowBanners() {
		// Starts from 1 so the assertion below shows that hiding the banners also resets the count
		// to 0.
		GalaxyWordTOEIC.itInterCnt = 1;
		GalaxyWordTOEIC.hideAdView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, banner(Gravity.TOP).getVisibility());
		assertEquals(View.INVISIBLE, banner(Gravity.BOTTOM).getVisibility());
		assertEquals(0, GalaxyWordTOEIC.itInterCnt);
		GalaxyWordTOEIC.showAdView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner(Gravity.TOP).getVisibility());
		assertEquals(View.VISIBLE, banner(Gravity.BOTTOM).getVisibility());
	}

	@Test
	public void interstitialOnceAReturnUntilHomeIsPressed() {
		returnToApp();
		// Counts every dialog shown since the test began, so the figures here are totals rather
		// than new dialogs.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// A second return with no home press in between shows nothing, which leaves the total at 1
		// and the count at 1.
		returnToApp();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(1, GalaxyWordTOEIC.itInterCnt);
		// This broadcast stands for a home press; it resets the count to 0, so the next return
		// shows a second dialog.
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, GalaxyWordTOEIC.itInterCnt);
		returnToApp();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void interstitialWithoutNetworkLogsTheReason() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the stub reports ERROR_CODE_NETWORK_ERROR, so no dialog appears
		// and the reason is logged.
		shadowOf(manager).setActiveNetworkInfo(null);
		returnToApp();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("interstitial");
		assertEquals("Network Error", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void errorReasons() {
		assertEquals("Internal error", GalaxyWordTOEIC.getErrorReason(AdRequest.ERROR_CODE_INTERNAL_ERROR));
		assertEquals("Invalid request", GalaxyWordTOEIC.getErrorReason(AdRequest.ERROR_CODE_INVALID_REQUEST));
		assertEquals("Network Error", GalaxyWordTOEIC.getErrorReason(AdRequest.ERROR_CODE_NETWORK_ERROR));
		assertEquals("No fill", GalaxyWordTOEIC.getErrorReason(AdRequest.ERROR_CODE_NO_FILL));
		// A code outside the four known ones maps to the empty string.
		assertEquals("", GalaxyWordTOEIC.getErrorReason(42));
	}

	@Test
	public void sendTweetSharesTheAssetAsJpeg() throws IOException {
		GalaxyWordTOEIC.sendTweet("score", "share.png");
		// The shared copy is written to this fixed path under the public Pictures directory; the
		// share.png asset is expected to be 64 by 32.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ad_app/ad_app.jpg");
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeFile(file.getPath(), options);
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF); // JPEG's start of image
		assertEquals(64, options.outWidth);
		assertEquals(32, options.outHeight);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/jpg", sent.getType());
		assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("score", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendTweetOfAMissingAssetThrowsAndStartsNothing() {
		// A missing asset must throw before any intent is started.
		assertThrows(IOException.class, () -> GalaxyWordTOEIC.sendTweet("score", "missing.png"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void openUrlViewsTheUri() {
		GalaxyWordTOEIC.openUrl("https://example.com/word");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(Uri.parse("https://example.com/word"), sent.getData());
	}
}
