// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: holds the test devices and
// keywords of a request.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only test devices and keywords, which only toString reads, unlike the SDK's request with
 * its getters.
 */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private final List<String> testDevices, keywords;

	private AdRequest(Builder builder) {
		testDevices = builder.testDevices;
		keywords = builder.keywords;
	}

	@Override
	public String toString() {
		return "AdRequest devices=" + testDevices + " keywords=" + keywords;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();
		private final List<String> keywords = new ArrayList<String>();

		public Builder addTestDevice(String device) {
			testDevices.add(device);
			return this;
		}

		public Builder addKeyword(String keyword) {
			keywords.add(keyword);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
