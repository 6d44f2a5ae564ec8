/*
 * Classifies the phone's connectivity into one of four Turn3GOnOff codes from two facts, whether
 * Wi-Fi is enabled and whether the mobile network is connected. It also turns that code into a
 * status sentence. Both methods query the system services anew on each call.
 */
package com.belrotix.dataonoff;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

	public static int getConnectivityStatus(final Context context) {
		final WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		final ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi counts when it is merely enabled, while mobile counts only when connected; a null
		// mobile NetworkInfo counts as not connected.
		final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final boolean isWifi = wifiMgr.isWifiEnabled();
		final boolean is3g = mobile != null && mobile.isConnected();

		if (isWifi && is3g) {
			return Turn3GOnOff.TYPE_CONNECTED;
		} else if (is3g) {
			return Turn3GOnOff.TYPE_MOBILE;
		} else if (isWifi) {
			return Turn3GOnOff.TYPE_WIFI;
		}
		return Turn3GOnOff.TYPE_NOT_CONNECTED;
	}

	public static String getConnectivityStatusString(final Context context) {
		final int conn = getConnectivityStatus(context);
		// The string method maps each code to one fixed sentence, so any code outside the three
		// checked here falls through to "Not connected to Internet".
		if (conn == Turn3GOnOff.TYPE_CONNECTED) {
			return "Wifi and 3g enabled";
		} else if (conn == Turn3GOnOff.TYPE_MOBILE) {
			return "Wifi Disabled and 3g enabled";
		} else if (conn == Turn3GOnOff.TYPE_WIFI) {
			return "Wifi Enabled and 3g Disabled";
		}
		return "Not connected to Internet";
	}
}
