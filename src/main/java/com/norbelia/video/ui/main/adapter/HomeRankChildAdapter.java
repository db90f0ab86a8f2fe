/*
 * Binds each video of the rank list into the shared row layout, with the name in one text view and
 * the hit count in the other.
 */
package com.norbelia.video.ui.main.adapter;

import cn.jaldera.vod.R;
import cn.jaldera.vod.bean.VodBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

/** The rank list's rows: a video's name and hits. */
public final class HomeRankChildAdapter extends BaseQuickAdapter<VodBean, BaseViewHolder> {
    public HomeRankChildAdapter() {
        super(R.layout.item_list_row);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull VodBean item) {
        // The info text is a label followed by the hit number; for example, 1200 hits shows "热度
        // 1200".
        holder.setText(R.id.tv_name, item.getVodName()).setText(R.id.tv_info, "热度 " + item.getVodHits());
    }
}
