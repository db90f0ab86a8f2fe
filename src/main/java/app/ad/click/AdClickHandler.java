/*
 * Turns touches on an ad view into ad clicks: a touch listener records where the finger went down
 * and up, and each lift runs one click pipeline. The pipeline notifies the listener, fills
 * placeholders in the click URL, deep link and tracking URLs with those coordinates, the device
 * id, the location and timestamps, and then acts on the ad's action type. That action opens a
 * details page or external app, starts an APK download, or first fetches download info for type
 * 99. It then reports the click and tries the deep link. bind must run before any of this, because
 * it supplies the view, context, ad data and listener that every step reads, and release drops
 * them again.
 */
package app.ad.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.youxiao.ssp.ad.activity.SSPAdDetailsActivity;
import com.youxiao.ssp.ad.bean.AdInfo;
import com.youxiao.ssp.ad.bean.AdTrackings;
import com.youxiao.ssp.ad.bean.SSPAd;
import com.youxiao.ssp.ad.listener.OnAdLoadListener;
import com.youxiao.ssp.ad.widget.SplashAdView;
import com.youxiao.ssp.base.listener.RequestCallback;

import sdk.core.common.base.util.DeviceUtil;
import sdk.core.common.base.util.LogUtil;
import sdk.core.common.base.util.NetworkUtil;
import sdk.core.common.model.bean.GdtDownloadResponse;

import ad.impl.download.DownloadListener;
import ad.impl.download.DownloadRequest;
import ad.impl.download.DownloadTask;
import ad.impl.request.GdtDownloadInfoRequester;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves one bound ad. The coordinate and flag fields are shared between the touch
 * listener, which writes them, and the click pipeline, which reads them.
 */
public class AdClickHandler {

    private View view; // 广告View
    /**
     * A weak reference, so the handler does not keep the screen's context alive. Callers check
     * get() for null before most uses.
     */
    private WeakReference<Context> contextRef; // 上下文弱引用
    private AdInfo adInfo; // 广告信息
    private SSPAd ad; // 广告信息
    private OnAdLoadListener adLoadListener; // 广告监听
    private View.OnClickListener clickListener; // 广告点击监听

    /**
     * Filled from the view's measured size on each touch-up and zero before the first one. A zero
     * size makes the relative coordinate macro fall back to raw screen coordinates.
     */
    private int adWidth; // 广告宽度
    private int adHeight; // 广告高度

    /**
     * View-local coordinates from getX/getY, truncated to int. Written on ACTION_DOWN and read
     * later by replaceMacros.
     */
    private int downX; // 按下的x坐标
    private int downY; // 按下的y坐标
    private int upX; // 抬起的x坐标
    private int upY; // 抬起的y坐标
    /**
     * Raw screen coordinates from getRawX/getRawY, filled at the same moments as the view-local
     * ones.
     */
    private int relDownX; // 按下的屏幕x坐标
    private int relDownY; // 按下的屏幕y坐标
    private int relUpX; // 抬起的屏幕x坐标
    private int relUpY; // 抬起的屏幕y坐标

    /**
     * Set when a download starts and cleared only by the complete or failed callback, so repeated
     * taps meanwhile just show a toast.
     */
    private boolean downloading; // 是否下载中
    /**
     * Set after the first processed touch-up, and only while reporting is enabled. From then on
     * the listener callbacks and the click report in performClick are skipped.
     */
    private boolean clicked = false; // 是否点击过
    /**
     * Controls the click report and whether a tap marks the ad as clicked.
     */
    private boolean reportEnabled = true; // 是否上报点击

