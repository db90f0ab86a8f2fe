package cn.jaldera.vod.bean;

import org.jetbrains.annotations.Nullable;

/** Whether registering needs a verification code: status "1". */
public final class OpenRegister {
    @Nullable
    private String status;

    @Nullable
    public final String getStatus() {
        return this.status;
    }
}
