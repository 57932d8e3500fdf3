/*
 * Stand-in for the ad service's wrapper (an ad service is not rebuilt here): it shows no ad and
 * lets the app go on at once.
 */
package com.camocode.android.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.camocode.android.ads.banner.BannerPosition;

public class AdsWrapper {

	public static void loadInterstitialWithAction(Activity activity, ActionAdListener listener) {
		listener.startAction();
	}

	public static void loadInterstitialEnd(Activity activity, EndAdListener listener) {
		listener.onClick();
	}

	public static void loadBanner(Activity activity, ViewGroup container, BannerPosition position,
			BannerAdListener listener) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
