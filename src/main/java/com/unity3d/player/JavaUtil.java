/*
 * Bridges a Unity game to the Tencent IM SDK. Unity passes a JSON command whose "op" field picks
 * an action: init, login, send, join or quit a group, logout or fetch history. The matching SDK
 * call is then started. Replies are asynchronous: SDK callbacks build a JSON object, or pass raw
 * text, and push it through UnitySendMessage to the "CallBack" method of the Unity object named in
 * back_obj_name. The only shared state is one static flag that keeps the incoming-message listener
 * from being registered twice.
 */
package com.unity3d.player;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/// <summary>
/// 工具类，初始化、登录、发送、登出方法的实现
/// </summary>
public class JavaUtil {
    /**
     * Name of the Unity GameObject that receives every callback; both SendToUnity overloads target
     * its "CallBack" method.
     */
    static String back_obj_name = "ChatSDK";
    static String tag = "IM-SDK";
    /**
     * Set by the first Init that registers the simple message listener; nothing here resets it, so
     * later Init calls, including after Logout, do not register another listener.
     */
    static boolean isAddSimpleMsgListener = false;
    /// <summary>
    /// 入口方法，负责分发Unity 传过来的操作指令
    /// </summary>
    public static String UnityCallRString(String json_str) {
        Log.d(tag, "UnityCallJson:" + json_str);
        // A malformed command or a missing required key throws JSONException, which is printed and
        // swallowed here, so Unity gets no reply for that command.
        try {
            JSONObject jsobj = new JSONObject(json_str);
            String op = jsobj.getString("op");
            // Ops not matched by any branch below are ignored without a reply.
            if (op.equals("Init")) {
                Init(jsobj);
            } else if (op.equals("Login")) {
                Login(jsobj);
            } else if (op.equals("Send")) {
                // The whole command string, not a single field of it, is passed on as the message
                // text.
                SendTextMessage(json_str, jsobj);
            } else if (op.equals("JoinGroup")) {
                final String tid = jsobj.getString("tid");
                // Success is not reported to Unity; failure is only logged.
                V2TIMManager.getInstance().joinGroup(tid, "加入群", new V2TIMCallback() {
                    public void onSuccess() {
                    }

                    public void onError(int code, String desc) {
                        Log.d(JavaUtil.tag, "JoinGroup:加群失败+" + tid + desc);
                    }
                });
            } else if (op.equals("QuitGroup")) {
                final String tid = jsobj.getString("tid");
                V2TIMManager.getInstance().quitGroup(tid, new V2TIMCallback() {
                    public void onSuccess() {
                    }

                    public void onError(int code, String desc) {
                        Log.d(JavaUtil.tag, "JoinGroup:退群失败+" + tid + desc);
                    }
                });
            } else if (op.equals("Logout")) {
                V2TIMManager.getInstance().logout(new V2TIMCallback() {
                    public void onSuccess() {

                    }

                    public void onError(int code, String desc) {
                        Log.d(JavaUtil.tag, "登出成功失败+");
                    }
                });
                V2TIMManager.getInstance().unInitSDK();
            } else if (op.equals("GetHistory")) {
                GetHistoryMessageList(jsobj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The return value is always empty; results reach Unity only through the SendToUnity
        // callbacks.
        return "";
    }
    /// <summary>
    /// 初始化方法
    /// </summary>
    static void Init(JSONObject jsobj) throws JSONException {
        V2TIMSDKConfig sdkConfig = new V2TIMSDKConfig();
        sdkConfig.setLogLevel(4);
        // Read before the listener is registered, so a command without IMSDKID throws out before
        // the flag or any SDK state changes.
        int IMSDKID = jsobj.getInt("IMSDKID");
        Log.d(tag, "初始化注册群聊");
        if(!isAddSimpleMsgListener)
        {
            isAddSimpleMsgListener=true;
            V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
                @Override
                public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender,
                                                 String text) {
                    // Incoming one-to-one and group text is forwarded as plain text, not JSON, to
                    // the same CallBack method that receives the JSON replies; custom-data
                    // messages are dropped.
                    JavaUtil.SendToUnity(text);
                }

                @Override
                public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {

                }

                @Override
                public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                    JavaUtil.SendToUnity(text);
                }

                @Override
                public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) { }

            });
        }

        // Connection success and failure reach Unity as payloads with method_name "InitConnect",
        // built by SuccessBack and ErrorBack.
        V2TIMManager.getInstance().initSDK(UnityPlayerActivity.Instance, IMSDKID, sdkConfig, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                Log.d(tag, "onConnecting:连接中");
            }

            @Override
            public void onConnectSuccess() {
                JavaUtil.SuccessBack("InitConnect");
            }

            @Override
            public void onConnectFailed(int code, String error) {
                Log.d(tag, "onConnecting:连接失败" + error);
                JavaUtil.ErrorBack("InitConnect", code, error);
            }
        });
    }
    /// <summary>
    /// 登入IM SDK
    /// </summary>
    static void Login(JSONObject js_obj) throws JSONException {
        final String UserId = js_obj.getString("UserID");
        String UserSig = js_obj.getString("UserSig");
        // Login replies carry op "Login" with SDK_STATUS 3 on success or -1 on failure, a
        // different shape from Init's method_name/finish payloads.
        V2TIMManager.getInstance().login(UserId, UserSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject jsobj = new JSONObject();
                    jsobj.put("op", "Login");
                    jsobj.put("SDK_STATUS", 3);
                    JavaUtil.SendToUnity(jsobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.d(tag, "Login:登入失败" + error);
                try {
                    JSONObject jsobj = new JSONObject();
                    jsobj.put("op", "Login");

                    jsobj.put("SDK_STATUS", -1);
                    JavaUtil.SendToUnity(jsobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static void GetHistoryMessageListBack(JSONObject js_obj, List<V2TIMMessage> v2TIMMessages) {
    }
    /// <summary>
    /// 获取群聊或单聊的历史消息
    /// </summary>
    static void GetHistoryMessageList(JSONObject js_obj) throws JSONException {
        final String tid = js_obj.getString("tid");//群ID或用户ID
        final int CCT = js_obj.getInt("CCT");//3群聊 4单聊
        final int Total = js_obj.getInt("Total");//每次请求几条消息
        // The request's op is echoed back with CCT and tid, so Unity can match the reply to its
        // request.
        final String op = js_obj.getString("op");
        V2TIMValueCallback<List<V2TIMMessage>> back = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                try {
                    // A null or empty list sends nothing to Unity.
                    if (v2TIMMessages != null && v2TIMMessages.size() > 0) {
                        JSONObject content = new JSONObject();
                        int total = v2TIMMessages.size();
                        for (int i = 0; i < v2TIMMessages.size(); i++) {
                            // A message with no text element (an image, custom data and the like)
                            // is left out, and its key is not used.
                            if (v2TIMMessages.get(i).getTextElem() == null) {
                                continue;
                            }
                            String text = v2TIMMessages.get(i).getTextElem().getText();
                            // Keys count down from the list size: with three messages, index 0
                            // gets "3", index 1 gets "2" and index 2 gets "1".
                            content.put(JSONObject.numberToString(total - i), text);
                        }
                        JSONObject send_obj = new JSONObject();
                        send_obj.put("content", content);
                        send_obj.put("CCT", CCT);
                        send_obj.put("tid", tid);
                        send_obj.put("op", op);
                        JavaUtil.SendToUnity(send_obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
                // Failure is only logged, and Unity gets no reply.
                Log.d(tag, "onError: 个人聊天信息历史");
            }
        };
        // Any CCT other than 3 or 4 sends no request and produces no reply.
        if (CCT == 3) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(tid, Total, null, back);
        } else if (CCT == 4) {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(tid, Total, null, back);
        }
    }
    /// <summary>
    ///发送信息，CCT字段，4单聊，其余群聊
    /// </summary>
    static void SendTextMessage(String content, JSONObject js_obj) throws JSONException {
        String tid = js_obj.getString("tid");
        if (js_obj.getInt("CCT") == 4) {
            V2TIMManager.getInstance().sendC2CTextMessage(content, tid, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                }

                @Override
                public void onError(int code, String error) {
                    Log.d(tag, "Send 单聊:发送失败" + error);
                }
            });
        } else {
            V2TIMManager.getInstance().sendGroupTextMessage(content, tid, 0, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                }

                @Override
                public void onError(int code, String error) {
                    Log.d(tag, "Send 群聊:发送失败" + error);
                }
            });
        }
    }

    /**
     * Builds the same success payload as SuccessBack but returns it instead of sending it; returns
     * null if building fails.
     */
    static JSONObject GetSucessJSObj(String method_name) {
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("method_name", method_name);
            jsobj.put("finish", true);
            return jsobj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends method_name with finish true to Unity.
     */
    static void SuccessBack(String method_name) {
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("method_name", method_name);
            jsobj.put("finish", true);
            JavaUtil.SendToUnity(jsobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the failure, then sends method_name with finish false plus the SDK's error_code and
     * error_info.
     */
    static void ErrorBack(String method_name, int code, String error) {
        Log.d(tag, "操作错误:" + method_name);
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("method_name", method_name);
            jsobj.put("finish", false);
            jsobj.put("error_code", code);
            jsobj.put("error_info", error);
            JavaUtil.SendToUnity(jsobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The object is serialized with toString before sending, so Unity receives a JSON string from
     * either overload.
     */
    static void SendToUnity(JSONObject jsobj) {
        UnityPlayer.UnitySendMessage(back_obj_name, "CallBack", jsobj.toString());
    }

    /**
     * Passes the string unchanged; the message listener uses it for raw incoming text.
     */
    static void SendToUnity(String json_str) {
        UnityPlayer.UnitySendMessage(back_obj_name, "CallBack", json_str);
    }
}
