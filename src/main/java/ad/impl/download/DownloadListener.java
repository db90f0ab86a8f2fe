/*
 * Receives a download's progress events, from download start to install complete, and by default
 * only logs each one; subclasses override the events they act on.
 */
package ad.impl.download;

import sdk.core.common.base.util.LogUtil;

/** A DownloadTask's events; this base logs them. */
public class DownloadListener {
    public void onDownloadStart(String path) {
        LogUtil.debug("download start: " + path);
    }

    /**
     * Takes the path first and then the URL, while onDownloadFailed takes the URL first.
     */
    public void onDownloadComplete(String path, String url) {
        LogUtil.debug("download complete: " + path + " from " + url);
    }

    public void onDownloadFailed(String url, Throwable e) {
        LogUtil.error("download " + url + " failed: " + e);
    }

    public void onInstallStart(String path) {
        LogUtil.debug("install start: " + path);
    }

    public void onInstallComplete(String path, String packageName) {
        LogUtil.debug("install complete: " + packageName + " from " + path);
    }
}
