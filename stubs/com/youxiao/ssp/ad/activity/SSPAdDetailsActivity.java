package com.youxiao.ssp.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Stand-in for the ad SDK's landing page: shows the page at the URL extra. */
public class SSPAdDetailsActivity extends Activity {
    public static final String AD_INFO = "ad_info";
    public static final String URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = new WebView(this);
        setContentView(page);
        page.loadUrl(getIntent().getStringExtra(URL));
    }
}
