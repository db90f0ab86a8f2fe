package cn.jaldera.vod.bean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** One page of a rank list. */
public final class RankBean {
    /**
     * Null when the answer has no list, so callers must check it.
     */
    @Nullable
    private List<VodBean> list;

    @Nullable
    public final List<VodBean> getList() {
        return this.list;
    }
}
