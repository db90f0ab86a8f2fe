package ad.impl.request;

import com.blankj.utilcode.util.ConvertUtils;
import com.youxiao.ssp.base.listener.RequestCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;

/** Fetches that ad network's download info. */
public final class GdtDownloadInfoRequester {
    /** GETs the URL off the main thread; the body, or why it failed, comes back on the main thread. */
    public void requestDownloadInfo(String url, RequestCallback callback) {
        // Any exception, from the network or from decoding, reaches failed as its toString text.
        Observable.fromCallable(() -> {
            // try-with-resources closes the stream on success and on failure.
            try (InputStream in = new URL(url).openStream()) {
                // Decoded as UTF-8, whatever the response declares.
                return ConvertUtils.inputStream2String(in, "UTF-8");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::success, e -> callback.failed(String.valueOf(e)));
    }
}
