/*
 * Mutable settings for one download: the source URL, the MIME type the installer opens the file
 * with, the app name and whether an install follows. Fields start null or false until set.
 */
package ad.impl.download;

/** What DownloadTask downloads, and whether it installs it. */
public final class DownloadRequest {
    private String url;
    private String mimeType;
    private boolean autoInstall;
    /**
     * Serves as the cached file's base name, with ".apk" appended.
     */
    private String appName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
