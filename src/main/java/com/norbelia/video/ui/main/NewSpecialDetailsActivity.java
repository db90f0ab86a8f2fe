/*
 * Shows one special topic as a plain text view. Companion.start puts the topic into the intent
 * under a fixed key, and onCreate reads it back and prints the name and the blurb on two lines.
 */
package com.norbelia.video.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jaldera.vod.bean.SpecialtTopicBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A special topic's screen: its name and blurb. */
public final class NewSpecialDetailsActivity extends AppCompatActivity {
    @NotNull
    public static final NewSpecialDetailsActivity.Companion Companion = new NewSpecialDetailsActivity.Companion();
    /**
     * The extra key that both start and onCreate use, so both sides must agree on it.
     */
    private static final String EXTRA_TOPIC = "topic";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds because start stores a SpecialtTopicBean under this key.
        SpecialtTopicBean topic = (SpecialtTopicBean) this.getIntent().getSerializableExtra(EXTRA_TOPIC);
        TextView details = new TextView(this);
        // Java string concatenation prints a null name or blurb as the text null.
        details.setText(topic.getTopicName() + "\n" + topic.getTopicBlurb());
        this.setContentView(details);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(@NotNull Context context, @NotNull SpecialtTopicBean topic) {
            context.startActivity(new Intent(context, NewSpecialDetailsActivity.class).putExtra(EXTRA_TOPIC, topic));
        }
    }
}
