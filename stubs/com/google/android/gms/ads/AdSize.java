// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: an ad's size in dp, where a
// width of -1 takes the whole width.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
