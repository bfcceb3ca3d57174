package com.tencent.imsdk.v2;

/** Replacement for the Tencent IM SDK's callback of an operation that gives a value. */
public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
