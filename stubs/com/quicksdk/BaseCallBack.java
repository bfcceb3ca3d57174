package com.quicksdk;

/** Stand-in for QuickSDK's callback of its own screens, such as the privacy dialog. */
public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
