/*
 * Robolectric tests of AdClickHandler. Each test binds a handler to a laid-out 200x100 view, using
 * an AdInfo built from JSON. It then touches the view and checks three things: the next started
 * activity, the paths that a local HttpServer was asked for (hits), and the listener calls
 * (heard). The server answers /gdt with download info that points to its own /app.apk, and answers
 * every other path with the body apk. setUp initializes Utils before any view or handler work.
 */
package app.ad.click;

import static cn.jaldera.vod.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.youxiao.ssp.ad.activity.SSPAdDetailsActivity;
import com.youxiao.ssp.ad.bean.AdInfo;
import com.youxiao.ssp.ad.listener.OnAdLoadListener;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
    /** What the local server was asked for, and what the listener heard. */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled by the proxy listener with the method name, plus a space and the first argument when
     * that argument is a String, for example onStartDownload com.demo. hits above is synchronized
     * because the server's threads add to it while the test reads it.
     */
    private final List<String> heard = new ArrayList<>();
    private HttpServer server;
    private String base;
    private Application app;
    private View adView;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Port 0 lets the system pick a free port; base is read from the bound address after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            // For /gdt the body is ret 0, a clickid of C42 (left out when the query is exactly
            // noclickid) and a dstlink of base/app.apk; any other path gets the three bytes apk.
            // base is read when a request arrives, so setting it after start is in time.
            byte[] body = (exchange.getRequestURI().getPath().equals("/gdt")
                    ? "{\"ret\":0,\"data\":{" + (exchange.getRequestURI().getQuery().equals("noclickid") ? "" : "\"clickid\":\"C42\",")
                    + "\"dstlink\":\"" + base + "/app.apk\"}}" : "apk").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new View(activity);
        activity.setContentView(adView, new ViewGroup.LayoutParams(200, 100));
        // Waits for layout so the [m_ad_width]x[m_ad_height] macros resolve to 200x100.
        waitUntil(() -> adView.getMeasuredWidth() == 200);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Binds a handler to the view for the ad (JSON, ' for ", BASE for the server), and touches it down at 10,20 and up at 30,40. */
    private AdClickHandler bindAndTouch(String json) {
        AdInfo adInfo = new Gson().fromJson(json.replace('\'', '"').replace("BASE", base), AdInfo.class);
        AdClickHandler handler = new AdClickHandler();
        // args[0] is read without a check, so every listener method that the handler calls must
        // take at least one argument.
        handler.bind(adView, adInfo, (OnAdLoadListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {OnAdLoadListener.class},
                (proxy, method, args) -> heard.add(method.getName() + (args[0] instanceof String ? " " + args[0] : ""))));
        touch();
        return handler;
    }

    private void touch() {
        // Down at (10,20) and up at (30,40) give the down_x, down_y, up_x and up_y values that the
        // tests expect in URLs.
        adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void touchOpensTheLandingPageWithItsMacrosAndReportsTheClickOnce() throws Exception {
        // Traced: [down_x],[down_y] becomes 10,20, [up_x] becomes 30, the size becomes 200x100,
        // and __ABSOLUTE_COORD__ becomes a JSON object of all four coordinates.
        bindAndTouch("{'actionType':0,'touchEnabled':true,'clickUrl':'BASE/land?d=[down_x],[down_y]&u=[up_x]&s=[m_ad_width]x[m_ad_height]&a=__ABSOLUTE_COORD__',"
                + "'clickTrackUrls':['BASE/click?x=[down_x]']}");
        Intent landing = nextStarted();
        assertEquals(SSPAdDetailsActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(base + "/land?d=10,20&u=30&s=200x100&a={\"down_x\":\"10\", \"down_y\":\"20\",\"up_x\":\"30\",\"up_y\":\"40\"}",
                landing.getStringExtra(SSPAdDetailsActivity.URL));
        waitUntil(() -> hits.contains("/click?x=10"));
        assertEquals(List.of("onStatus", "onAdClick"), heard);

        // A second touch opens the landing page again but adds no click report: hits stays at one
        // and heard stays at two.
        touch();
        assertEquals(SSPAdDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The sleep gives a late report time to reach the server before the counts are checked.
        Thread.sleep(300);
        assertEquals("no second click report", 1, hits.size());
        assertEquals(2, heard.size());
    }

    @Test
    public void targetWithASchemeOpensAnOutsideApp() {
        // The part after #url= has a market scheme, so it opens with ACTION_VIEW instead of the
        // landing page.
        bindAndTouch("{'actionType':1,'touchEnabled':true,'clickUrl':'BASE/land#url=market://details?id=com.demo'}");
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("market://details?id=com.demo", outside.getDataString());
    }

    @Test
    public void appAdDownloadsReportsAndInstalls() throws Exception {
        // As the URLs show, tracking types 5 to 8 here stand for download start, download done,
        // install start and install done.
        bindAndTouch("{'actionType':2,'touchEnabled':true,'appName':'demo','packageName':'com.demo','clickUrl':'BASE/app.apk','adTrackings':["
                + "{'type':5,'urls':['BASE/t/download_start']},{'type':6,'urls':['BASE/t/download_done']},"
                + "{'type':7,'urls':['BASE/t/install_start']},{'type':8,'urls':['BASE/t/install_done']}]}");
        Intent[] installer = new Intent[1];
        // Assigns inside the wait so that the one intent taken off the queue is kept.
        waitUntil(() -> (installer[0] = nextStarted()) != null);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The apk is saved in the cache dir as appName plus .apk.
        assertEquals("apk", new String(Files.readAllBytes(new File(app.getCacheDir(), "demo.apk").toPath())));
        waitUntil(() -> hits.containsAll(List.of("/app.apk", "/t/download_start", "/t/download_done", "/t/install_start")));
        assertEquals(List.of("onStatus", "onAdClick", "onStartDownload com.demo", "onDownloadCompleted com.demo", "onStartInstall com.demo"), heard);
        // install_done must wait for the package-added broadcast that is sent next.
        assertFalse(hits.contains("/t/install_done"));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo")));
        waitUntil(() -> hits.contains("/t/install_done") && heard.contains("onInstallCompleted com.demo"));
    }

    @Test
    public void gdtAdFetchesItsDownloadInfoFirst() {
        // actionType 99 first fetches download info from clickUrl. The type 6 entry has no urls.
        // ${CLICKID} in the type 5 url becomes C42 from the answer.
        bindAndTouch("{'actionType':99,'touchEnabled':true,'appName':'gdt','clickUrl':'BASE/gdt?x=[down_x]',"
                + "'adTrackings':[{'type':6},{'type':5,'urls':['BASE/t/start?click=${CLICKID}']}]}");
        waitUntil(() -> hits.containsAll(List.of("/gdt?x=10", "/app.apk", "/t/start?click=C42")) && nextStarted() != null);

        // Cleared so that the second run's paths are checked on their own.
        hits.clear();
        // With no clickid in the answer, ${CLICKID} becomes empty rather than staying literal.
        bindAndTouch("{'actionType':99,'touchEnabled':true,'appName':'gdt','clickUrl':'BASE/gdt?noclickid',"
                + "'adTrackings':[{'type':5,'urls':['BASE/t/start?click=${CLICKID}']}]}");
        waitUntil(() -> hits.containsAll(List.of("/gdt?noclickid", "/app.apk", "/t/start?click=")) && nextStarted() != null);
    }

    @Test
    public void deepLinkThatNoAppOpensReportsNotFoundAndFailed() throws Exception {
        // No app handles nosuchapp, so only start, not_found and fail are reported, never open or
        // success, and nothing starts.
        bindAndTouch("{'actionType':5,'touchEnabled':true,'deepLink':'nosuchapp://open','deepLinkStartUrls':['BASE/deep/start'],"
                + "'deepLinkOpenUrls':['BASE/deep/open'],'deepLinkSuccessUrls':['BASE/deep/success'],"
                + "'deepLinkNotFoundUrls':['BASE/deep/not_found'],'deepLinkFailUrls':['BASE/deep/fail']}");
        waitUntil(() -> hits.size() == 3);
        assertTrue(hits.containsAll(List.of("/deep/start", "/deep/not_found", "/deep/fail")));
        assertNull(nextStarted());
    }

    @Test
    public void withoutNetworkNothingHappens() throws Exception {
        // With a null active network, the touch leads to no page, no request and no listener call.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bindAndTouch("{'actionType':0,'touchEnabled':true,'clickUrl':'BASE/land','clickTrackUrls':['BASE/click']}");
        Thread.sleep(300);
        assertNull(nextStarted());
        assertTrue(hits.isEmpty() && heard.isEmpty());
    }

    @Test
    public void downloadInfoIsReadOnlyFromItsJson() {
        // A success answer gives its dstlink. Both ret 1 and a missing ret count as failure. Text
        // that is not JSON gives null.
        assertEquals("u", GdtResponseParser.parseDownloadInfo("{\"ret\":0,\"data\":{\"clickid\":\"c\",\"dstlink\":\"u\"}}").getData().getDownloadUrl());
        assertFalse(GdtResponseParser.parseDownloadInfo("{\"ret\":1}").isSuccess());
        assertFalse(GdtResponseParser.parseDownloadInfo("{}").isSuccess());
        assertNull(GdtResponseParser.parseDownloadInfo("not json"));
    }
}
