/*
 * Stand-in for the home screen and its app-widget service. Robolectric's AppWidgetManager has no
 * service, so updateAppWidget(ComponentName, RemoteViews) would be dropped; this takes the place of
 * that service and shows the views on every widget of the provider placed here. A tap on a widget
 * sends its PendingIntent's broadcast through SystemBroadcasts, as a launcher and Android do.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.android.internal.appwidget.IAppWidgetService;

import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

public final class HomeScreen {

	private final Context context;
	private final AppWidgetManager manager;

	public HomeScreen(final Context context) {
		this.context = context;
		manager = AppWidgetManager.getInstance(context.getApplicationContext());
		final RemoteViews.InteractionHandler tap = (view, pendingIntent, response) -> {
			SystemBroadcasts.send(context, shadowOf(pendingIntent).getSavedIntent());
			return true;
		};
		ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(HomeScreen.class.getClassLoader(),
				new Class<?>[] { IAppWidgetService.class }, (proxy, method, args) -> {
					if (method.getName().equals("updateAppWidgetProvider")) {
						for (final int id : manager.getAppWidgetIds((ComponentName) args[0])) {
							((RemoteViews) args[1]).reapply(context, widget(id), tap);
						}
					}
					return null;
				}));
	}

	/** Places a widget of the provider, as a user does; returns its id. */
	public int place(final Class<? extends AppWidgetProvider> provider, final int layout) {
		// Android enables each provider on its first widget, Robolectric only the first provider
		ReflectionHelpers.setStaticField(ShadowAppWidgetManager.class, "isWidgetsEnabled",
				manager.getAppWidgetIds(new ComponentName(context, provider)).length > 0);
		return shadowOf(manager).createWidget(provider, layout);
	}

	public View widget(final int id) {
		return shadowOf(manager).getViewFor(id);
	}
}
