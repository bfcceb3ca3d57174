package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the Tencent IM SDK's message manager: it pages through the texts that
 * V2TIMManager keeps, newest first.
 */
public class V2TIMMessageManager {

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String loginUser = V2TIMManager.getInstance().loginUser;
        if (loginUser == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(history(V2TIMManager.c2cKey(loginUser, userID), count, lastMsg));
    }

    /**
     * Needs no login here, unlike the real SDK, which fails when logged out.
     */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        callback.onSuccess(history(V2TIMManager.groupKey(groupID), count, lastMsg));
    }

    /** At most count texts older than lastMsg (or the newest, without it), newest first. */
    private List<V2TIMMessage> history(String conversation, int count, V2TIMMessage lastMsg) {
        List<V2TIMMessage> texts = V2TIMManager.getInstance().conversations.get(conversation);
        if (texts == null) {
            texts = Collections.emptyList();
        }
        int end = lastMsg == null ? texts.size() : texts.indexOf(lastMsg);
        List<V2TIMMessage> page = new ArrayList<V2TIMMessage>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(texts.get(i));
        }
        return page;
    }
}
