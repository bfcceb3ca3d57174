package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for the Tencent IM SDK, which no registry here serves and whose service can't be
 * reached: it does the chat service's work inside this process. It keeps each group's members and
 * each conversation's messages, and hands a message to the simple-message listeners when the user
 * logged in here is among its receivers.
 */
public class V2TIMManager {
    static final int ERR_INVALID_PARAMETERS = 1;
    static final int ERR_NOT_CONNECTED = 2;
    static final int ERR_NOT_LOGGED_IN = 3;
    static final int ERR_NOT_GROUP_MEMBER = 4;
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new ArrayList<V2TIMSimpleMsgListener>();
    private final Map<String, Set<String>> groupMembers = new HashMap<String, Set<String>>();
    final Map<String, List<V2TIMMessage>> conversations = new HashMap<String, List<V2TIMMessage>>();
    private boolean connected;
    String loginUser;
    private int lastMsgID;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    /**
     * Connects at once in this process, ignoring context and config, unlike the Tencent IM SDK,
     * which reaches its servers in the background; only a sdkAppID of zero or less fails.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        listener.onConnecting();
        if (sdkAppID <= 0) {
            listener.onConnectFailed(ERR_INVALID_PARAMETERS, "invalid sdkAppID " + sdkAppID);
            return false;
        }
        connected = true;
        listener.onConnectSuccess();
        return true;
    }

    /** Ends the connection and the login; the listeners stay. */
    public void unInitSDK() {
        connected = false;
        loginUser = null;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    /**
     * Any non-empty userSig is accepted here, where the Tencent IM SDK has its server check the
     * signature.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!connected) {
            callback.onError(ERR_NOT_CONNECTED, "not connected");
        } else if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID and userSig are required");
        } else {
            loginUser = userID;
            callback.onSuccess();
        }
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        callback.onSuccess();
    }

    /**
     * A group that does not exist yet is made on the spot and the message is ignored; the Tencent
     * IM SDK fails for an unknown group.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        members(groupID).add(loginUser);
        callback.onSuccess();
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (loginUser == null || !members(groupID).remove(loginUser)) {
            callback.onError(ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
            return;
        }
        callback.onSuccess();
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        V2TIMMessage message = keep(c2cKey(loginUser, userID), text);
        callback.onSuccess(message);
        // Only a text to the logged-in user itself is delivered, as this process holds one login.
        if (userID.equals(loginUser)) {
            for (V2TIMSimpleMsgListener listener : simpleMsgListeners) {
                listener.onRecvC2CTextMessage(message.msgID, new V2TIMUserInfo(message.sender), text);
            }
        }
        return message.msgID;
    }

    /**
     * priority is ignored here.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return sendGroupMessage(text, null, groupID, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return sendGroupMessage(null, customData, groupID, callback);
    }

    /** Keeps a text, or custom data (with no text), in the group and hands it to the listeners. */
    private String sendGroupMessage(String text, byte[] customData, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (loginUser == null || !members(groupID).contains(loginUser)) {
            callback.onError(ERR_NOT_GROUP_MEMBER, "not a member of " + groupID);
            return null;
        }
        V2TIMMessage message = keep(groupKey(groupID), text);
        callback.onSuccess(message);
        // The sender is a member, so the user logged in here is among the receivers.
        for (V2TIMSimpleMsgListener listener : simpleMsgListeners) {
            V2TIMGroupMemberInfo sender = new V2TIMGroupMemberInfo(message.sender);
            if (text == null) {
                listener.onRecvGroupCustomMessage(message.msgID, groupID, sender, customData);
            } else {
                listener.onRecvGroupTextMessage(message.msgID, groupID, sender, text);
            }
        }
        return message.msgID;
    }

    private Set<String> members(String groupID) {
        Set<String> members = groupMembers.get(groupID);
        if (members == null) {
            members = new HashSet<String>();
            groupMembers.put(groupID, members);
        }
        return members;
    }

    private V2TIMMessage keep(String conversation, String text) {
        V2TIMMessage message = new V2TIMMessage(String.valueOf(++lastMsgID), loginUser, text);
        List<V2TIMMessage> texts = conversations.get(conversation);
        if (texts == null) {
            texts = new ArrayList<V2TIMMessage>();
            conversations.put(conversation, texts);
        }
        texts.add(message);
        return message;
    }

    static String c2cKey(String user, String otherUser) {
        return user.compareTo(otherUser) < 0 ? "c2c/" + user + "/" + otherUser : "c2c/" + otherUser + "/" + user;
    }

    static String groupKey(String groupID) {
        return "group/" + groupID;
    }
}
