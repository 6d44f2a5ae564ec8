/*
 * Activity with two toggle buttons that switch wifi and mobile data on or off, and a text line
 * that shows the connection state at launch. onCreate attaches both listeners first, then reads a
 * numeric status from NetworkUtil and sets the toggles and the text from it. Wifi is switched
 * through WifiManager directly. Mobile data is switched by reflection on a hidden method, and if
 * that call throws, the 3g listener restores its toggle from a fresh status reading.
 */
package com.belrotix.dataonoff;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Turn3GOnOff extends Activity {
	/**
	 * Network Connectivity Status Flags.
	 */
	public static int TYPE_WIFI = 1;
	public static int TYPE_MOBILE = 2;
	public static int TYPE_NOT_CONNECTED = 0;

	/**
	 * Code for wifi and mobile both connected; the 3g listener treats any code of TYPE_MOBILE or
	 * higher, here 2 or 3, as mobile data on.
	 */
	public static int TYPE_CONNECTED = 3;

	TextView txtWifi3g;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn3_gon_off);

		final ToggleButton togglewifi = findViewById(R.id.toggleButtonWifi);

		togglewifi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {
						if (isChecked) {
							setWifiDataOn(true);
						} else {
							setWifiDataOn(false);
						}
					}
				});

		final ToggleButton toggle3g = findViewById(R.id.toggleButton3g);
		toggle3g.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				if (isChecked) {
					try {
						setMobileDataOn(true);
					} catch (final Throwable e) {
						e.printStackTrace();
						// Reverts the toggle to the current connection: codes 2 and 3 check it and
						// codes 0 and 1 uncheck it, so a failed switch while only wifi is up
						// leaves it unchecked.
						buttonView.setChecked(
								NetworkUtil.getConnectivityStatus(Turn3GOnOff.this) >= TYPE_MOBILE);
					}
				} else {
					try {

						setMobileDataOn(false);
					} catch (final Throwable e) {
						e.printStackTrace();
						buttonView.setChecked(
								NetworkUtil.getConnectivityStatus(Turn3GOnOff.this) >= TYPE_MOBILE);
					}
				}
			}
		});

		txtWifi3g = findViewById(R.id.txtWifi3g);

		// The listeners are already attached, so each setChecked below that changes a toggle also
		// runs its listener with the same value.
		String status = "";
		final int conn = NetworkUtil.getConnectivityStatus(this);
		if (conn == TYPE_CONNECTED) {
			togglewifi.setChecked(true);
			toggle3g.setChecked(true);
			status = "Wifi and 3g enabled";
		} else if (conn == TYPE_MOBILE) {
			togglewifi.setChecked(false);
			toggle3g.setChecked(true);
			status = "Wifi Disabled and 3g enabled";
		} else if (conn == TYPE_WIFI) {
			togglewifi.setChecked(true);
			toggle3g.setChecked(false);
			status = "Wifi Enabled and 3g Disabled";
		} else {
			togglewifi.setChecked(false);
			toggle3g.setChecked(false);
			status = "Not connected to Internet";
		}

		txtWifi3g.setText(status);

	}

	protected void setWifiDataOn(final boolean enabled) {
		final WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		wifiMgr.setWifiEnabled(enabled);
	}

	/**
	 * Lets any failure of the reflection steps, such as a missing field or method, propagate to
	 * the caller.
	 */
	protected void setMobileDataOn(final boolean enabled) throws Throwable {
		final ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final Class<?> conmanClass = Class.forName(connMgr.getClass().getName());
		// Reads the private mService field of the manager's runtime class; setAccessible lifts the
		// access check so get can read it.
		final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
		iConnectivityManagerField.setAccessible(true);
		final Object iConnectivityManager = iConnectivityManagerField.get(connMgr);
		final Class<?> iConnectivityManagerClass = Class
				.forName(iConnectivityManager.getClass().getName());
		// Looks up setMobileDataEnabled(boolean) on the service object's own class and invokes it
		// with the requested state.
		final Method setMobileDataEnabledMethod = iConnectivityManagerClass
				.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
		setMobileDataEnabledMethod.setAccessible(true);

		setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
	}

}
