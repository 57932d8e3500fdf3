/* Stand-in for the ad service's banner position (see AdsWrapper). */
package com.camocode.android.ads.banner;

public enum BannerPosition {
	BANNER_TOP
}
