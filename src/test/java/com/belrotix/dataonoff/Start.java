package com.belrotix.dataonoff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import device.HomeScreen;
import device.MobileDataSwitch;
import device.SystemBroadcasts;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app on Robolectric as a phone would. The launcher opens the main screen, the
 * home screen places one Wi-Fi and one 3G widget, and what they show is printed. Each argument is
 * then a user's step, after which the phone sends its connectivity broadcast: "wifi" or "3g" clicks
 * the main screen's toggle, "tap-wifi" or "tap-3g" taps the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(final String[] args) {
		System.setProperty("start.steps", String.join(" ", args));
		final Result result = JUnitCore.runClasses(Start.class);
		for (final Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private Activity main;
	private HomeScreen home;
	private int wifiWidget;
	private int widget3g;

	@Test
	public void run() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		MobileDataSwitch.install(app);
		home = new HomeScreen(app);
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		wifiWidget = home.place(WidgetProviderWifi.class, R.layout.widgetwifi);
		widget3g = home.place(WidgetProvider3g.class, R.layout.widget3g);
		show("Started");
		for (final String step : System.getProperty("start.steps", "").split(" ")) {
			if (step.isEmpty()) {
				continue;
			}
			final View target = step.equals("wifi") ? main.findViewById(R.id.toggleButtonWifi)
					: step.equals("3g") ? main.findViewById(R.id.toggleButton3g)
					: step.equals("tap-wifi") ? home.widget(wifiWidget).findViewById(R.id.widget_image)
					: step.equals("tap-3g") ? home.widget(widget3g).findViewById(R.id.widget_image) : null;
			if (target == null) {
				throw new IllegalArgumentException("unknown step: " + step);
			}
			target.performClick();
			show("After " + step);
			SystemBroadcasts.send(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			show("After the connectivity broadcast");
		}
	}

	private void show(final String when) {
		System.out.println(when + ":");
		System.out.println("  main screen: " + ((TextView) main.findViewById(R.id.txtWifi3g)).getText());
		for (final int id : new int[] { R.id.toggleButtonWifi, R.id.toggleButton3g }) {
			final ToggleButton toggle = main.findViewById(id);
			System.out.println("    toggle \"" + toggle.getText() + "\" " + (toggle.isChecked() ? "on" : "off"));
		}
		System.out.println("  Wi-Fi widget: " + widget(wifiWidget));
		System.out.println("  3G widget: " + widget(widget3g));
	}

	private String widget(final int id) {
		final View view = home.widget(id);
		final ImageView image = view.findViewById(R.id.widget_image);
		return main.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId())
				+ ", progress bar " + (view.findViewById(R.id.PrgLarge).getVisibility() == View.VISIBLE
						? "shown" : "hidden");
	}
}
