/* Stand-in for the ad service's listener (see AdsWrapper). */
package com.camocode.android.ads;

public interface ActionAdListener {
	void startAction();
}
