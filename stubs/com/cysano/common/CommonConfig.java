// Stand-in for the Cysano ad SDK's shared settings: the ad flags the app reads and writes.
package com.cysano.common;

public class CommonConfig {
    public static final CommonConfig sharedCommonConfig = new CommonConfig();

    public boolean isShowOtherAd = true;
    public boolean isShowSplash = true;
}
