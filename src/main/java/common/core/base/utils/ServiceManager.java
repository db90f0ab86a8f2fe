/*
 * Builds one Retrofit client on first use and makes API service proxies from it; getInstance comes
 * first, then create is called for each service interface. The base URL comes from
 * R.string.base_url. Gson maps field names to lower case with underscores, so a field clickId
 * reads the JSON key click_id. Calls can return RxJava2 types.
 */
package common.core.base.utils;

import cn.jaldera.vod.R;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Makes the backend's API services, on the base URL that R.string.base_url sets. */
public final class ServiceManager {
    private static ServiceManager instance;
    private final Retrofit retrofit;

    private ServiceManager() {
        this.retrofit = new Retrofit.Builder()
                .baseUrl(StringUtils.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized, so that two threads calling at the same time on first use cannot build two
     * clients.
     */
    @NotNull
    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    @NotNull
    public <T> T create(@NotNull Class<T> service) {
        // Each call makes a new proxy, but all proxies share the one client and its base URL.
        return this.retrofit.create(service);
    }
}
