package com.tencent.imsdk.v2;

/** Replacement for the Tencent IM SDK's group member who sent a text. */
public class V2TIMGroupMemberInfo extends V2TIMUserInfo {

    V2TIMGroupMemberInfo(String userID) {
        super(userID);
    }
}
