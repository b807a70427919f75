// Stand-in for the old AdMob SDK's com.google.ads.AdRequest: holds the test devices and keywords
// of a request.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "emulator";

	public enum ErrorCode {
		NO_FILL
	}

	private final Set<String> testDevices = new HashSet<String>();
	private Set<String> keywords = new HashSet<String>();

	public void addTestDevice(String device) {
		testDevices.add(device);
	}

	public void setKeywords(Set<String> keywords) {
		this.keywords = keywords;
	}

	@Override
	public String toString() {
		return "AdRequest devices=" + testDevices + " keywords=" + keywords;
	}
}
