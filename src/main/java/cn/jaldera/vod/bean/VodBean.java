/*
 * A video's name, hit count and blurb; Serializable so VideoDetailsActivity receives it through a
 * Bundle extra.
 */
package cn.jaldera.vod.bean;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/** A video. */
public final class VodBean implements Serializable {
    @Nullable
    private String vodName;
    /**
     * A primitive, so it is 0 when never set.
     */
    private long vodHits;
    @Nullable
    private String vodBlurb;

    @Nullable
    public final String getVodName() {
        return this.vodName;
    }

    public final long getVodHits() {
        return this.vodHits;
    }

    @Nullable
    public final String getVodBlurb() {
        return this.vodBlurb;
    }
}
