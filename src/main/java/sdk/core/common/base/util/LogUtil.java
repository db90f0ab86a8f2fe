/*
 * Sends debug and error messages to Android's log, all under the one tag AdSdk.
 */
package sdk.core.common.base.util;

import android.util.Log;

/** The ad code's log. */
public final class LogUtil {
    private static final String TAG = "AdSdk";

    private LogUtil() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
