/*
 * Binds each special topic into the row layout the rank list also uses, with the name on the first
 * text view and the blurb on the second.
 */
package com.norbelia.video.ui.main.adapter;

import cn.jaldera.vod.R;
import cn.jaldera.vod.bean.SpecialtTopicBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

/** The special topics' rows: a topic's name and blurb. */
public final class NewSpecialAdapter extends BaseQuickAdapter<SpecialtTopicBean, BaseViewHolder> {
    public NewSpecialAdapter() {
        // Uses the same item_list_row layout as HomeRankChildAdapter, so both lists fill tv_name
        // and tv_info.
        super(R.layout.item_list_row);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull SpecialtTopicBean item) {
        holder.setText(R.id.tv_name, item.getTopicName()).setText(R.id.tv_info, item.getTopicBlurb());
    }
}
