/*
 * Broadcast receiver for the wifi widget, built like the 3g one: each broadcast rebuilds the
 * RemoteViews, sets the static flags from NetworkUtil's status text and redraws the icon from
 * isWifi through WidgetProviderWifi's helpers. On the widget's WIFI tap action it shows the
 * progress bar and switches wifi to the opposite state; on a connectivity change it hides the bar
 * and redraws.
 */
package com.belrotix.dataonoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

public class WidgetIntentReceiverWifi extends BroadcastReceiver {
	RemoteViews remoteViews;
	String status;
	public static Boolean is3g;
	/**
	 * isWifi decides whether updatePrgLarge shows the wifion or the wifioff image.
	 */
	public static Boolean isWifi;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetwifi);

		final String status = NetworkUtil.getConnectivityStatusString(context);

		Wifi3gListener(context, status, "onReceive den geldi");
		updatePrgLarge(context, status);

		if (intent.getAction().equals("com.belrotix.intent.action.WIFI")) {
			Wifi3gListener(context, status, "com.belrotix.intent.action.WIFI den geldi Giris");
			remoteViews.setProgressBar(R.id.PrgLarge, 100, 10, false);
			remoteViews.setViewVisibility(R.id.PrgLarge, android.view.View.VISIBLE);
			updateWidgetWifi(context, status);

		} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Wifi3gListener(context, status,
					"android.net.conn.CONNECTIVITY_CHANGE den geldi Giris");
			remoteViews.setProgressBar(R.id.PrgLarge, 100, 10, false);
			remoteViews.setViewVisibility(R.id.PrgLarge, android.view.View.INVISIBLE);

			updatePrgLarge(context, status);

		}
	}

	/**
	 * Passes the state straight to WifiManager.setWifiEnabled, with no reflection.
	 */
	protected void setWifiDataOn(final Context context, final boolean enabled) {
		final WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiMgr.setWifiEnabled(enabled);
	}

	private void updateWidgetWifi(final Context context, final String status) {
		// Switches wifi against the status: both wifi-enabled texts turn it off, while the 3g-only
		// text and any other text turn it on, e.g. not connected leads to setWifiDataOn(context,
		// true).
		if (status == "Wifi and 3g enabled") {
			try {
				setWifiDataOn(context, false);
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		} else if (status == "Wifi Disabled and 3g enabled") {
			try {
				setWifiDataOn(context, true);
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		} else if (status == "Wifi Enabled and 3g Disabled") {
			try {
				setWifiDataOn(context, false);
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		} else {
			try {
				setWifiDataOn(context, true);
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}

		// No branch here hides the progress bar, so on a tap it is still visible when these views
		// are pushed.
		remoteViews.setOnClickPendingIntent(R.id.widget_image,
				WidgetProviderWifi.buildButtonPendingIntent(context));
		WidgetProviderWifi.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
	}

	private void updatePrgLarge(final Context context, final String status) {
		if (!isWifi) {
			remoteViews.setImageViewResource(R.id.widget_image, R.drawable.wifioff);
		} else {
			remoteViews.setImageViewResource(R.id.widget_image, R.drawable.wifion);
		}
		remoteViews.setOnClickPendingIntent(R.id.widget_image,
				WidgetProviderWifi.buildButtonPendingIntent(context));
		WidgetProviderWifi.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
	}

	/**
	 * Same mapping as in the other widget classes: the three known texts set the flags, and any
	 * other text clears both.
	 */
	private void Wifi3gListener(final Context context, final String status, final String GelTur) {
		if (status == "Wifi and 3g enabled") {
			try {
				is3g = true;
				isWifi = true;
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		} else if (status == "Wifi Disabled and 3g enabled") {
			try {
				is3g = true;
				isWifi = false;
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		} else if (status == "Wifi Enabled and 3g Disabled") {
			try {
				is3g = false;
				isWifi = true;
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		} else {
			try {
				is3g = false;
				isWifi = false;
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
