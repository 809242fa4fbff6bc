/* Stand-in for the ad SDK's banner AdView: once loaded it is a plain solid box of its AdSize; nothing is fetched. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private boolean loaded;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Fills at once, with no request or listener call, unlike the SDK's asynchronous load.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		setBackgroundColor(Color.rgb(255, 160, 0));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = loaded ? getResources().getDisplayMetrics().density : 0;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}
}
