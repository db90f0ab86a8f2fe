package com.youxiao.ssp.ad.bean;

import java.io.Serializable;
import java.util.List;

/** Stand-in for the ad SDK's trackings: the URLs to report when the event of this type happens. */
public class AdTrackings implements Serializable {
    private int type;
    private List<String> urls;

    public int getType() {
        return type;
    }

    public List<String> getUrls() {
        return urls;
    }
}
