/*
 * Robolectric tests of MainActivity against VodStubServer, started on the base URL's port. The
 * activity has a rank container and a topic container, each with a RecyclerView, an empty view and
 * a SmartRefreshLayout. Tests wait, with the main looper running, until adapter sizes reach what
 * the stub data serves. They then check load more, refresh, a failed page, and the detail screens
 * that a tapped row opens. The server is stopped after each test.
 */
package cn.jaldera.vod;

import static cn.jaldera.vod.TestSupport.latestToast;
import static cn.jaldera.vod.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jaldera.vod.bean.VodBean;
import cn.jaldera.vod.ui.login.LoginActivity;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norbelia.video.ui.main.NewSpecialDetailsActivity;
import com.norbelia.video.ui.video.VideoDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.VodStubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private VodStubServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        // Started before the activity so that its first requests find the server.
        server = TestSupport.startServer("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Looks up an id inside one container, because both containers use the same child ids.
     */
    private <T extends View> T view(int container, int id) {
        return main.findViewById(container).findViewById(id);
    }

    private BaseQuickAdapter<?, ?> adapter(int container) {
        return (BaseQuickAdapter<?, ?>) this.<RecyclerView>view(container, R.id.recycle_view).getAdapter();
    }

    /** Taps a row, and opens the screen that it starts. */
    private String tapAndShow(int container, int position, Class<? extends Activity> screen) {
        // Waits until the row has a view holder, which it lacks until it is laid out.
        waitUntil(() -> this.<RecyclerView>view(container, R.id.recycle_view).findViewHolderForAdapterPosition(position) != null);
        this.<RecyclerView>view(container, R.id.recycle_view).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the started screen from its intent and returns the text of the first content
        // view, which must be a TextView.
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        return ((TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void startShowsBothListsAndOpensTheLoginScreen() {
        // The first load gives 9 ranked videos and 3 topics, and each list hides its empty view.
        waitUntil(() -> adapter(R.id.rank_container).getData().size() == 9 && adapter(R.id.special_container).getData().size() == 3);
        assertEquals("风起时", ((VodBean) adapter(R.id.rank_container).getData().get(0)).getVodName());
        assertEquals(View.GONE, view(R.id.rank_container, R.id.empty_view).getVisibility());
        assertEquals(View.GONE, view(R.id.special_container, R.id.empty_view).getVisibility());

        main.findViewById(R.id.btn_to_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankListLoadsMoreUntilAShortPageRefreshesAndOpensAVideo() {
        SmartRefreshLayout layout = view(R.id.rank_container, R.id.refresh_layout);
        waitUntil(() -> adapter(R.id.rank_container).getData().size() == 9 && layout.getState() == RefreshState.None);
        assertTrue(layout.autoLoadMore());
        // Load more brings the 2 remaining videos, 9 to 11. A page that short turns load more off,
        // so the next autoLoadMore returns false.
        waitUntil(() -> adapter(R.id.rank_container).getData().size() == 11 && layout.getState() == RefreshState.None);
        assertFalse("load more is off after the short page", layout.autoLoadMore());

        assertTrue(layout.autoRefresh());
        // Refresh puts back the first page alone, 11 to 9.
        waitUntil(() -> adapter(R.id.rank_container).getData().size() == 9 && layout.getState() == RefreshState.None);
        assertTrue(tapAndShow(R.id.rank_container, 1, VideoDetailsActivity.class).startsWith("青石巷\n热度 950"));
    }

    @Test
    public void failedRankPageIsRequestedAgain() throws Exception {
        SmartRefreshLayout layout = view(R.id.rank_container, R.id.refresh_layout);
        waitUntil(() -> adapter(R.id.rank_container).getData().size() == 9 && layout.getState() == RefreshState.None);
        // With the server gone the page fails, and load more is turned off here as well.
        server.stop();
        assertTrue(layout.autoLoadMore());
        waitUntil(() -> layout.getState() == RefreshState.None);
        assertFalse("load more is off after a failed page", layout.autoLoadMore());

        // Restarted on the same port. Load more is switched back on by hand, and the failed page
        // is asked for again, reaching 11.
        server = TestSupport.startServer("1");
        layout.setEnableLoadMore(true);
        assertTrue(layout.autoLoadMore());
        waitUntil(() -> adapter(R.id.rank_container).getData().size() == 11);
    }

    @Test
    public void topicsRefreshAndOpenATopic() {
        SmartRefreshLayout layout = view(R.id.special_container, R.id.refresh_layout);
        waitUntil(() -> adapter(R.id.special_container).getData().size() == 3 && layout.getState() == RefreshState.None);
        assertEquals("年度热播\n今年最受欢迎的作品", tapAndShow(R.id.special_container, 1, NewSpecialDetailsActivity.class));

        server.stop();
        // A refresh with no server shows the network error toast, and the layout still returns to
        // idle.
        assertTrue(layout.autoRefresh());
        waitUntil(() -> "网络异常，请稍后重试".equals(latestToast()) && layout.getState() == RefreshState.None);
    }
}
