package com.norbelia.video.ui.main.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jaldera.vod.R;
import cn.jaldera.vod.base.BaseFragment;
import cn.jaldera.vod.bean.BaseResult;
import cn.jaldera.vod.bean.Page;
import cn.jaldera.vod.bean.SpecialtTopicBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.norbelia.video.ui.main.NewSpecialDetailsActivity;
import com.norbelia.video.widget.EmptyView;

import com.common.ui.util.StatusBarUtils;
import com.norbelia.video.api.ApiManager;
import com.norbelia.video.http.callback.ApiCallback;
import com.norbelia.video.http.callback.ObservableExtKt;
import com.norbelia.video.ui.main.adapter.NewSpecialAdapter;

import common.core.base.network.exception.ApiException;

import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NewSpecialFragment extends BaseFragment {
    @NotNull
    public static final NewSpecialFragment.Companion Companion = new NewSpecialFragment.Companion();
    @Nullable
    private NewSpecialAdapter adapter;
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private final void getTopicData() {
        Observable<BaseResult<Page<SpecialtTopicBean>>> specialList = ApiManager.getTopicApi().getSpecialList();
        ObservableExtKt.execute$default(ApiManager.bindLifecycle(specialList, this), new ApiCallback<Page<SpecialtTopicBean>>() {
            @Override
            public void onSuccess(@Nullable Page<SpecialtTopicBean> datas) {
                NewSpecialAdapter specialAdapter = NewSpecialFragment.this.adapter;
                if (specialAdapter != null) {
                    specialAdapter.setNewInstance(datas == null ? null : datas.getList());
                }

                SmartRefreshLayout layout = (SmartRefreshLayout) NewSpecialFragment.this.findViewCached(R.id.refresh_layout);
                if (layout != null) {
                    layout.finishRefresh();
                }

                EmptyView emptyView = (EmptyView) NewSpecialFragment.this.findViewCached(R.id.empty_view);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(@NotNull ApiException apiException) {
                ApiCallback.DefaultImpls.onError(this, apiException);
                SmartRefreshLayout layout = (SmartRefreshLayout) NewSpecialFragment.this.findViewCached(R.id.refresh_layout);
                if (layout != null) {
                    layout.finishRefresh();
                }

                EmptyView emptyView = (EmptyView) NewSpecialFragment.this.findViewCached(R.id.empty_view);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }

            }
        }, false, 2, null);
    }

    private static final void onItemClick(NewSpecialAdapter specialAdapter, BaseQuickAdapter baseAdapter, View view, int position) {
        SpecialtTopicBean item = specialAdapter.getItem(position);
        NewSpecialDetailsActivity.Companion.start(specialAdapter.getContext(), item);
    }

    private final void onRefresh() {
        this.getTopicData();
    }

    @Override
    public void initView() {
        TextView title = (TextView) this.findViewCached(R.id.tv_title);
        ViewGroup.LayoutParams params;
        if (title == null) {
            params = null;
        } else {
            params = title.getLayoutParams();
        }

        ConstraintLayout.LayoutParams constraintParams;
        if (params instanceof ConstraintLayout.LayoutParams) {
            constraintParams = (ConstraintLayout.LayoutParams) params;
        } else {
            constraintParams = null;
        }

        // keep the title clear of the status bar
        int margin = StatusBarUtils.getStatusBarHeight(this.getContext());
        if (constraintParams != null) {
            constraintParams.setMargins(0, margin, 0, 0);
        }

        if (constraintParams != null) {
            title = (TextView) this.findViewCached(R.id.tv_title);
            if (title != null) {
                title.setLayoutParams(constraintParams);
            }
        }

        SmartRefreshLayout layout = (SmartRefreshLayout) this.findViewCached(R.id.refresh_layout);
        if (layout != null) {
            layout.setEnableLoadMore(false);
        }

        layout = (SmartRefreshLayout) this.findViewCached(R.id.refresh_layout);
        if (layout != null) {
            layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                }

                @Override
                public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                    NewSpecialFragment.this.onRefresh();
                }
            });
        }

        LinearLayoutManager llm = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        ((RecyclerView) this.findViewCached(R.id.recycle_view)).setLayoutManager(llm);
        FragmentActivity activity = this.getActivity();
        NewSpecialAdapter specialAdapter;
        if (activity == null) {
            specialAdapter = null;
        } else {
            NewSpecialAdapter newAdapter = new NewSpecialAdapter();
            newAdapter.setEmptyView(new EmptyView(activity).build());
            newAdapter.setOnItemClickListener((baseAdapter, view, position) -> onItemClick(newAdapter, baseAdapter, view, position));
            specialAdapter = newAdapter;
        }

        this.adapter = specialAdapter;
        ((RecyclerView) this.findViewCached(R.id.recycle_view)).setAdapter(this.adapter);
        this.onRefresh();
    }

    @Nullable
    public View findViewCached(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            View found = this.getView();
            if (found != null) {
                found = found.findViewById(id);
                if (found != null) {
                    this.viewCache.put(id, found);
                }
            }

            view = found;
        }

        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_v2_special;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final NewSpecialFragment instance() {
            return new NewSpecialFragment();
        }
    }
}
