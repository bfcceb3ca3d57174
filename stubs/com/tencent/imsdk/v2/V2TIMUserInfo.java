package com.tencent.imsdk.v2;

/** Replacement for the Tencent IM SDK's user who sent a text. */
public class V2TIMUserInfo {
    private final String userID;

    V2TIMUserInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
