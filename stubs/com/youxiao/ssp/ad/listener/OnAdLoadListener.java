package com.youxiao.ssp.ad.listener;

import com.youxiao.ssp.ad.bean.SSPAd;

/** Stand-in for the ad SDK's listener of an ad's events. */
public interface OnAdLoadListener {
    void onAdClick(SSPAd ad);

    void onStatus(int adType, int code, int status, String msg);

    void onStartDownload(String packageName);

    void onDownloadCompleted(String packageName);

    void onStartInstall(String packageName);

    void onInstallCompleted(String packageName);
}
