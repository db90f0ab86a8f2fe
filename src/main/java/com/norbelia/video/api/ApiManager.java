package com.norbelia.video.api;

import androidx.lifecycle.LifecycleOwner;

import cn.jaldera.vod.bean.BaseResult;
import cn.jaldera.vod.bean.Page;
import cn.jaldera.vod.bean.SpecialtTopicBean;

import common.core.base.utils.ServiceManager;

import io.reactivex.Observable;

import library.rx.http.request.lifecycle.scope.RequestHelper;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;

public final class ApiManager {
    private ApiManager() {
    }

    @NotNull
    public static TopicApi getTopicApi() {
        // Built from ServiceManager's client, so it shares that client's base URL and setup.
        return ServiceManager.getInstance().create(TopicApi.class);
    }

    /** Runs the call off the main thread and answers on it; the call is dropped when the owner is destroyed. */
    @NotNull
    public static <T> Observable<T> bindLifecycle(@NotNull Observable<T> observable, @NotNull LifecycleOwner owner) {
        return RequestHelper.bindLifecycle(observable, owner);
    }

    /** The backend's topic API. */
    public interface TopicApi {
        /**
         * A relative path, so Retrofit resolves it against the client's base URL.
         */
        @GET("api/topic/list")
        @NotNull
        Observable<BaseResult<Page<SpecialtTopicBean>>> getSpecialList();
    }
}
