package com.youxiao.ssp.ad.bean;

import java.io.Serializable;

/** Stand-in for the ad SDK's ad handle that its listeners are given. */
public class SSPAd implements Serializable {
}
