package com.norbelia.video.http.callback;

import cn.jaldera.vod.bean.BaseResult;

import common.core.base.network.callback.HttpCallback;
import common.core.base.network.exception.ApiException;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObservableExtKt {
    private ObservableExtKt() {
    }

    /** Subscribes: a success's data (null too, when allowNullData) to onSuccess, anything else to onError. */
    public static <T> void execute(@NotNull Observable<BaseResult<T>> observable, @NotNull ApiCallback<T> callback, boolean allowNullData) {
        // successCode takes its default; the callback shows errors itself
        HttpCallback<T> httpCallback = new HttpCallback<T>(null, 0, false, allowNullData, 2, null) {
            @Override
            public void onSuccess(@NotNull T data) {
                // data is null here only when allowNullData let an empty result through.
                callback.onSuccess(data);
            }

            @Override
            public void onError(@NotNull ApiException e) {
                callback.onError(e);
            }
        };
        // Every answer goes through onResult's code and data checks; stream errors, such as
        // network failures, become a generic ApiException in onFailure.
        observable.subscribe(httpCallback::onResult, httpCallback::onFailure);
    }

    /** Kotlin's default arguments: allowNullData true when the mask's bit 2 is set. */
    public static <T> void execute$default(@NotNull Observable<BaseResult<T>> observable, @NotNull ApiCallback<T> callback, boolean allowNullData,
                                           int mask, @Nullable Object marker) {
        // Mask 0 keeps the passed value; mask 2 forces true.
        execute(observable, callback, (mask & 2) != 0 || allowNullData);
    }
}
