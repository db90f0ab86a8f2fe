package library.rx.http.request.lifecycle.scope;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import cn.jaldera.vod.bean.BaseResult;

import common.core.base.network.callback.HttpCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

/** Runs requests in the scope of a lifecycle owner. */
public final class RequestHelper {
    private RequestHelper() {
    }

    /** Runs the call off the main thread and answers on it; the call is dropped when the owner is destroyed. */
    @NotNull
    public static <T> Observable<T> bindLifecycle(@NotNull Observable<T> observable, @NotNull LifecycleOwner owner) {
        // The request runs on the io pool; results and errors come back on the main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // Disposing drops results that would reach a destroyed owner.
                        d.dispose();
                    }
                }));
    }

    public static <T> void execute(@NotNull LifecycleOwner owner, @NotNull Observable<BaseResult<T>> observable, @NotNull HttpCallback<T> callback) {
        // Any error from the call, network or parsing, goes to onFailure; the result is handed on
        // as it is.
        bindLifecycle(observable, owner).subscribe(callback::onResult, callback::onFailure);
    }
}
