/*
 * Singleton over a named SharedPreferences store reached through SPUtils, holding the account, the
 * password and the start config as strings. Each read and write fetches the store by name, so the
 * object keeps no state of its own. The start config is kept as JSON and parsed with Gson on every
 * read.
 */
package common.core.base.utils;

import cn.jaldera.vod.bean.StartBean;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The app's stored settings: the logged-in account and the start config. */
public final class AppConfig {
    @NotNull
    public static final AppConfig.Companion Companion = new AppConfig.Companion();
    /**
     * Built once at class load; Companion.getInstance returns this instance.
     */
    private static final AppConfig INSTANCE = new AppConfig();
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_START_BEAN = "start_bean";

    private AppConfig() {
    }

    private SPUtils sp() {
        return SPUtils.getInstance("app_config");
    }

    public final void saveAccount(@NotNull String account) {
        this.sp().put(KEY_ACCOUNT, account);
    }

    public final void savePassword(@NotNull String password) {
        this.sp().put(KEY_PASSWORD, password);
    }

    @NotNull
    public final String getAccount() {
        // Returned as stored; BaseActivity.getDefaultAccount uses a device id instead when this is
        // empty.
        return this.sp().getString(KEY_ACCOUNT);
    }

    @NotNull
    public final String getPassword() {
        return this.sp().getString(KEY_PASSWORD);
    }

    /** The stored start config, else the one in defaultJson; null when there is none. */
    @Nullable
    public final StartBean getStartBean(@NotNull String defaultJson) {
        // A stored value wins over defaultJson; if the result is empty, the method returns null
        // without parsing.
        String json = this.sp().getString(KEY_START_BEAN, defaultJson);
        // GsonUtils fills a new StartBean, and fields missing from the JSON stay null or 0.
        return StringUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, StartBean.class);
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final AppConfig getInstance() {
            return INSTANCE;
        }
    }
}
