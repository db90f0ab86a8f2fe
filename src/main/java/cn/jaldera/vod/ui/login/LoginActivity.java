/*
 * Runs the login and registration screen: it reads an account and password, and sometimes a
 * verification code, sends them through VodService, and on login success stores them in AppConfig.
 * The selected tab sets curType, which picks the button label, whether the code field shows, and
 * which request the main button starts. A successful register, or a register error whose message
 * contains a given phrase, goes on into login. Login's success handler posts a LoginBean, opens
 * MainActivity and finishes. Sending a code starts a one-second Timer on a background thread; it
 * reports through mHanlder to handleMessage on the UI thread, and both sides share the index
 * field.
 */
package cn.jaldera.vod.ui.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jaldera.vod.MainActivity;
import cn.jaldera.vod.R;
import cn.jaldera.vod.base.BaseActivity;
import cn.jaldera.vod.bean.LoginBean;
import cn.jaldera.vod.bean.OpenRegister;
import cn.jaldera.vod.bean.StartBean;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import common.core.base.network.callback.HttpCallback;
import common.core.base.network.exception.ApiException;
import common.core.base.service.VodService;
import common.core.base.utils.AppConfig;
import common.core.base.utils.ObjectUtils;
import common.core.base.utils.ServiceManager;

import kotlin.text.StringsKt;

