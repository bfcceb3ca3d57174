package com.quicksdk.notifier;

/** Stand-in for QuickSDK's InitNotifier. */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
