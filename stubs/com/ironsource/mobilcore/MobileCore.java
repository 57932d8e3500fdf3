/*
 * Stand-in for the MobileCore ad service (an ad service is not rebuilt here): it shows no offer
 * wall and is never ready to go to the market.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum AD_UNITS {
		OFFERWALL, DIRECT_TO_MARKET
	}

	public static void init(Activity activity, String developerHash, LOG_TYPE logType,
			AD_UNITS... adUnits) {
	}

	public static void showOfferWall(Activity activity, Object listener) {
	}

	public static boolean isDirectToMarketReady() {
		return false;
	}

	public static void directToMarket(Activity activity) {
	}
}
