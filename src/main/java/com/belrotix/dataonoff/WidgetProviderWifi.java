/*
 * App widget provider for the wifi widget, mirroring the 3g provider. onEnabled reads
 * NetworkUtil's status text, sets the static flags and draws the wifi on or off icon, while
 * onUpdate only attaches the tap intent. WidgetIntentReceiverWifi also calls its two static
 * helpers, one to build the WIFI tap broadcast and one to push views to all instances of this
 * widget.
 */
package com.belrotix.dataonoff;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetProviderWifi extends AppWidgetProvider {

	RemoteViews remoteViews;

	private String status;
	public static Boolean is3g;
	public static Boolean isWifi;

	@Override
	public void onEnabled(final Context context) {
		super.onEnabled(context);

		// Rebuilt here because updatePrgLarge draws into this field and the flags are set just
		// before it.
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetwifi);

		final String status = NetworkUtil.getConnectivityStatusString(context);

		Wifi3gListener(context, status, "onReceive den geldi");
		updatePrgLarge(context, status);

	}

	private void updatePrgLarge(final Context context, final String status) {
		// isWifi must already be set by Wifi3gListener; a not-connected status has cleared it,
		// which shows the off image.
		if (!isWifi) {
			remoteViews.setImageViewResource(R.id.widget_image, R.drawable.wifioff);
		} else {
			remoteViews.setImageViewResource(R.id.widget_image, R.drawable.wifion);
		}
		remoteViews.setOnClickPendingIntent(R.id.widget_image,
				WidgetProviderWifi.buildButtonPendingIntent(context));
		WidgetProviderWifi.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
	}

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

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
			final int[] appWidgetIds) {
		// Only the tap intent is attached, so the image stays as the layout defines it until a
		// receiver redraws it.
		final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widgetwifi);
		remoteViews.setOnClickPendingIntent(R.id.widget_image, buildButtonPendingIntent(context));

		pushWidgetUpdate(context, remoteViews);
	}

	public static PendingIntent buildButtonPendingIntent(final Context context) {
		// broadcast sent when the widget image is tapped
		final Intent intent = new Intent();
		intent.setAction("com.belrotix.intent.action.WIFI");
		// Only an action is set, so any receiver that accepts it gets the tap; request code 0 and
		// FLAG_UPDATE_CURRENT make repeated calls reuse one PendingIntent.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void pushWidgetUpdate(final Context context, final RemoteViews remoteViews) {
		// The component name targets this provider, so every placed wifi widget gets the same
		// views.
		final ComponentName myWidget = new ComponentName(context, WidgetProviderWifi.class);
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}
}
