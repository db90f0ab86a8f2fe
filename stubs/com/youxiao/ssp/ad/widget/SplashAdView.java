package com.youxiao.ssp.ad.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the ad SDK's splash ad view; it has no countdown of its own to stop. */
public class SplashAdView extends FrameLayout {
    public SplashAdView(Context context) {
        super(context);
    }

    public void stopCountdown() {
    }
}
