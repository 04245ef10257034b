package sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the chat SDK's store: service endpoints kept in the app's shared preferences. */
public class DataKeeper {
	public static void saveEndpoint(Context context, String service, String url) {
		prefs(context).edit().putString(service, url).apply();
	}

	public static String restoreEndpoint(Context context, String service) {
		return prefs(context).getString(service, null);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
	}
}
