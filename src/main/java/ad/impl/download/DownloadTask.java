package ad.impl.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.UriUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/** Downloads a request's URL into the app's cache, and with auto-install hands the file to the package installer. */
public final class DownloadTask {
    private final DownloadRequest request;
    private final DownloadListener listener;

    public DownloadTask(DownloadRequest request, DownloadListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /** Downloads off the main thread; the listener hears of it on the main thread. */
    public void start(Activity activity) {
        // The same app name gives the same file, so a new download overwrites the last one.
        File file = new File(activity.getCacheDir(), request.getAppName() + ".apk");
        // Fires on the caller's thread, before the download is scheduled.
        listener.onDownloadStart(file.getPath());
        Observable.fromCallable(() -> {
            // A false return means the file was not fully written; throwing sends that to
            // onDownloadFailed.
            if (!FileIOUtils.writeFileFromIS(file, new URL(request.getUrl()).openStream())) {
                throw new IOException("cannot write " + file);
            }
            return file;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(downloaded -> {
            // Runs on the main thread, as does the failure handler.
            listener.onDownloadComplete(downloaded.getPath(), request.getUrl());
            if (request.isAutoInstall()) {
                install(activity, downloaded);
            }
        }, e -> listener.onDownloadFailed(request.getUrl(), e));
    }

    /** Starts the package installer on the file; the install is complete when the system says a package was added. */
    private void install(Activity activity, File file) {
        // ACTION_PACKAGE_ADDED carries a package: URI, so without this scheme the filter matches
        // nothing.
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        added.addDataScheme("package");
        // Registered on the application context so that it outlives the activity, and before the
        // installer starts so that the broadcast cannot be missed.
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first broadcast makes onInstallComplete fire at most once.
                context.unregisterReceiver(this);
                // For data "package:com.example.app" this is "com.example.app".
                listener.onInstallComplete(file.getPath(), intent.getData().getSchemeSpecificPart());
            }
        }, added);
        // The grant lets the installer read the file through the URI made from it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(UriUtils.file2Uri(file), request.getMimeType())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        listener.onInstallStart(file.getPath());
    }
}
