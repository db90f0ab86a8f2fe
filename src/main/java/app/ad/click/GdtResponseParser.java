package app.ad.click;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import sdk.core.common.base.util.LogUtil;
import sdk.core.common.model.bean.GdtDownloadResponse;

/** Reads that ad network's download-info JSON. */
public final class GdtResponseParser {
    private GdtResponseParser() {
    }

    /** The download info, or null when the JSON is not one. */
    public static GdtDownloadResponse parseDownloadInfo(String json) {
        try {
            // Gson returns null for empty input, so that also yields null.
            return new Gson().fromJson(json, GdtDownloadResponse.class);
        } catch (JsonParseException e) {
            // Syntax errors are subclasses of JsonParseException, so they land here too.
            LogUtil.error("bad gdt download info: " + e.getMessage());
            return null;
        }
    }
}
