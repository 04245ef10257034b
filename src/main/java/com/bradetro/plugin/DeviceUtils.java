/*
 * Gathers device and app facts through static methods that keep no state and read the platform
 * afresh on each call: maker plus model from Build, the app's own version name from the package
 * manager, and whether the active network is Wi-Fi.
 */
package com.bradetro.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/** Facts about the device and the app sent with a dialog request. */
public class DeviceUtils {
	public static String getDevice() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getLibVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for this app's own package, so a missing package is not expected and
			// is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the info is null, which answers false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
