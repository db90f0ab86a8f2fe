package sdk.core.common.model.bean;

import com.google.gson.annotations.SerializedName;

/** That ad network's download info: ret 0 is success; data has the click id and the download link. */
public final class GdtDownloadResponse {
    /**
     * Starts at -1 so a body without ret, such as {}, is not a success.
     */
    private int ret = -1;
    private Data data;

    public boolean isSuccess() {
        return ret == 0;
    }

    public Data getData() {
        return data;
    }

    public static final class Data {
        /**
         * Absent in some answers; then this stays null.
         */
        @SerializedName("clickid")
        private String clickId;
        @SerializedName("dstlink")
        private String downloadUrl;

        public String getClickId() {
            return clickId;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
