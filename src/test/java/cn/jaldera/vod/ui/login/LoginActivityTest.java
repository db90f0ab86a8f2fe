/*
 * Robolectric tests of LoginActivity against VodStubServer. server.users maps account to password,
 * and server.codes maps phone:register to the code it sent. open builds the screen and ticks the
 * agreement box. Tests click the buttons, then wait until the screen finishes or a toast appears.
 * A success is also seen through a LoginBean on the default EventBus.
 */
package cn.jaldera.vod.ui.login;

import static cn.jaldera.vod.TestSupport.latestToast;
import static cn.jaldera.vod.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;


import cn.jaldera.vod.MainActivity;
import cn.jaldera.vod.R;
import cn.jaldera.vod.TestSupport;
import cn.jaldera.vod.bean.LoginBean;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.tabs.TabLayout;

import common.core.base.utils.AppConfig;

import java.nio.charset.StandardCharsets;

import server.VodStubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private VodStubServer server;
    /**
     * Set by onLogin, only while this test is registered on the default EventBus.
     */
    private LoginBean posted;

    @Before
    public void startServer() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = TestSupport.startServer("1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Subscribe
    public void onLogin(LoginBean bean) {
        posted = bean;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Ticks the agreement box so that a click gets past the first check, which otherwise only
     * toasts about the agreement.
     */
    private static LoginActivity open() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.checkUserXy)).setChecked(true);
        return activity;
    }

    @Test
    public void loginScreenOpensFilledWithTheDefaultAccount() {
        LoginActivity login = open();
        assertEquals("欢迎使用点播影视", text(login, R.id.login_title));
        String account = text(login, R.id.et_login_e1);
        String password = text(login, R.id.et_login_e2);
        assertFalse(account.isEmpty() || password.isEmpty());
        // The password is not the Base64 (flag 0, default) of the account, yet a second screen
        // shows the same one, so it is kept between openings.
        assertNotEquals("not made from the account", Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), 0), password);
        assertEquals("kept for the next login", password, text(open(), R.id.et_login_e2));
    }

    @Test
    public void loginRegistersANewAccountLogsInAndReturnsToMain() {
        // Registered only around this login, so that onLogin catches this test's post.
        EventBus.getDefault().register(this);
        LoginActivity login = open();
        String account = text(login, R.id.et_login_e1);
        // Trimmed because the server stores the trimmed password, as the check below shows.
        String password = text(login, R.id.et_login_e2).trim();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        EventBus.getDefault().unregister(this);

        // The unknown account was registered with that password and then logged in.
        assertEquals(password, server.users.get(account));
        assertEquals(account, AppConfig.Companion.getInstance().getAccount());
        assertEquals("登录成功", latestToast());
        assertNotNull(posted);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void existingAccountLogsInThroughTheFallbackAndAWrongPasswordStays() {
        LoginActivity login = open();
        // Putting the account in first sends the click down the existing-account path.
        server.users.put(text(login, R.id.et_login_e1), text(login, R.id.et_login_e2).trim());
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("登录成功", latestToast());

        LoginActivity again = open();
        // A wrong password toasts 密码错误 and leaves the screen open.
        setText(again, R.id.et_login_e2, "wrong");
        again.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "密码错误".equals(latestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void missingAgreementPhoneOrCodeToastsAndSendsNothing() {
        LoginActivity login = open();
        ((CheckBox) login.findViewById(R.id.checkUserXy)).setChecked(false);
        login.findViewById(R.id.btn_login).performClick();
        // The agreement check comes before the phone check.
        assertEquals("若不认同本服务协议将无法使用本软件！请勾选用户使用协议", latestToast());

        ((CheckBox) login.findViewById(R.id.checkUserXy)).setChecked(true);
        // A phone of one space counts as missing for both login and send, and the send button
        // stays enabled.
        setText(login, R.id.et_login_e1, " ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", latestToast());
        login.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入手机号", latestToast());
        assertTrue(login.findViewById(R.id.tv_send).isEnabled());

        setText(login, R.id.et_login_e1, "13800000001");
        ((TabLayout) login.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // On the register tab, with a phone but no code, the code is asked for. server.users stays
        // empty, so no request went out.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", latestToast());
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void registerTabCountsDownOnTheSendButtonAndRegistersWithTheCode() {
        LoginActivity login = open();
        TabLayout tabs = login.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_verify).getVisibility());
        assertEquals("注册", text(login, R.id.btn_login));

        setText(login, R.id.et_login_e1, "13800000002");
        login.findViewById(R.id.tv_send).performClick();
        // Sending starts a countdown on the button, 59s on its first tick, and disables the
        // button. The server keys the code by phone:register.
        waitUntil(() -> "59s".equals(text(login, R.id.tv_send)) && server.codes.containsKey("13800000002:register"));
        assertFalse(login.findViewById(R.id.tv_send).isEnabled());

        // The code that the server recorded is typed in. Success toasts 注册成功 and goes back to tab
        // 0.
        setText(login, R.id.et_verify, server.codes.get("13800000002:register"));
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "注册成功".equals(latestToast()));
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(server.users.containsKey("13800000002"));
    }

    @Test
    public void withoutOpenRegisterTheRegisterTabNeedsNoCode() throws Exception {
        server.stop();
        // Restarted with openRegister 0.
        server = TestSupport.startServer("0");
        LoginActivity login = open();
        TabLayout tabs = login.findViewById(R.id.tabLayout);
        // Reselects the register tab until its code field is hidden, because the server's setting
        // may arrive after the screen opens.
        waitUntil(() -> {
            tabs.getTabAt(0).select();
            tabs.getTabAt(1).select();
            return login.findViewById(R.id.et_verify).getVisibility() == View.GONE;
        });
        setText(login, R.id.et_login_e1, "13800000003");
        // With no code, registering finishes the screen and adds the account.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertTrue(server.users.containsKey("13800000003"));
    }

    @Test
    public void failedCodeRequestResetsTheSendButton() {
        server.stop();
        LoginActivity login = open();
        // The prefilled account passes the phone check. The button is disabled at once, and the
        // failure enables it again with its label and a network toast.
        login.findViewById(R.id.tv_send).performClick();
        assertFalse(login.findViewById(R.id.tv_send).isEnabled());
        waitUntil(() -> login.findViewById(R.id.tv_send).isEnabled());
        assertEquals("获取验证码", text(login, R.id.tv_send));
        assertEquals("网络异常，请稍后重试", latestToast());
    }

    @Test
    public void otherLoginsAreNotReadyAndBackFinishes() {
        LoginActivity login = open();
        // Each of the three other login buttons only toasts that it is in development.
        for (int id : new int[] {R.id.tv_qqlogin, R.id.tv_wxlogin, R.id.tv_wblogin}) {
            login.findViewById(id).performClick();
            assertEquals("开发中！请使用账号登录", latestToast());
        }
        login.findViewById(R.id.iv_login_back).performClick();
        assertTrue(login.isFinishing());
    }
}
