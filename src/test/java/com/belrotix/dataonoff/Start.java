/*
 * Hands its command-line steps to a JUnit run through a system property, because JUnitCore creates
 * the test instance itself and run() takes no arguments. run() sets up the screen and widgets,
 * then plays each step. show() prints the state after setup, after each step and after each
 * broadcast.
 */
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

import java.util.Map;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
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
		// For example, the arguments "wifi" and "tap-3g" become "wifi tap-3g", and no arguments
		// give an empty string.
		System.setProperty("steps", String.join(" ", args).trim());
		// The Robolectric runner gives run() an Android environment, which main itself does not
		// have.
		final Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		// Exits with 0 when run() passes and with 1 otherwise, after printing each failure's trace
		// to stderr.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Set in run() before the first show(), which reads all three.
	 */
	private Activity main;
	private View wifiWidget;
	private View widget3g;

	@Test
	public void run() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		MobileDataSwitch.install(app);
		final HomeScreen home = new HomeScreen(app);
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loads whichever class the manifest's launcher entry names; asSubclass throws a
		// ClassCastException if that class is not an Activity.
		main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		wifiWidget = home.widget(home.place(WidgetProviderWifi.class, R.layout.widgetwifi));
		widget3g = home.widget(home.place(WidgetProvider3g.class, R.layout.widget3g));
		show("Started");
		final Map<String, View> targets = Map.of("wifi", main.findViewById(R.id.toggleButtonWifi), "3g",
				main.findViewById(R.id.toggleButton3g), "tap-wifi", wifiWidget.findViewById(R.id.widget_image),
				"tap-3g", widget3g.findViewById(R.id.widget_image));
		// A run of spaces splits as one separator, and an empty property splits into one empty
		// string, which the isEmpty check skips, so no arguments means no steps.
		for (final String step : System.getProperty("steps").split(" +")) {
			if (!step.isEmpty()) {
				// An unknown name fails the run with a NullPointerException naming the step; the
				// steps before it have already been played and printed.
				Objects.requireNonNull(targets.get(step), "unknown step: " + step).performClick();
				show("After " + step);
				SystemBroadcasts.send(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				show("After the connectivity broadcast");
			}
		}
	}

	private void show(final String when) {
		System.out.println(when + ":\n  main screen: " + ((TextView) main.findViewById(R.id.txtWifi3g)).getText()
				+ "; " + toggle(R.id.toggleButtonWifi) + "; " + toggle(R.id.toggleButton3g)
				+ "\n  Wi-Fi widget: " + widget(wifiWidget) + "\n  3G widget: " + widget(widget3g));
	}

	private String toggle(final int id) {
		final ToggleButton toggle = main.findViewById(id);
		return "toggle \"" + toggle.getText() + "\" " + (toggle.isChecked() ? "on" : "off");
	}

	/**
	 * Prints, for example, "wifioff, progress bar hidden"; INVISIBLE and GONE both count as
	 * hidden.
	 */
	private String widget(final View widget) {
		final ImageView image = widget.findViewById(R.id.widget_image);
		return main.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId())
				+ ", progress bar " + (widget.findViewById(R.id.PrgLarge).getVisibility() == View.VISIBLE ? "shown" : "hidden");
	}
}
