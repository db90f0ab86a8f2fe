/*
 * Shows one video's name, hits and blurb as a single text view. Companion.start packs the video
 * into a Bundle under a fixed key and launches through ActivityUtils, and onCreate unpacks it from
 * the intent.
 */
package com.norbelia.video.ui.video;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jaldera.vod.bean.VodBean;

import com.blankj.utilcode.util.ActivityUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A video's details: its name, hits and blurb. */
public final class VideoDetailsActivity extends AppCompatActivity {
    @NotNull
    public static final VideoDetailsActivity.Companion Companion = new VideoDetailsActivity.Companion();
    /**
     * The key written by start and read in onCreate; both must match.
     */
    private static final String EXTRA_VOD = "vod";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VodBean vod = (VodBean) this.getIntent().getSerializableExtra(EXTRA_VOD);
        TextView details = new TextView(this);
        details.setText(vod.getVodName() + "\n热度 " + vod.getVodHits() + "\n" + vod.getVodBlurb());
        this.setContentView(details);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(@NotNull VodBean vod) {
            Bundle extras = new Bundle();
            extras.putSerializable(EXTRA_VOD, vod);
            // No Context is passed, so ActivityUtils picks the context to launch from itself.
            ActivityUtils.startActivity(extras, VideoDetailsActivity.class);
        }
    }
}
