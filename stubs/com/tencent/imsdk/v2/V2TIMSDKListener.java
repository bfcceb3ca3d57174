package com.tencent.imsdk.v2;

/** Replacement for the Tencent IM SDK's connection listener. */
public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }
}
