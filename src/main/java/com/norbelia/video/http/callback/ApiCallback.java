/*
 * Receives an API request's outcome: the data on success, or an ApiException on error, with a
 * static onError default that shows the message as a short toast.
 */
package com.norbelia.video.http.callback;

import com.blankj.utilcode.util.ToastUtils;

import common.core.base.network.exception.ApiException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApiCallback<T> {
    void onSuccess(@Nullable T data);

    void onError(@NotNull ApiException e);

    /** Kotlin's interface defaults: onError shows the message. */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static <T> void onError(@NotNull ApiCallback<T> callback, @NotNull ApiException e) {
            ToastUtils.showShort(e.getErrorMessage());
        }
    }
}
