/*
 * Stand-in for the system's broadcast delivery: as Android does for receivers that a manifest
 * declares, each one that matches the intent is made anew and gets its own copy of the intent with
 * the receiver's component set (Robolectric hands the intent on as it was sent).
 */
package device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.util.ReflectionHelpers;

public final class SystemBroadcasts {

	public static void send(final Context context, final Intent intent) {
		for (final ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			final BroadcastReceiver made = (BroadcastReceiver) ReflectionHelpers.callConstructor(
					ReflectionHelpers.loadClass(SystemBroadcasts.class.getClassLoader(), receiver.activityInfo.name));
			made.onReceive(context.getApplicationContext(), new Intent(intent)
					.setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
		}
	}
}
