// Stand-in for the old AdMob SDK's com.google.ads.Ad (not served by any registry): what an ad
// listener is told about.
package com.google.ads;

public interface Ad {
}
