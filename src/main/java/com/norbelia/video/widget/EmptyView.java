package com.norbelia.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shown where a list has nothing (yet). */
public final class EmptyView extends TextView {
    public EmptyView(@NotNull Context context) {
        this(context, null);
    }

    /**
     * This constructor also lets the view be inflated from XML.
     */
    public EmptyView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
        this.setText("暂无数据");
    }

    /** This view, filling the list that it stands in for. */
    @NotNull
    public final EmptyView build() {
        // Replaces any layout params from XML, so call build before handing the view to the list.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }
}
