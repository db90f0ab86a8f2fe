/*
 * Generic holder for one page of list items; the list may be null.
 */
package cn.jaldera.vod.bean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class Page<T> {
    @Nullable
    private List<T> list;

    @Nullable
    public final List<T> getList() {
        return this.list;
    }
}
