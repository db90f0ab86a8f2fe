package sdk.core.common.base.util;

import com.blankj.utilcode.util.NetworkUtils;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** Whether the connectivity service has a connected network. */
    public static boolean isNetworkAvailable() {
        // Connected says nothing of whether the server can be reached.
        return NetworkUtils.isConnected();
    }
}
