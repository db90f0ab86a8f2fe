package com.youxiao.ssp.base.listener;

/** Stand-in for the ad SDK's request callback: the answer's body, or why it failed. */
public interface RequestCallback {
    void success(String body);

    void failed(String msg);
}
