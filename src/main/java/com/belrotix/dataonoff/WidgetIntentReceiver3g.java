/*
 * Broadcast receiver for the 3g widget that redraws its icon from the current connection and, on
 * the widget's tap action, switches mobile data to the opposite state. Each broadcast builds a
 * fresh RemoteViews into the shared field, sets the is3g and isWifi flags from NetworkUtil's
 * status text, then draws and pushes it through WidgetProvider3g's static helpers. A tap also
 * shows the progress bar before switching; a connectivity change hides it and redraws the icon.
 */
package com.belrotix.dataonoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WidgetIntentReceiver3g extends BroadcastReceiver {
	RemoteViews remoteViews;
	String status;
	/**
	 * Set by Wifi3gListener and read by updatePrgLarge; these static flags belong to this class
	 * alone, apart from the same-named ones in the other widget classes.
	 */
	public static Boolean is3g;
	public static Boolean isWifi;

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// The helpers draw into this field, so it is rebuilt before any of them run.
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget3g);

		final String status = NetworkUtil.getConnectivityStatusString(context);

		// The flags must be set before updatePrgLarge reads is3g to pick the on or off icon.
		Wifi3gListener(context, status, "onReceive den geldi");
		updatePrgLarge(context, status);

		if (intent.getAction().equals("com.belrotix.intent.action.3G")) {
			Wifi3gListener(context, status, "com.belrotix.intent.action.3G den geldi Giris");
			// Shows the progress bar while the switch runs; updateWidget3g hides it again only if
			// the switch throws.
			remoteViews.setProgressBar(R.id.PrgLarge, 100, 10, false);
			remoteViews.setViewVisibility(R.id.PrgLarge, android.view.View.VISIBLE);
			updateWidget3g(context, status);
		} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Wifi3gListener(context, status,
					"android.net.conn.CONNECTIVITY_CHANGE den geldi Giris");
			remoteViews.setProgressBar(R.id.PrgLarge, 100, 10, false);
			remoteViews.setViewVisibility(R.id.PrgLarge, android.view.View.INVISIBLE);
			updatePrgLarge(context, status);
		}

		context.startService(intent);

	}

	/**
	 * Same reflective path as the activity's method, but the ConnectivityManager comes from the
	 * receiver's context; any failure is thrown to updateWidget3g.
	 */
	protected void setMobileDataOn(final Context context, final boolean enabled)
			throws Throwable {
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final Class<?> conmanClass = Class.forName(connMgr.getClass().getName());
		final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
		iConnectivityManagerField.setAccessible(true);
		final Object iConnectivityManager = iConnectivityManagerField.get(connMgr);
		final Class<?> iConnectivityManagerClass = Class
				.forName(iConnectivityManager.getClass().getName());
		final Method setMobileDataEnabledMethod = iConnectivityManagerClass
				.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
		setMobileDataEnabledMethod.setAccessible(true);

		setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
	}

	private void updateWidget3g(final Context context, final String status) {

		// Switches mobile data against the status: both 3g-enabled texts turn it off, while the
		// wifi-only text and any other text turn it on, e.g. not connected leads to
		// setMobileDataOn(context, true).
		if (status == "Wifi and 3g enabled") {
			try {
				setMobileDataOn(context, false);
			} catch (final Throwable e) {
				e.printStackTrace();
				remoteViews.setViewVisibility(R.id.PrgLarge, android.view.View.INVISIBLE);
			}
		} else if (status == "Wifi Disabled and 3g enabled") {
			try {
				setMobileDataOn(context, false);
			} catch (final Throwable e) {
				e.printStackTrace();
				remoteViews.setViewVisibility(R.id.PrgLarge, android.view.View.INVISIBLE);
			}
		} else if (status == "Wifi Enabled and 3g Disabled") {
			try {
				setMobileDataOn(context, true);
			} catch (final Throwable e) {
				e.printStackTrace();
				remoteViews.setViewVisibility(R.id.PrgLarge, android.view.View.INVISIBLE);
			}
		} else {
			try {
				setMobileDataOn(context, true);
			} catch (final Throwable e) {
				e.printStackTrace();
				remoteViews.setViewVisibility(R.id.PrgLarge, android.view.View.INVISIBLE);
			}
		}

		// The tap intent is set again so that the pushed views keep the tap action.
		remoteViews.setOnClickPendingIntent(R.id.widget_image,
				WidgetProvider3g.buildButtonPendingIntent(context));

		WidgetProvider3g.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
	}

	private void updatePrgLarge(final Context context, final String status) {
		if (!is3g) {
			remoteViews.setImageViewResource(R.id.widget_image, R.drawable.ucgoff);
		} else {
			remoteViews.setImageViewResource(R.id.widget_image, R.drawable.ucgon);
		}
		remoteViews.setOnClickPendingIntent(R.id.widget_image,
				WidgetProvider3g.buildButtonPendingIntent(context));
		WidgetProvider3g.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
	}

	/**
	 * Maps the three known status texts to the two flags; any other text, such as not connected,
	 * clears both.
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
