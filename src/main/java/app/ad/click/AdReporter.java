/*
 * Sends tracking pings for an ad. A click goes to the ad's click-track URLs. A download or install
 * event gathers the URLs of each of the ad's trackings whose type matches that event. Every URL
 * gets its own background GET, and only its success or failure is logged.
 */
package app.ad.click;

import android.text.TextUtils;

import com.youxiao.ssp.ad.bean.AdInfo;
import com.youxiao.ssp.ad.bean.AdTrackings;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import sdk.core.common.base.util.LogUtil;

/** Reports an ad's events: a GET to each of the event's URLs. */
public final class AdReporter {
    /** Event types: the click, and those of the ad's trackings. */
    private static final int CLICK = 2;
    /**
     * These codes are compared with each tracking's getType() in reportTrackings.
     */
    private static final int DOWNLOAD_START = 5;
    private static final int DOWNLOAD_COMPLETE = 6;
    private static final int INSTALL_START = 7;
    private static final int INSTALL_COMPLETE = 8;

    private AdReporter() {
    }

    /** Sends a GET to each URL off the main thread. */
    public static void reportUrls(List<String> urls, int type) {
        // A null list sends nothing, and null or empty entries in it are skipped one at a time.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Each URL is scheduled on its own, so the pings for one event run concurrently and
            // finish in no set order.
            Schedulers.io().scheduleDirect(() -> {
                // Opening the stream sends the request, and try-with-resources closes it without
                // reading the body.
                try (InputStream in = new URL(url).openStream()) {
                    LogUtil.debug("reported " + type + ": " + url);
                } catch (IOException e) {
                    LogUtil.error("report " + type + " failed: " + url + " " + e);
                }
            });
        }
    }

    public static void reportClick(AdInfo adInfo) {
        reportUrls(adInfo.getClickTrackUrls(), CLICK);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        reportTrackings(adInfo, DOWNLOAD_START);
    }

    public static void reportDownloadComplete(AdInfo adInfo) {
        reportTrackings(adInfo, DOWNLOAD_COMPLETE);
    }

    public static void reportInstallStart(AdInfo adInfo) {
        reportTrackings(adInfo, INSTALL_START);
    }

    public static void reportInstallComplete(AdInfo adInfo) {
        reportTrackings(adInfo, INSTALL_COMPLETE);
    }

    /** The URLs of the ad's trackings of that event type. */
    private static void reportTrackings(AdInfo adInfo, int type) {
        // Merges the URLs of every matching tracking; for example, two type-5 trackings with two
        // URLs each give four pings, and a repeated URL is sent twice.
        List<String> urls = new ArrayList<>();
        if (adInfo.getAdTrackings() != null) {
            for (AdTrackings trackings : adInfo.getAdTrackings()) {
                if (trackings.getType() == type && trackings.getUrls() != null) {
                    urls.addAll(trackings.getUrls());
                }
            }
        }
        reportUrls(urls, type);
    }
}
