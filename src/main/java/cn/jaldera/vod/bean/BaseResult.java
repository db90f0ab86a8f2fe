package cn.jaldera.vod.bean;

import org.jetbrains.annotations.Nullable;

/** Every answer of the backend: a code (200 is success), a message and the data. */
public final class BaseResult<T> {
    /**
     * 0 when the JSON lacks it, so such an answer fails against 200.
     */
    private int code;
    @Nullable
    private String message;
    /**
     * Null when absent; HttpCallback decides whether that is an error.
     */
    @Nullable
    private T data;

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    @Nullable
    public final T getData() {
        return this.data;
    }
}
