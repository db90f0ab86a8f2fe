package cn.jaldera.vod.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.StringUtils;

import common.core.base.utils.AppConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Sets getLayoutResID() as content, then calls initView() and initListener(). */
public abstract class BaseActivity extends AppCompatActivity {
    public abstract int getLayoutResID();

    @Nullable
    public abstract View findViewCached(int id);

    public abstract void clearViews();

    public void initView() {
    }

    public void initListener() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before initView so that the views exist when it looks them up.
        this.setContentView(this.getLayoutResID());
        this.initView();
        // Listeners come after initView, once the views they attach to are set up.
        this.initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cached views are cleared last, after the framework's own teardown.
        this.clearViews();
    }

    /** The saved account, else one made from this device, so that a fresh install logs in with one tap. */
    @NotNull
    public String getDefaultAccount() {
        String account = AppConfig.Companion.getInstance().getAccount();
        // isEmpty covers both a null and an empty stored account.
        return StringUtils.isEmpty(account) ? DeviceUtils.getUniqueDeviceId() : account;
    }
}
