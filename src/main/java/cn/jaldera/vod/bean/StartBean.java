/*
 * Nested start config, reached as ads, then loginAd, then status and description; any level may be
 * null.
 */
package cn.jaldera.vod.bean;

import org.jetbrains.annotations.Nullable;

/** The start config that the server hands out, as stored by AppConfig. */
public final class StartBean {
    @Nullable
    private Ads ads;

    @Nullable
    public final Ads getAds() {
        return this.ads;
    }

    public static final class Ads {
        @Nullable
        private Ad loginAd;

        @Nullable
        public final Ad getLoginAd() {
            return this.loginAd;
        }
    }

    public static final class Ad {
        /**
         * A primitive, so it reads 0 when the JSON leaves it out.
         */
        private int status;
        @Nullable
        private String description;

        public final int getStatus() {
            return this.status;
        }

        @Nullable
        public final String getDescription() {
            return this.description;
        }
    }
}