    /***
     * 打开详情页
     *
     * @param url 链接
     * */
    private void openDetails(String url) {
        // The splash countdown is stopped before the checks below, so it stops even when no page
        // can be opened.
        if (view instanceof SplashAdView) {
            ((SplashAdView) view).stopCountdown();
        }

        // An Activity is required because the details page is started with startActivityForResult.
        if (TextUtils.isEmpty(url) || contextRef == null || contextRef.get() == null || !(contextRef.get() instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) contextRef.get();
        Intent intent = new Intent(activity, SSPAdDetailsActivity.class);
        intent.putExtra(SSPAdDetailsActivity.AD_INFO, adInfo);

        if (url.contains("#url=")) {
            String[] split = url.split("#url=", -1);
            if (split.length > 1) {
                try {
                    String target = split[1];
                    if (!TextUtils.isEmpty(target) && target.contains("://")) {
                        Intent viewIntent = new Intent();
                        viewIntent.setAction(Intent.ACTION_VIEW);
                        viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        viewIntent.setData(Uri.parse(target));
                        // Only the external view intent is started here; the details page is not.
                        activity.startActivity(viewIntent);
                    } else {
                        intent.putExtra(SSPAdDetailsActivity.URL, url);
                        activity.startActivityForResult(intent, 100);
                    }
                } catch (Exception e) {
                    intent.putExtra(SSPAdDetailsActivity.URL, url);
                    activity.startActivityForResult(intent, 100);
                }
            }
        } else {
            intent.putExtra(SSPAdDetailsActivity.URL, url);
            // Request code 100 is used on every path that opens the details page.
            activity.startActivityForResult(intent, 100);
        }

    }

    /**
     * 下载应用
     *
     * @param activity 上下文
     * @param url 下载地址
     * */
    private void startDownload(final Activity activity, String url) {
        // Rejects a second download while one is in progress.
        if (downloading) {
            Toast.makeText(activity, "正在下载中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is set before the task starts, so a quick second tap already sees it.
        downloading = true;
        Toast.makeText(activity, "开始下载...", Toast.LENGTH_SHORT).show();
        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        // Marks the file as an APK and asks the task to install it once the download finishes.
        request.setMimeType("application/vnd.android.package-archive");
        request.setAutoInstall(true);
        request.setAppName(adInfo.getAppName());
        // Each stage is reported through AdReporter and forwarded to the ad listener with the
        // package name taken from adInfo. A failure only clears the flag and reports nothing.
        DownloadTask downloadTask = new DownloadTask(request, new DownloadListener() {
            @Override
            public void onDownloadStart(String path) {
                super.onDownloadStart(path);
                AdReporter.reportDownloadStart(adInfo);
                if (adLoadListener != null) adLoadListener.onStartDownload(adInfo.getPackageName());
            }

            @Override
            public void onDownloadComplete(String path, String url) {
                super.onDownloadComplete(path, url);
                // Clearing the flag lets a later click download again.
                downloading = false;
                AdReporter.reportDownloadComplete(adInfo);
                if (adLoadListener != null) adLoadListener.onDownloadCompleted(adInfo.getPackageName());
            }

            @Override
            public void onDownloadFailed(String url, Throwable e) {
                super.onDownloadFailed(url, e);
                downloading = false;
            }

            @Override
            public void onInstallComplete(String path, String packageName) {
                super.onInstallComplete(path, packageName);
                AdReporter.reportInstallComplete(adInfo);
                if (adLoadListener != null) {
                    adLoadListener.onInstallCompleted(adInfo.getPackageName());
                }
            }

            @Override
            public void onInstallStart(final String path) {
                super.onInstallStart(path);
                AdReporter.reportInstallStart(adInfo);
                if (adLoadListener != null) adLoadListener.onStartInstall(adInfo.getPackageName());
            }
        });
        downloadTask.start(activity);
    }

    /**
     * 点击后将adInfo的里面的一些参数替换掉
     * <p>
     * 比如[down_x]，[down_y] 等
     */
    private void replaceMacros() {
        // Rewrites adInfo's strings in place. Once a placeholder is replaced it is gone, so later
        // clicks find nothing left to fill and keep the values from the first click.
        if (adInfo == null) return;
        try {
            // 点击地址宏替换
            if (!TextUtils.isEmpty(adInfo.getClickUrl())) {
                LogUtil.debug("begin replace clk_url macro");
                Location location = DeviceUtil.getLocation();
                String uuid = DeviceUtil.getUuid();

                // __ABSOLUTE_COORD__ becomes a JSON-like object of view-local down and up
                // coordinates, formatted under a fixed locale so the digits do not depend on the
                // device language.
                adInfo.setClickUrl(adInfo.getClickUrl().replace("__ABSOLUTE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}",
                        downX, downY, upX, upY)));
                // The relative form is per mille of the ad size. For example, downX 150 in a view
                // 300 wide gives (int)(150 / 300 * 1000) = 500. Without a measured size, raw
                // screen coordinates are used instead.
                if (adWidth > 0 && adHeight > 0) {
                    adInfo.setClickUrl(adInfo.getClickUrl().replace("__RELATIVE_COORD__",
                            String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}",
                                    (int) ((double) downX / adWidth * 1000.0), (int) ((double) downY / adHeight * 1000.0),
                                    (int) ((double) upX / adWidth * 1000.0), (int) ((double) upY / adHeight * 1000.0))));
                } else {
                    adInfo.setClickUrl(adInfo.getClickUrl().replace("__RELATIVE_COORD__",
                            String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}",
                                    relDownX, relDownY, relUpX, relUpY)));
                }
                // A missing device id or location becomes an empty string rather than "null". A
                // present location is written as the double's default text.
                adInfo.setClickUrl(adInfo.getClickUrl().replace("__UUID__", TextUtils.isEmpty(uuid) ? "" : uuid));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("__LATITUDE__", location == null ? "" : location.getLatitude() + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("__LONGITUDE__", location == null ? "" : location.getLongitude() + ""));

                // Bracket macros take the plain numbers: view-local coordinates, raw screen
                // coordinates (r_*) and the measured ad size.
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[down_x]", downX + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[down_y]", downY + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[up_x]", upX + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[up_y]", upY + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[latitude]", location == null ? "" : location.getLatitude() + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[longitude]", location == null ? "" : location.getLongitude() + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[r_down_x]", relDownX + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[r_down_y]", relDownY + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[r_up_x]", relUpX + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[r_up_y]", relUpY + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[m_ad_width]", adWidth + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[m_ad_height]", adHeight + ""));
                // One clock reading fills both timestamp macros, milliseconds and whole seconds.
                // For example, 12345678 ms gives 12345 s.
                long millis = Calendar.getInstance().getTimeInMillis();
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[m_rc_timestamp]", millis + ""));
                adInfo.setClickUrl(adInfo.getClickUrl().replace("[m_timestamp]", (millis / 1000) + ""));
            }
            // 应用跳转宏替换
            if (!TextUtils.isEmpty(adInfo.getDeepLink())) {
                LogUtil.debug("begin replace deepLink macro");
                Location location = DeviceUtil.getLocation();
                String uuid = DeviceUtil.getUuid();

                adInfo.setDeepLink(adInfo.getDeepLink().replace("__ABSOLUTE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}",
                        downX, downY, upX, upY)));
                if (adWidth > 0 && adHeight > 0) {
                    adInfo.setDeepLink(adInfo.getDeepLink().replace("__RELATIVE_COORD__",
                            String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}",
                                    (int) ((double) downX / adWidth * 1000.0), (int) ((double) downY / adHeight * 1000.0),
                                    (int) ((double) upX / adWidth * 1000.0), (int) ((double) upY / adHeight * 1000.0))));
                } else {
                    adInfo.setDeepLink(adInfo.getDeepLink().replace("__RELATIVE_COORD__",
                            String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}",
                                    relDownX, relDownY, relUpX, relUpY)));
                }
                adInfo.setDeepLink(adInfo.getDeepLink().replace("__UUID__", TextUtils.isEmpty(uuid) ? "" : uuid));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("__LATITUDE__", location == null ? "" : location.getLatitude() + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("__LONGITUDE__", location == null ? "" : location.getLongitude() + ""));

                adInfo.setDeepLink(adInfo.getDeepLink().replace("[down_x]", downX + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[down_y]", downY + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[up_x]", upX + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[up_y]", upY + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[latitude]", location == null ? "" : location.getLatitude() + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[longitude]", location == null ? "" : location.getLongitude() + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[r_down_x]", relDownX + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[r_down_y]", relDownY + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[r_up_x]", relUpX + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[r_up_y]", relUpY + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[m_ad_width]", adWidth + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[m_ad_height]", adHeight + ""));
                long millis = Calendar.getInstance().getTimeInMillis();
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[m_rc_timestamp]", millis + ""));
                adInfo.setDeepLink(adInfo.getDeepLink().replace("[m_timestamp]", (millis / 1000) + ""));
            }
            // 点击上报地址宏替换
            if (adInfo.getClickTrackUrls() != null && !adInfo.getClickTrackUrls().isEmpty()) {
                LogUtil.debug("begin replace clk_track macro");
                Location location = DeviceUtil.getLocation();
                String uuid = DeviceUtil.getUuid();
                for (int i = 0; i < adInfo.getClickTrackUrls().size(); i++) {
                    // Null or empty entries are left as they are.
                    if (!TextUtils.isEmpty(adInfo.getClickTrackUrls().get(i))) {
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("__ABSOLUTE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}",
                                downX, downY, upX, upY)));
                        if (adWidth > 0 && adHeight > 0) {
                            adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("__RELATIVE_COORD__",
                                    String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}",
                                            (int) ((double) downX / adWidth * 1000.0), (int) ((double) downY / adHeight * 1000.0),
                                            (int) ((double) upX / adWidth * 1000.0), (int) ((double) upY / adHeight * 1000.0))));
                        } else {
                            adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("__RELATIVE_COORD__",
                                    String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}",
                                            relDownX, relDownY, relUpX, relUpY)));
                        }
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("__UUID__", TextUtils.isEmpty(uuid) ? "" : uuid));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("__LATITUDE__", location == null ? "" : location.getLatitude() + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("__LONGITUDE__", location == null ? "" : location.getLongitude() + ""));

                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[down_x]", downX + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[down_y]", downY + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[up_x]", upX + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[up_y]", upY + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[latitude]", location == null ? "" : location.getLatitude() + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[longitude]", location == null ? "" : location.getLongitude() + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[r_down_x]", relDownX + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[r_down_y]", relDownY + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[r_up_x]", relUpX + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[r_up_y]", relUpY + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[m_ad_width]", adWidth + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[m_ad_height]", adHeight + ""));
                        // The clock is read per URL, so timestamps can differ slightly between
                        // tracking URLs.
                        long millis = Calendar.getInstance().getTimeInMillis();
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[m_rc_timestamp]", millis + ""));
                        adInfo.getClickTrackUrls().set(i, adInfo.getClickTrackUrls().get(i).replace("[m_timestamp]", (millis / 1000) + ""));
                    }
                }
            }
            // 广告追踪地址宏替换
            if (adInfo.getAdTrackings() != null && !adInfo.getAdTrackings().isEmpty()) {
                LogUtil.debug("begin replace ad_trackings macro");
                for (int i = 0; i < adInfo.getAdTrackings().size(); i++) {
                    // Tracking groups without URLs are skipped.
                    if (adInfo.getAdTrackings().get(i).getUrls() == null || adInfo.getAdTrackings().get(i).getUrls().isEmpty()) continue;
                    for (int j = 0; j < adInfo.getAdTrackings().get(i).getUrls().size(); j++) {
                        adInfo.getAdTrackings().get(i).getUrls().set(j, adInfo.getAdTrackings().get(i).getUrls().get(j).replace("__D_RX__", downX + ""));
                        adInfo.getAdTrackings().get(i).getUrls().set(j, adInfo.getAdTrackings().get(i).getUrls().get(j).replace("__D_RY__", downY + ""));
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("replace click macro exception:" + e.getMessage());
        }
    }

    /**
     * 使用deepLink启动App
     */
    private void openDeepLink() {
        // The start list is reported before the attempt, then the success or failure list
        // depending on openDeepLinkApp. Each list is sent with its own numeric code.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getDeepLink())) {
            LogUtil.debug("deepLink=" + adInfo.getDeepLink());

            // deepLink启动上报
            AdReporter.reportUrls(adInfo.getDeepLinkStartUrls(), 3);

            if (openDeepLinkApp(adInfo.getDeepLink())) {
                LogUtil.debug("deepLink[" + adInfo.getDeepLink() + "] open app suc,start report");
                AdReporter.reportUrls(adInfo.getDeepLinkSuccessUrls(), 29);
            } else {
                LogUtil.debug("deepLink[" + adInfo.getDeepLink() + "] open app failed,start report");
                AdReporter.reportUrls(adInfo.getDeepLinkFailUrls(), 26);
            }
        }
    }

    /**
     * 使用deepLink启动App
     *
     * @param deepLink deepLink
     * @return 是否成功打开App
     */
    private boolean openDeepLinkApp(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) return false;
        try {
            // NEW_TASK lets the launch work from a non-Activity context. Together with NEW_TASK,
            // CLEAR_TASK clears the target's existing task before starting it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checks whether any activity can handle the intent before starting it. The result
            // decides which report list is sent and avoids a launch that would find no handler.
            if (canHandleIntent(intent)) {
                LogUtil.debug("deepLink[" + deepLink + "] start open app");
                // 开始打开应用上报
                AdReporter.reportUrls(adInfo.getDeepLinkOpenUrls(), 31);

                // Returns true once startActivity returns. Any exception on the way, including a
                // cleared context, is logged and gives false.
                contextRef.get().startActivity(intent);
                return true;
            } else {
                // 未找到可处理的应用上报
                AdReporter.reportUrls(adInfo.getDeepLinkNotFoundUrls(), 30);
                LogUtil.debug("deepLink[" + deepLink + "] not find app");
                return false;
            }
        } catch (Exception e) {
            LogUtil.error("use deepLink[" + deepLink + "] start app exception：" + e.getMessage());
            return false;
        }
    }

    /**
     * 判断intent是否能跳转
     *
     * @param intent 跳转目标的intent
     * @return 是否能跳转
     */
    private boolean canHandleIntent(Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT. A null or empty
        // list means the intent cannot be handled.
        List<ResolveInfo> resolveInfoList = contextRef.get().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfoList != null && resolveInfoList.size() > 0;
    }

    /**
     * 点击处理
     */
    private void performClick() {

        // Without a bound ad, a live context or a network connection, nothing runs: no macros, no
        // reports, no navigation.
        if (adInfo == null || contextRef == null || contextRef.get() == null) return;

        if (!NetworkUtil.isNetworkAvailable()) {
            LogUtil.error("please connect net");
            return;
        }

        // 外界监听事件
        if (adLoadListener != null && !clicked) {
            // Sent only on the first click. isInteractive chooses between two status values.
            adLoadListener.onStatus(adInfo.isInteractive() ? 3 : 4, 0, 4, "");
            adLoadListener.onAdClick(ad);
        }
        // 宏替换
        replaceMacros();
        // 按广告的点击事件处理 下载或者跳转详情
        dispatchByAction();
        // 上报点击
        if (!clicked && reportEnabled) AdReporter.reportClick(adInfo);
        // 点击deeplink地址
        openDeepLink();
    }

    /**
     * 点击事件分类处理
     */
    private void dispatchByAction() {
        if (adInfo == null || contextRef == null || contextRef.get() == null) return;
        // 点击操作类型：99 广点通下载，2 应用下载，0、1、3、4、98 跳转落地页
        switch (adInfo.getActionType()) {
            // For type 99 the click URL is not downloaded directly. It is first used to request
            // the real download info.
            case 99:
                // 广点通下载
                downloadGdtApp(); // 需要先获取下载地址
                break;
            case 0:
            case 1:
            case 3:
            case 4:
            case 98:
                openDetails(adInfo.getClickUrl());
                break;
            // A download needs an Activity context; with any other context this type does nothing.
            case 2:
                // 应用下载
                if (contextRef.get() instanceof Activity) {
                    startDownload((Activity) contextRef.get(), adInfo.getClickUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 广点通下载广告：先获取下载信息，再下载应用
     */
    private void downloadGdtApp() {
        // The request is asynchronous, and its callback runs after performClick has already
        // reported the click and tried the deep link.
        if (adInfo == null || contextRef == null || contextRef.get() == null) return;

        LogUtil.debug("is gdt download ad");
        GdtDownloadInfoRequester requester = new GdtDownloadInfoRequester();
        requester.requestDownloadInfo(adInfo.getClickUrl(), new RequestCallback() {
            @Override
            public void success(String body) {
                LogUtil.debug("get gdt download info：" + body);
                GdtDownloadResponse response = GdtResponseParser.parseDownloadInfo(body);
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // 替换clickId
                    replaceClickIdInTrackings(response.getData().getClickId());
                    // 开始下载
                    if (!TextUtils.isEmpty(response.getData().getDownloadUrl()) && contextRef.get() instanceof Activity) {
                        startDownload((Activity) contextRef.get(), response.getData().getDownloadUrl());
                    }
                }
            }

            @Override
            public void failed(String msg) {
                LogUtil.error("get gdt download info fail：" + msg);
            }
        });
    }

    /**
     * 替换tracking中的点击id
     *
     * @param clickId clickId
     */
    private void replaceClickIdInTrackings(String clickId) {
        // 上报地址宏替换
        if (adInfo == null || adInfo.getAdTrackings() == null || adInfo.getAdTrackings().isEmpty()) {
            return;
        }
        LogUtil.debug("begin replace trackingUrls macro ${CLICKID}");
        for (AdTrackings trackings : adInfo.getAdTrackings()) {
            if (trackings.getUrls() == null) continue;
            for (int i = 0; i < trackings.getUrls().size(); i++) {
                if (!TextUtils.isEmpty(trackings.getUrls().get(i))) {
                    trackings.getUrls().set(i, trackings.getUrls().get(i).replace("${CLICKID}", TextUtils.isEmpty(clickId) ? "" : clickId));
                }
            }
        }
    }

    /**
     * 设置广告点击监听器
     *
     * @param clickListener 广告点击监听器
     */
    public void setClickListener(View.OnClickListener clickListener) {
        // Called on every touch-up just before performClick, including clicks after the first.
        this.clickListener = clickListener;
    }

    /**
     * 获取SSPAd对象
     *
     * @return SSPAd对象
     * */
    public SSPAd getSSPAd() {
        // Null until bind has run with a valid ad.
        return ad;
    }

    /**
     * 绑定广告View的触摸事件
     *
     * @param adView      触摸View
     * @param adInfo      广告对象
     * @param adListener 广告监听器
     */
    public void bind(final View adView, AdInfo adInfo, OnAdLoadListener adListener) {
        // An invalid call changes nothing. A valid call replaces all bound state, including the
        // view and the listener.
        if (adView == null || adView.getContext() == null || adInfo == null) return;
        view = adView;
        contextRef = new WeakReference<>(adView.getContext());
        this.adInfo = adInfo;
        this.ad = adInfo.getSSPAd();
        adLoadListener = adListener;

        // If touch is not enabled, no listener is attached and taps on the view never reach
        // performClick.
        if (adInfo.isTouchEnabled()) {
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only down and up are handled; moves and other actions are ignored but still
                    // consumed.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) event.getX();
                            downY = (int) event.getY();
                            relDownX = (int) event.getRawX();
                            relDownY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // The size is read at lift time, so the relative macro uses the view's
                            // current measured size.
                            adWidth = adView.getMeasuredWidth();
                            adHeight = adView.getMeasuredHeight();
                            upX = (int) event.getX();
                            upY = (int) event.getY();
                            relUpX = (int) event.getRawX();
                            relUpY = (int) event.getRawY();
                            if (clickListener != null) clickListener.onClick(v);
                            // 处理点击
                            performClick();
                            // With reporting disabled, clicked stays false, so every tap repeats
                            // the listener callbacks while the click report stays off.
                            if (reportEnabled) clicked = true;
                            break;
                    }
                    // Returning true consumes every event, so the view's own touch handling and
                    // any OnClickListener set on it do not run.
                    return true;
                }
            };
            adView.setOnTouchListener(touchListener);
        }
    }

    /**
     * 设置是否需要上报点击
     *
     * @param enabled 是否需要上报点击
     */
    public void setReportEnabled(boolean enabled) {
        // Switching reporting off before the first tap also keeps the ad from being marked
        // clicked.
        this.reportEnabled = enabled;
    }

    /**
     * 资源释放
     */
    public void release() {
        // Afterwards performClick returns early because contextRef is null, although the touch
        // listener stays attached to the view.
        if (contextRef != null && contextRef.get() != null) {
            contextRef.clear();
            contextRef = null;
        }
        if (adLoadListener != null) adLoadListener = null;
        if (view != null) view = null;
    }
}
