package com.norbelia.video.ui.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jaldera.vod.R;
import cn.jaldera.vod.base.BaseFragment;
import cn.jaldera.vod.bean.BaseResult;
import cn.jaldera.vod.bean.RankBean;
import cn.jaldera.vod.bean.VodBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.norbelia.video.ui.main.adapter.HomeRankChildAdapter;
import com.norbelia.video.ui.video.VideoDetailsActivity;
import com.norbelia.video.widget.EmptyView;

import app.lib.core.rx.RetryWithDelay;

import common.core.base.service.VodService;
import common.core.base.utils.ObjectUtils;
import common.core.base.utils.ServiceManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomeRankChildFragment extends BaseFragment {
    @NotNull
    public static final HomeRankChildFragment.Companion Companion = new HomeRankChildFragment.Companion();
    private int typeId;
    @Nullable
    private HomeRankChildAdapter adapter;
    @Nullable
    private Disposable disposable;
    @NotNull
    private final String orderBy = "vod_hits desc";
    private int pageNum = 1;
    private int pageSize = 9;
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public HomeRankChildFragment() {
    }

    private final void getVideoList() {
        VodService vodService = ServiceManager.getInstance().create(VodService.class);
        if (!ObjectUtils.isNull(vodService)) {
            vodService.getRankList(this.orderBy, String.valueOf(this.typeId), String.valueOf(this.pageNum), String.valueOf(this.pageSize)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().retryWhen(new RetryWithDelay(3L, 3)).subscribe(new Observer<BaseResult<RankBean>>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {
                    // only the latest request stays subscribed
                    if (HomeRankChildFragment.this.disposable != null) {
                        Disposable current = HomeRankChildFragment.this.disposable;
                        if (!current.isDisposed()) {
                            current.dispose();
                            HomeRankChildFragment.this.disposable = null;
                        }
                    }

                    HomeRankChildFragment.this.disposable = d;
                }

                @Override
                public void onNext(@NotNull BaseResult<RankBean> result) {
                    RankBean rankBean = result.getData();
                    List<VodBean> datas;
                    if (rankBean == null) {
                        datas = null;
                    } else {
                        datas = rankBean.getList();
                    }

                    if (datas == null) {
                        datas = new ArrayList<>();
                    }

                    if (HomeRankChildFragment.this.pageNum == 1) {
                        HomeRankChildAdapter rankAdapter = HomeRankChildFragment.this.adapter;
                        if (rankAdapter != null) {
                            rankAdapter.setNewInstance(datas);
                        }
                    } else {
                        HomeRankChildAdapter rankAdapter = HomeRankChildFragment.this.adapter;
                        if (rankAdapter != null) {
                            rankAdapter.addData(datas);
                        }
                    }

                    SmartRefreshLayout layout;
                    if (datas.size() >= HomeRankChildFragment.this.pageSize) {
                        layout = (SmartRefreshLayout) HomeRankChildFragment.this.findViewCached(R.id.refresh_layout);
                        if (layout != null) {
                            layout.setEnableLoadMore(true);
                        }
                    } else {
                        layout = (SmartRefreshLayout) HomeRankChildFragment.this.findViewCached(R.id.refresh_layout);
                        if (layout != null) {
                            layout.setEnableLoadMore(false);
                        }
                    }

                    layout = (SmartRefreshLayout) HomeRankChildFragment.this.findViewCached(R.id.refresh_layout);
                    if (layout != null) {
                        layout.finishRefresh();
                    }

                    layout = (SmartRefreshLayout) HomeRankChildFragment.this.findViewCached(R.id.refresh_layout);
                    if (layout != null) {
                        layout.finishLoadMore();
                    }

                    EmptyView emptyView = (EmptyView) HomeRankChildFragment.this.findViewCached(R.id.empty_view);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(@NotNull Throwable e) {
                    e.printStackTrace();
                    SmartRefreshLayout layout = (SmartRefreshLayout) HomeRankChildFragment.this.findViewCached(R.id.refresh_layout);
                    if (layout != null) {
                        layout.setEnableLoadMore(false);
                    }

                    layout = (SmartRefreshLayout) HomeRankChildFragment.this.findViewCached(R.id.refresh_layout);
                    if (layout != null) {
                        layout.finishRefresh(false);
                    }

                    layout = (SmartRefreshLayout) HomeRankChildFragment.this.findViewCached(R.id.refresh_layout);
                    if (layout != null) {
                        layout.finishLoadMore(false);
                    }

                    // the failed page has to be requested again
                    if (HomeRankChildFragment.this.pageNum > 1) {
                        HomeRankChildFragment.this.pageNum--;
                    }

                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    private static final void onItemClick(HomeRankChildAdapter rankAdapter, BaseQuickAdapter baseAdapter, View view, int position) {
        VodBean item = rankAdapter.getItem(position);
        VideoDetailsActivity.Companion.start(item);
    }

    private final void onLoadMore() {
        this.pageNum++;
        this.getVideoList();
    }

    private final void onRefresh() {
        this.pageNum = 1;
        this.getVideoList();
    }

    @Override
    public void initView() {
        super.initView();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.typeId = arguments.getInt("typeId");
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
                    HomeRankChildFragment.this.onLoadMore();
                }

                @Override
                public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                    HomeRankChildFragment.this.onRefresh();
                }
            });
        }

        LinearLayoutManager llm = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        ((RecyclerView) this.findViewCached(R.id.recycle_view)).setLayoutManager(llm);
        FragmentActivity activity = this.getActivity();
        HomeRankChildAdapter rankAdapter;
        if (activity == null) {
            rankAdapter = null;
        } else {
            HomeRankChildAdapter newAdapter = new HomeRankChildAdapter();
            newAdapter.setEmptyView(new EmptyView(activity).build());
            newAdapter.setOnItemClickListener((baseAdapter, view, position) -> onItemClick(newAdapter, baseAdapter, view, position));
            rankAdapter = newAdapter;
        }

        this.adapter = rankAdapter;
        ((RecyclerView) this.findViewCached(R.id.recycle_view)).setAdapter(this.adapter);
        this.onRefresh();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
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
    public void onDestroyView() {
        super.onDestroyView();
        // a pending page request or its retries stop with the view; initView() asks again when it comes back
        if (this.disposable != null) {
            this.disposable.dispose();
        }
        this.clearViewCache();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_v2_home_rank_child;
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final HomeRankChildFragment instance(int typeId) {
            Bundle bundle = new Bundle();
            bundle.putInt("typeId", typeId);
            HomeRankChildFragment fragment = new HomeRankChildFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