import library.rx.http.request.lifecycle.scope.RequestHelper;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginActivity extends BaseActivity implements Handler.Callback {
   @NotNull
   public static final LoginActivity.Companion Companion = new LoginActivity.Companion();
   /**
    * 0 while the first tab is selected and 1 on the second tab; only the tab listener sets it.
    */
   private int curType;
   @Nullable
   private Timer timer;
   @Nullable
   private TimerTask task;
   /**
    * Starts true, so until checkIsOpenRegister succeeds the second tab shows the code field and
    * check() requires a code.
    */
   private boolean isOpenRegister;
   @Nullable
   private Handler mHanlder;
   /**
    * Message code for countdown updates; handleMessage ignores any other code.
    */
   private final int WHAT_COUNT = 1;
   /**
    * Countdown length in seconds, and also the arg1 value that tells handleMessage to reset the
    * send button.
    */
   private final int MAX_NUM;
   /**
    * Seconds left; the timer thread and cancelTimer write it, and handleMessage reads it on the UI
    * thread.
    */
   private int index;
   @NotNull
   public Map<Integer, View> views;

   public LoginActivity() {
      this.MAX_NUM = 60;
      this.isOpenRegister = true;
      this.index = this.MAX_NUM;
      this.views = new LinkedHashMap<>();
   }

   /**
    * Asks the server whether code registration is open: status "1" means open, any other value
    * closes it, and an error or empty service keeps the current value. It only reveals the code
    * field and send button, and only if the second tab is already showing; hiding them is left to
    * the next tab change.
    */
   private final void checkIsOpenRegister() {
      VodService vodService = ServiceManager.getInstance().create(VodService.class);
      if (!ObjectUtils.isEmpty(vodService)) {
         RequestHelper.execute(this, vodService.getOpenRegister(), new HttpCallback<OpenRegister>(this, 0, false, false, 14, null) {
            @Override
            public void onError(@NotNull ApiException e) {
            }

            @Override
            public void onSuccess(@NotNull OpenRegister data) {
               LoginActivity.this.isOpenRegister = "1".equals(data.getStatus());
               if (LoginActivity.this.isOpenRegister && LoginActivity.this.curType == 1) {
                  LoginActivity.this.findViewCached(R.id.et_verify).setVisibility(View.VISIBLE);
                  LoginActivity.this.findViewCached(R.id.tv_send).setVisibility(View.VISIBLE);
               }

            }
         });
      }

   }

   /**
    * Checks the trimmed fields in order, phone, password, code, and toasts the first one that is
    * empty. A code is required only when curType is 1 and isOpenRegister is true, so on the first
    * tab an empty code passes.
    */
   private final boolean check() {
      String phoneStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e1)).getText()).toString();
      String pwStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e2)).getText()).toString();
      String verifyCodeStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_verify)).getText()).toString();
      if (StringUtils.isEmpty(phoneStr)) {
         ToastUtils.showShort(R.string.phone_isempty);
         return false;
      } else if (StringUtils.isEmpty(pwStr)) {
         ToastUtils.showShort(R.string.password_isempty);
         return false;
      } else if (this.curType == 1 && this.isOpenRegister && StringUtils.isEmpty(verifyCodeStr)) {
         ToastUtils.showShort(R.string.verify_code_isempty);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Disables the send button, then schedules the task with no delay and a 1000 ms period. A Timer
    * cannot be scheduled again after it is cancelled, so each call creates a new one.
    */
   private final void startTimer() {
      this.findViewCached(R.id.tv_send).setEnabled(false);
      this.timer = new Timer();
      this.task = new TimerTask() {
         @Override
         public void run() {
            // Trace: index 60 becomes 59 on the first run and shows "59s". After 59 runs index is
            // 1, and the next run calls cancelTimer instead of posting.
            if (LoginActivity.this.index <= 1) {
               LoginActivity.this.cancelTimer();
            } else {
               LoginActivity.this.index--;
               Handler handler = LoginActivity.this.mHanlder;
               if (handler != null) {
                  handler.sendMessage(Message.obtain(LoginActivity.this.mHanlder, LoginActivity.this.WHAT_COUNT, LoginActivity.this.index, 0));
               }
            }

         }
      };
      this.timer.schedule(this.task, 0L, 1000L);

   }

   /**
    * Resets index before posting, so the message carries arg1 equal to MAX_NUM and handleMessage
    * re-enables the button. It also runs from onDestroy when no countdown was started; then only
    * the reset message is sent.
    */
   private final void cancelTimer() {
      this.index = this.MAX_NUM;
      Handler handler = this.mHanlder;
      if (handler != null) {
         handler.sendMessage(Message.obtain(handler, this.WHAT_COUNT, this.index, 0));
      }

      TimerTask task = this.task;
      if (task != null) {
         task.cancel();
      }

      Timer timer = this.timer;
      if (timer != null) {
         timer.cancel();
      }

   }

   private final void sendVerifyCode() {
      String phoneStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e1)).getText()).toString();
      // Whitespace-only input counts as empty because the text was trimmed.
      if (phoneStr.length() == 0) {
         ToastUtils.showShort(R.string.phone_isempty);
      } else {
         VodService vodService = ServiceManager.getInstance().create(VodService.class);
         if (!ObjectUtils.isEmpty(vodService)) {
            // The countdown starts before the request, so the button stays disabled while the
            // request is in flight. A failed request ends the countdown early through onError.
            this.startTimer();
            RequestHelper.execute(this, VodService.DefaultImpls.sendVerifyCode$default(vodService, phoneStr, null, 2, null), new HttpCallback<String>(this, 0, false, false, 14, null) {
               @Override
               public void onError(@NotNull ApiException e) {
                  LoginActivity.this.cancelTimer();
               }

               @Override
               public void onSuccess(@NotNull String data) {
                  ToastUtils.showShort(R.string.verify_code_success);
               }
            });
         }
      }

   }

   /**
    * Used on the second tab when registration is open; it sends phone, password and code. On
    * success it selects the first tab, and the tab listener then sets curType to 0 and hides the
    * code views. Unlike register it does not log in afterwards, and errors are ignored here.
    */
   private final void registerByCode() {
      if (this.check()) {
         VodService vodService = ServiceManager.getInstance().create(VodService.class);
         if (!ObjectUtils.isEmpty(vodService)) {
            String phoneStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e1)).getText()).toString();
            String pwStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e2)).getText()).toString();
            String verifyCodeStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_verify)).getText()).toString();
            RequestHelper.execute(this, VodService.DefaultImpls.registerByCode$default(vodService, phoneStr, pwStr, verifyCodeStr, null, 8, null), new HttpCallback<String>(this, 0, false, false, 14, null) {
               @Override
               public void onError(@NotNull ApiException e) {
               }

               @Override
               public void onSuccess(@NotNull String data) {
                  ToastUtils.showShort(R.string.register_success);
                  TabLayout.Tab it = ((TabLayout) LoginActivity.this.findViewCached(R.id.tabLayout)).getTabAt(0);
                  if (it != null) {
                     it.select();
                  }

               }
            });
         }
      }

   }

   /**
    * Used on the first tab, and on the second tab when registration is closed. It calls check(),
    * so the password must be non-empty.
    */
   private final void register() {
      if (this.check()) {
         VodService vodService = ServiceManager.getInstance().create(VodService.class);
         if (!ObjectUtils.isEmpty(vodService)) {
            String phoneStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e1)).getText()).toString();
            String pwStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e2)).getText()).toString();
            // The confirmation argument is read from et_login_e2, the same field pwStr comes from.
            String surePwStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e2)).getText()).toString();
            RequestHelper.execute(this, vodService.register(phoneStr, pwStr, surePwStr), new HttpCallback<String>(this, 0, false, false, 14, null) {
               @Override
               public void onError(@NotNull ApiException e) {
                  Log.d("注册失败提示文字", "onError: " + e.getErrorMessage());
                  // Errors whose message lacks the phrase are only logged.
                  String message = e.getErrorMessage();
                  // an already registered account falls back to a plain login
                  if (message.contains("请更换")) {
                     ToastUtils.showShort("登录中...");
                     LoginActivity.this.login();
                  }

               }

               @Override
               public void onSuccess(@NotNull String data) {
                  ToastUtils.showShort(R.string.register_success);
                  // Selecting the first tab runs the tab listener, which sets curType to 0 before
                  // login() calls check() again.
                  TabLayout.Tab it = ((TabLayout) LoginActivity.this.findViewCached(R.id.tabLayout)).getTabAt(0);
                  if (it != null) {
                     it.select();
                  }

                  LoginActivity.this.login();
               }
            });
         }
      }

   }

   /**
    * Validates again and sends phone and password. On success it saves the field values as they
    * stand when the response arrives, posts a LoginBean on the default EventBus, opens
    * MainActivity and finishes this screen. Errors are ignored.
    */
   private final void login() {
      if (this.check()) {
         VodService vodService = ServiceManager.getInstance().create(VodService.class);
         if (!ObjectUtils.isEmpty(vodService)) {
            String phoneStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e1)).getText()).toString();
            String pwStr = StringsKt.trim(((EditText) this.findViewCached(R.id.et_login_e2)).getText()).toString();
            RequestHelper.execute(this, vodService.login(phoneStr, pwStr), new HttpCallback<String>(this, 0, false, false, 14, null) {
               @Override
               public void onError(@NotNull ApiException e) {
               }

               @Override
               public void onSuccess(@NotNull String data) {
                  AppConfig config = AppConfig.Companion.getInstance();
                  config.saveAccount(StringsKt.trim(((EditText) LoginActivity.this.findViewCached(R.id.et_login_e1)).getText()).toString());
                  config.savePassword(StringsKt.trim(((EditText) LoginActivity.this.findViewCached(R.id.et_login_e2)).getText()).toString());
                  ToastUtils.showShort(R.string.login_success);
                  EventBus.getDefault().post(new LoginBean());
                  ActivityUtils.startActivity(MainActivity.class);
                  LoginActivity.this.finish();
               }
            });
         }
      }

   }

   @Override
   @SuppressLint({"SetTextI18n"})
   public void initView() {
      super.initView();
      ((TextView) this.findViewCached(R.id.login_title)).setText("欢迎使用" + this.getString(R.string.app_name));
      BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
      // The request is asynchronous, so its result can arrive after the rest of initView has run.
      this.checkIsOpenRegister();
      // Created on the UI thread with this activity as callback, so countdown messages posted from
      // the timer thread run handleMessage here. Before this line, null checks drop those
      // messages.
      this.mHanlder = new Handler(this);
      StartBean startBeanCache = AppConfig.Companion.getInstance().getStartBean("");
      StartBean.Ad ad;
      StartBean.Ads ads;
      // A missing cached StartBean or ads block leaves ad null.
      if (startBeanCache != null && (ads = startBeanCache.getAds()) != null) {
         ad = ads.getLoginAd();
      } else {
         ad = null;
      }

      // Both fields become focusable only when a login ad exists with a non-zero status and a
      // non-empty description. In every other case they are not focusable, so the prefilled values
      // are used as they are.
      if (ad != null && ad.getStatus() != 0) {
         CharSequence description = ad.getDescription();
         if (description != null && description.length() != 0) {
            this.findViewCached(R.id.et_login_e1).setFocusable(true);
            this.findViewCached(R.id.et_login_e2).setFocusable(true);
         } else {
            this.findViewCached(R.id.et_login_e1).setFocusable(false);
            this.findViewCached(R.id.et_login_e2).setFocusable(false);
         }
      } else {
         this.findViewCached(R.id.et_login_e1).setFocusable(false);
         this.findViewCached(R.id.et_login_e2).setFocusable(false);
      }

      ((EditText) this.findViewCached(R.id.et_login_e1)).setText(this.getDefaultAccount());
      EditText passwordEdit = (EditText) this.findViewCached(R.id.et_login_e2);
      // the saved password, else a random one, kept so that the account it registers can log in again
      String password = AppConfig.Companion.getInstance().getPassword();
      // 12 SecureRandom bytes encode, with NO_WRAP and no padding since 12 divides by 3, to 16
      // Base64 characters. The value is saved at once, so later launches reuse it instead of
      // making a new one.
      if (StringUtils.isEmpty(password)) {
         byte[] passwordBytes = new byte[12];
         new SecureRandom().nextBytes(passwordBytes);
         password = Base64.encodeToString(passwordBytes, Base64.NO_WRAP);
         AppConfig.Companion.getInstance().savePassword(password);
      }

      passwordEdit.setText(password);
   }

   @Override
   public int getLayoutResID() {
      return R.layout.activity_login;
   }

   @Override
   public void initListener() {
      super.initListener();
      ((TabLayout) this.findViewCached(R.id.tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabSelected(@Nullable TabLayout.Tab tab) {
            // A null tab counts as position 0, the login setup.
            int pos = 0;
            if (tab != null) {
               pos = tab.getPosition();
            }

            // Positions other than 0 and 1 leave the state unchanged.
            if (pos != 0) {
               if (pos == 1) {
                  LoginActivity.this.curType = 1;
                  ((Button) LoginActivity.this.findViewCached(R.id.btn_login)).setText(StringUtils.getString(R.string.register));
                  if (LoginActivity.this.isOpenRegister) {
                     LoginActivity.this.findViewCached(R.id.et_verify).setVisibility(View.VISIBLE);
                     LoginActivity.this.findViewCached(R.id.tv_send).setVisibility(View.VISIBLE);
                  } else {
                     LoginActivity.this.findViewCached(R.id.et_verify).setVisibility(View.GONE);
                     LoginActivity.this.findViewCached(R.id.tv_send).setVisibility(View.GONE);
                  }
               }
            } else {
               LoginActivity.this.curType = 0;
               ((Button) LoginActivity.this.findViewCached(R.id.btn_login)).setText(StringUtils.getString(R.string.login));
               LoginActivity.this.findViewCached(R.id.et_verify).setVisibility(View.GONE);
               LoginActivity.this.findViewCached(R.id.tv_send).setVisibility(View.GONE);
            }

         }

         @Override
         public void onTabUnselected(@Nullable TabLayout.Tab tab) {
         }

         @Override
         public void onTabReselected(@Nullable TabLayout.Tab tab) {
         }
      });
      this.findViewCached(R.id.iv_login_back).setOnClickListener(it -> onBackClick(this, it));
      this.findViewCached(R.id.tv_qqlogin).setOnClickListener(it -> onQqLoginClick(it));
      this.findViewCached(R.id.tv_wxlogin).setOnClickListener(it -> onWxLoginClick(it));
      this.findViewCached(R.id.tv_wblogin).setOnClickListener(it -> onWbLoginClick(it));
      this.findViewCached(R.id.btn_login).setOnClickListener(it -> onLoginClick(this, it));
      this.findViewCached(R.id.tv_send).setOnClickListener(it -> onSendClick(this, it));
      this.findViewCached(R.id.tvAgreement).setOnClickListener(it -> onAgreementClick(it));
      this.findViewCached(R.id.tvYSAgreement).setOnClickListener(it -> onYSAgreementClick(it));
   }

   private static final void onBackClick(LoginActivity activity, View it) {
      activity.finish();
   }

   private static final void onQqLoginClick(View it) {
      ToastUtils.showShort("开发中！请使用账号登录");
   }

   private static final void onWxLoginClick(View it) {
      ToastUtils.showShort("开发中！请使用账号登录");
   }

   private static final void onWbLoginClick(View it) {
      ToastUtils.showShort("开发中！请使用账号登录");
   }

   /**
    * The agreement checkbox must be ticked before any request is sent.
    */
   private static final void onLoginClick(LoginActivity activity, View it) {
      if (!((CheckBox) activity.findViewCached(R.id.checkUserXy)).isChecked()) {
         ToastUtils.showShort("若不认同本服务协议将无法使用本软件！请勾选用户使用协议");
      } else {
         // the login tab registers first and logs in afterwards
         if (activity.curType == 0) {
            activity.register();
         } else if (activity.isOpenRegister) {
            activity.registerByCode();
         } else {
            activity.register();
         }

      }
   }

   private static final void onSendClick(LoginActivity activity, View it) {
      activity.sendVerifyCode();
   }

   private static final void onAgreementClick(View it) {
   }

   private static final void onYSAgreementClick(View it) {
   }

   @Override
   protected void onDestroy() {
      // Stops the timer thread so it does not keep decrementing index after the screen is gone.
      this.cancelTimer();
      super.onDestroy();
   }

   @Override
   public void clearViews() {
      this.views.clear();
   }

   @Override
   @Nullable
   public View findViewCached(int id) {
      // On a cache miss it looks the view up and stores it. A view that is not found is not
      // cached, so a later call tries the lookup again. Entries stay until clearViews.
      Map<Integer, View> cache = this.views;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view == null) {
            return null;
         }

         cache.put(id, view);
      }

      return view;
   }

   @Override
   @SuppressLint({"SetTextI18n"})
   public boolean handleMessage(@Nullable Message msg) {
      // Returning false for a null message or another code leaves it to the Handler's own
      // handleMessage.
      boolean handled = true;
      if (msg == null || msg.what != this.WHAT_COUNT) {
         handled = false;
      } else if (msg.arg1 == this.MAX_NUM) {
         this.findViewCached(R.id.tv_send).setEnabled(true);
         ((TextView) this.findViewCached(R.id.tv_send)).setText("获取验证码");
      } else {
         ((TextView) this.findViewCached(R.id.tv_send)).setText(this.index + "s");
      }

      return handled;
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Launches this activity with slide_in_right entering and no_anim for the screen underneath.
       */
      public final void start() {
         ActivityUtils.startActivity(LoginActivity.class, R.anim.slide_in_right, R.anim.no_anim);
      }
   }
}
