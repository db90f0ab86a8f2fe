package sdk.core.common.base.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The newest last known location of the enabled providers; null when there is none or it may not be read. */
    public static Location getLocation() {
        LocationManager manager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            // Only enabled providers are listed. Each keeps its own last fix, so the one with the
            // greatest time wins.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            LogUtil.error("no location permission");
        }
        return newest;
    }

    /** One id, kept for the install. */
    public static String getUuid() {
        return DeviceUtils.getUniqueDeviceId();
    }
}
