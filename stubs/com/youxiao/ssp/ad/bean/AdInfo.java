/*
 * Plain fields with getters and two setters, filled by Gson from the tests' JSON; it holds no
 * logic of its own.
 */
package com.youxiao.ssp.ad.bean;

import java.io.Serializable;
import java.util.List;

/** Stand-in for the ad SDK's ad info (as its ad server's JSON fills it): the members that the app calls. */
public class AdInfo implements Serializable {
    private int actionType;
    private boolean interactive;
    private boolean touchEnabled;
    private String appName;
    private String packageName;
    private String clickUrl;
    private String deepLink;
    private List<String> clickTrackUrls;
    private List<String> deepLinkStartUrls;
    private List<String> deepLinkOpenUrls;
    private List<String> deepLinkSuccessUrls;
    private List<String> deepLinkFailUrls;
    private List<String> deepLinkNotFoundUrls;
    private List<AdTrackings> adTrackings;
    private SSPAd sspAd;

    public int getActionType() {
        return actionType;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public List<String> getClickTrackUrls() {
        return clickTrackUrls;
    }

    public List<String> getDeepLinkStartUrls() {
        return deepLinkStartUrls;
    }

    public List<String> getDeepLinkOpenUrls() {
        return deepLinkOpenUrls;
    }

    public List<String> getDeepLinkSuccessUrls() {
        return deepLinkSuccessUrls;
    }

    public List<String> getDeepLinkFailUrls() {
        return deepLinkFailUrls;
    }

    public List<String> getDeepLinkNotFoundUrls() {
        return deepLinkNotFoundUrls;
    }

    public List<AdTrackings> getAdTrackings() {
        return adTrackings;
    }

    public SSPAd getSSPAd() {
        return sspAd;
    }
}
