package common.core.base.network.callback;

import android.content.Context;

import cn.jaldera.vod.bean.BaseResult;

import com.blankj.utilcode.util.ToastUtils;

import common.core.base.network.exception.ApiException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A request's answer: the data of a result with the success code goes to onSuccess, anything else to onError,
 * after its message is shown (unless showErrorToast is off).
 */
public abstract class HttpCallback<T> {
    private final int successCode;
    private final boolean showErrorToast;
    private final boolean allowNullData;

    /** Kotlin's default arguments: successCode 200, showErrorToast true, allowNullData false; the context is the caller's, not kept. */
    public HttpCallback(@Nullable Context context, int successCode, boolean showErrorToast, boolean allowNullData, int mask,
                        @Nullable DefaultConstructorMarker marker) {
        // For mask 2: successCode is 200, and showErrorToast and allowNullData are used as passed,
        // since bits 4 and 8 are clear.
        this.successCode = (mask & 2) != 0 ? 200 : successCode;
        this.showErrorToast = (mask & 4) != 0 || showErrorToast;
        this.allowNullData = (mask & 8) == 0 && allowNullData;
    }

    public abstract void onSuccess(@NotNull T data);

    public abstract void onError(@NotNull ApiException e);

    public final void onResult(@NotNull BaseResult<T> result) {
        // The code is checked first, so a failed answer that still has data goes to onError.
        if (result.getCode() != this.successCode) {
            // A missing message becomes the text "null".
            this.onFailure(new ApiException(String.valueOf(result.getMessage())));
        } else if (result.getData() == null && !this.allowNullData) {
            this.onFailure(new ApiException("数据为空"));
        } else {
            this.onSuccess(result.getData());
        }
    }

    public final void onFailure(@NotNull Throwable e) {
        // Any other throwable, from the network or from parsing, has its own message replaced by
        // this generic one.
        ApiException apiException = e instanceof ApiException ? (ApiException) e : new ApiException("网络异常，请稍后重试");
        if (this.showErrorToast) {
            // The toast is shown before onError runs.
            ToastUtils.showShort(apiException.getErrorMessage());
        }
        this.onError(apiException);
    }
}
