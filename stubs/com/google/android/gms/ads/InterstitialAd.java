/* Stand-in for the ad SDK's InterstitialAd: it loads when the device has a connected network
 * and shows a plain full-screen placeholder; nothing is fetched. */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InterstitialAd {
	private final Context context;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Result hangs only on connectivity, posted to the main looper; the SDK fetches an ad.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo network = manager.getActiveNetworkInfo();
				loaded = network != null && network.isConnected();
				if (loaded) adListener.onAdLoaded();
				else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows a Dialog where the SDK starts its own activity, and onAdClosed never follows.
	 */
	public void show() {
		if (!loaded) return;
		loaded = false;
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View placeholder = new View(context);
		placeholder.setBackgroundColor(Color.rgb(0, 90, 200));
		dialog.setContentView(placeholder);
		dialog.show();
	}
}
