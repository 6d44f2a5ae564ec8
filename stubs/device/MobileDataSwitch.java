/*
 * Stand-in for the phone's mobile-data switch. Android 4.x's connectivity service had
 * setMobileDataEnabled(boolean); Android 15, and so Robolectric, has not. This takes the place of
 * the service object in the application's ConnectivityManager: setMobileDataEnabled connects or
 * disconnects the mobile network in Robolectric's connectivity state, and every other call goes on
 * to the object it replaced.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.net.NetworkInfo.DetailedState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public final class MobileDataSwitch {

	/** The call that the app makes on the service by reflection. */
	public interface Switch {
		void setMobileDataEnabled(boolean enabled);
	}

	public static void install(final Context context) {
		final ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final Object replaced = ReflectionHelpers.getField(connMgr, "mService");
		ReflectionHelpers.setField(connMgr, "mService", Proxy.newProxyInstance(Switch.class.getClassLoader(),
				new Class<?>[] { IConnectivityManager.class, Switch.class }, (proxy, method, args) -> {
					if (method.getName().equals("setMobileDataEnabled")) {
						final boolean on = (Boolean) args[0];
						shadowOf(connMgr).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
								ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED
										: DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
										true, on));
						return null;
					}
					try {
						return method.invoke(replaced, args);
					} catch (final InvocationTargetException e) {
						throw e.getCause();
					}
				}));
	}
}
