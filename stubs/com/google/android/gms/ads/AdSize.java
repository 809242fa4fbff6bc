/* Stand-in for the ad SDK's AdSize. */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	/**
	 * Package-private, unlike the SDK's getWidth and getHeight.
	 */
	final int width, height; // dp

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
