package com.tencent.imsdk.v2;

/** Replacement for the Tencent IM SDK's callback of an operation. */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
