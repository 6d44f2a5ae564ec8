/*
 * Robolectric tests that drive the app as a user would and check what it shows. phone() sets the
 * two facts NetworkUtil reads. launch() opens the main screen, and HomeScreen places widgets and
 * reports what they show. tap() and connectivityChanges() act as the user and the system. Each
 * test gets a fresh instance, so the fields come from that test's application.
 */
package com.belrotix.dataonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import device.HomeScreen;
import device.MobileDataSwitch;
import device.SystemBroadcasts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DataOnOffTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = app.getSystemService(WifiManager.class);
	private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
	private HomeScreen home;

	/**
	 * Runs before every test. MobileDataSwitch must replace the connectivity service before the
	 * app calls setMobileDataEnabled, and HomeScreen must replace the widget service before any
	 * widget is placed, or widget updates would be dropped.
	 */
	@Before
	public void installStandIns() {
		MobileDataSwitch.install(app);
		home = new HomeScreen(app);
	}

	/**
	 * Builds the mobile NetworkInfo in the same shape MobileDataSwitch uses, so states set here
	 * and states set by the app read back alike.
	 */
	private void phone(final boolean wifiOn, final boolean mobileOn) {
		wifi.setWifiEnabled(wifiOn);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				mobileOn ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobileOn));
	}

	/**
	 * After MobileDataSwitch is installed, each setMobileDataEnabled call replaces the mobile
	 * NetworkInfo, so this reports the last switch the app made.
	 */
	private boolean mobileOn() {
		return connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
	}

	/**
	 * Goes through the launcher intent rather than naming the activity, and first asserts that the
	 * manifest's launcher entry is Turn3GOnOff; setup() then runs create, start and resume.
	 */
	private Turn3GOnOff launch() {
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Turn3GOnOff.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Turn3GOnOff.class, launch).setup().get();
	}

	/**
	 * Compares drawables by resource entry name, such as "wifioff", which Robolectric records when
	 * the drawable is created from a resource id.
	 */
	private String image(final int widget) {
		final ImageView image = home.widget(widget).findViewById(R.id.widget_image);
		return app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
	 */
	private boolean progressShown(final int widget) {
		return home.widget(widget).findViewById(R.id.PrgLarge).getVisibility() == View.VISIBLE;
	}

	private void tap(final int widget) {
		home.widget(widget).findViewById(R.id.widget_image).performClick();
	}

	private void connectivityChanges() {
		SystemBroadcasts.send(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void networkUtilTellsTheFourStates() {
		final String[] texts = { "Not connected to Internet", "Wifi Enabled and 3g Disabled",
				"Wifi Disabled and 3g enabled", "Wifi and 3g enabled" };
		// For example, state 3 calls phone(true, true), so the status must be 3 and the text must
		// be texts[3], "Wifi and 3g enabled"; state 2 calls phone(false, true).
		for (int state = 0; state < 4; state++) { // as the flags: 1 for Wi-Fi, 2 for 3G
			phone(state % 2 == 1, state >= 2);
			assertEquals(state, NetworkUtil.getConnectivityStatus(app));
			assertEquals(texts[state], NetworkUtil.getConnectivityStatusString(app));
		}
	}

	@Test
	public void mainScreenShowsWhatIsOn() {
		// The state is set before launch, so the screen must show what it finds when it starts.
		phone(false, true);
		final Turn3GOnOff main = launch();
		assertEquals("Wifi Disabled and 3g enabled",
				((TextView) main.findViewById(R.id.txtWifi3g)).getText().toString());
		assertFalse(((ToggleButton) main.findViewById(R.id.toggleButtonWifi)).isChecked());
		assertTrue(((ToggleButton) main.findViewById(R.id.toggleButton3g)).isChecked());
	}

	@Test
	public void mainScreenWifiToggleSwitchesWifi() {
		// No phone() call is made here, so the test relies on the default state, in which the
		// first click must turn Wi-Fi off and the second turn it back on.
		final View toggle = launch().findViewById(R.id.toggleButtonWifi);
		toggle.performClick();
		assertFalse(wifi.isWifiEnabled());
		toggle.performClick();
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void mainScreen3gToggleSwitchesMobileData() {
		final View toggle = launch().findViewById(R.id.toggleButton3g);
		toggle.performClick();
		assertFalse(mobileOn());
		toggle.performClick();
		assertTrue(mobileOn());
	}

	@Test
	public void wifiWidgetShowsWifiWhenPlaced() {
		phone(false, true);
		// Only the Wi-Fi flag decides this widget's image; the mobile network being on does not
		// change it.
		assertEquals("wifioff", image(home.place(WidgetProviderWifi.class, R.layout.widgetwifi)));
	}

	@Test
	public void wifiWidgetTapSwitchesWifi() {
		final int widget = home.place(WidgetProviderWifi.class, R.layout.widgetwifi);
		tap(widget);
		assertFalse(wifi.isWifiEnabled());
		// A tap shows the progress bar until a connectivity broadcast arrives, as
		// wifiWidgetFollowsConnectivity checks.
		assertTrue(progressShown(widget));
	}

	@Test
	public void wifiWidgetFollowsConnectivity() {
		final int widget = home.place(WidgetProviderWifi.class, R.layout.widgetwifi);
		tap(widget);
		// Only the broadcast refreshes the image and hides the progress bar; the tap alone leaves
		// them as they were.
		connectivityChanges();
		assertEquals("wifioff", image(widget));
		assertFalse(progressShown(widget));
	}

	@Test
	public void widget3gShowsMobileDataWhenPlaced() {
		phone(true, false);
		// The mirror of the Wi-Fi case: mobile off gives "ucgoff" even while Wi-Fi is on.
		assertEquals("ucgoff", image(home.place(WidgetProvider3g.class, R.layout.widget3g)));
	}

	@Test
	public void widget3gTapSwitchesMobileData() {
		final int widget = home.place(WidgetProvider3g.class, R.layout.widget3g);
		tap(widget);
		assertFalse(mobileOn());
		assertTrue(progressShown(widget));
	}

	@Test
	public void widget3gFollowsConnectivity() {
		final int widget = home.place(WidgetProvider3g.class, R.layout.widget3g);
		tap(widget);
		// As with the Wi-Fi widget, this broadcast, and not the tap, must bring the image to
		// "ucgoff" and hide the progress bar.
		connectivityChanges();
		assertEquals("ucgoff", image(widget));
		assertFalse(progressShown(widget));
	}
}
