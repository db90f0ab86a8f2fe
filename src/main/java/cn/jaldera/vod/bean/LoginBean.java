package cn.jaldera.vod.bean;

/** EventBus event: the user has logged in. */
public final class LoginBean {
}
