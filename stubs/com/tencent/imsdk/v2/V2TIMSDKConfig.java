package com.tencent.imsdk.v2;

/** Replacement for the Tencent IM SDK's settings; this in-process service keeps no log. */
public class V2TIMSDKConfig {
    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
