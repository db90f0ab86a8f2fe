/*
 * A topic's name and blurb, both possibly null; Serializable so it can travel as an intent extra.
 */
package cn.jaldera.vod.bean;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/** A special topic. */
public final class SpecialtTopicBean implements Serializable {
    @Nullable
    private String topicName;
    @Nullable
    private String topicBlurb;

    @Nullable
    public final String getTopicName() {
        return this.topicName;
    }

    @Nullable
    public final String getTopicBlurb() {
        return this.topicBlurb;
    }
}
