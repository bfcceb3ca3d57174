/*
 * Connects a Unity game to the QuickSDK channel library. Unity-side calls such as initSDK, login,
 * buy and EventTrack are posted to the Android UI thread and passed on to QuickSDK. The notifiers
 * registered in initQkNotifiers turn the library's results into JSON messages carrying an "OP"
 * field, sent to the Unity object "DGSDK" through its GBSDKCallBackJson method. An account switch
 * stores the new login in CheckSDKLoginmap, sets _isNeedLogoutFirst and sends Unity a Logout
 * message; the next login() call then replays the stored login instead of opening the SDK login.
 * The chosen language is kept separately in shared preferences.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so all instances, including the one from getInstance, share the same
 * flags and stored login.
 */
public class DgsdkUtil {
    /**
     * Created on the first getInstance call without any locking.
     */
    static DgsdkUtil mInstance;
    static String TAG = "DgsdkUtil";
    /**
     * The Unity GameObject that receives callbacks. Some methods use this field and others the
     * literal "DGSDK", so the two must stay equal for every message to reach the same object.
     */
    static String back_obj_name = "DGSDK";
    static String DG_LANGUAGE_EN = "en";
    static String DG_LANGUAGE_CN = "cn";
    /**
     * Holds "cn", the same value as DG_LANGUAGE_CN, so getDefaultLanguage returns "cn" for every
     * Chinese locale.
     */
    static String DG_LANGUAGE_HK = "cn";
    /**
     * ProductCode and ProductKey are passed to Sdk.init in both branches of initSDK.
     */
    static String ProductCode = "YOUR_PRODUCT_CODE";
    static String ProductKey = "YOUR_PRODUCT_KEY";
    /**
     * True from a successful account switch until the next login() call. Any login success also
     * clears it.
     */
    static Boolean _isNeedLogoutFirst = false;
    /**
     * The Login JSON (OP, isSuccess, uid, token) of the latest account switch, replayed by
     * login(). It starts as an empty object.
     */
    static JSONObject CheckSDKLoginmap = new JSONObject();

    public static DgsdkUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DgsdkUtil();
            Log.e("initSDK", "000");
        }
        return mInstance;
    }

    /**
     * Sends {"OP":"Logout","isSuccess":true}. It is called on logout success and after an account
     * switch, so Unity sees a logout before the replayed login.
     */
    public void SendLogout() {
        try {
            JSONObject object = new JSONObject();
            object.put("OP", "Logout");
            object.put("isSuccess", true);
            UnityPlayer.UnitySendMessage("DGSDK", "GBSDKCallBackJson", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"OP":"initSDK","isSuccess":true}. It is reached only through the InitNotifier success
     * path.
     */
    public void InitSuccess() {
        Log.e(TAG, "收到回调初始化成功: ");
        try {
            JSONObject object = new JSONObject();
            object.put("OP", "initSDK");
            object.put("isSuccess", true);
            UnityPlayer.UnitySendMessage("DGSDK", "GBSDKCallBackJson", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends OP "ExitGame". It is used when the privacy dialog is refused.
     */
    public void ExitGame() {
        try {
            JSONObject root = new JSONObject();
            root.put("OP", "ExitGame");
            UnitySendMessage(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends OP "ExitGameTips". It is used instead of the SDK exit dialog when the channel has none
     * to show.
     */
    public void ExitGameTip() {
        try {
            JSONObject root = new JSONObject();
            root.put("OP", "ExitGameTips");
            UnitySendMessage(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the UI thread, if the channel has its own exit dialog, Sdk.exit opens it and the
     * ExitNotifier later reports ExitGame. Otherwise Unity gets ExitGameTips right away.
     */
    public void CallSDKApplicationQuit() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(UnityPlayerActivity.Instance);
                } else {
                    DgsdkUtil.this.ExitGameTip();
                }
            }
        });
    }

    /**
     * Registers one notifier per SDK event through chained setters. This must run before initSDK
     * and any login or pay call, or their results never reach these handlers.
     */
    public void initQkNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.e(DgsdkUtil.TAG, "初始化成功");
                DgsdkUtil.this.InitSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(DgsdkUtil.TAG, "初始化失败:" + message);
                // A failed init calls initSDK again with empty arguments. That reposts the privacy
                // check and Sdk.init to the UI thread, so repeated failures retry with no limit or
                // delay.
                DgsdkUtil.this.initSDK("", "");
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Clearing the switch flag makes a later login() open the SDK login rather than
                // replay an older switched account.
                DgsdkUtil._isNeedLogoutFirst = false;
                // With a null userInfo nothing is sent to Unity, although the flag is still
                // cleared.
                if (userInfo != null) {
                    Log.e(DgsdkUtil.TAG, "登陆成功\n\rUserID:  " + userInfo.getUID() + "\n\rUserName:  " + userInfo.getUserName());
                    try {
                        JSONObject json = new JSONObject();
                        json.put("OP", "Login");
                        json.put("isSuccess", true);
                        json.put("uid", userInfo.getUID());
                        json.put("token", userInfo.getToken());
                        UnityPlayer.UnitySendMessage("DGSDK", "GBSDKCallBackJson", json.toString());
                    } catch (JSONException e) {
                        // JSON errors here are rethrown as RuntimeException, while most other
                        // handlers only print them.
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onCancel() {
                Log.e(DgsdkUtil.TAG, "取消登陆");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(DgsdkUtil.TAG, "登陆失败::" + message);
                // A failed login immediately opens login again through login(), with no retry
                // limit.
                DgsdkUtil.this.login();
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.e(DgsdkUtil.TAG, "注销成功");
                DgsdkUtil.this.SendLogout();
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(DgsdkUtil.TAG, "注销失败:" + message);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The flag is set before SendLogout, so the login() call that follows the logout
                // replays CheckSDKLoginmap. If userInfo is null the flag is still set, but
                // CheckSDKLoginmap keeps its previous value.
                DgsdkUtil._isNeedLogoutFirst = true;
                if (userInfo != null) {
                    Log.e(DgsdkUtil.TAG, "切换账号成功\n\rUserID:  " + userInfo.getUID() + "\n\rUserName:  " + userInfo.getUserName());
                    try {
                        JSONObject json = new JSONObject();
                        json.put("OP", "Login");
                        json.put("isSuccess", true);
                        json.put("uid", userInfo.getUID());
                        json.put("token", userInfo.getToken());
                        // The login JSON is stored rather than sent; Unity receives it only when
                        // it next calls login().
                        DgsdkUtil.CheckSDKLoginmap = json;
                        DgsdkUtil.this.SendLogout();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(DgsdkUtil.TAG, "切换账号失败:" + message);
            }

            @Override
            public void onCancel() {
                Log.e(DgsdkUtil.TAG, "取消切换账号");
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.e(DgsdkUtil.TAG, "支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                try {
                    Log.d(DgsdkUtil.TAG, "支付成功！！");
                    final JSONObject json = new JSONObject();
                    json.put("OP", "Recharge");
                    // isSuccess is the string "1" here and "0" on failure, unlike the boolean true
                    // used by the other OPs.
                    json.put("isSuccess", "1");
                    // The message is posted to the UI thread; json is final so the Runnable can
                    // capture it.
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("DGSDK", "GBSDKCallBackJson", json.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.e(DgsdkUtil.TAG, "支付取消，cpOrderID:" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                try {
                    Log.e(DgsdkUtil.TAG, "支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
                    final JSONObject json = new JSONObject();
                    json.put("OP", "Recharge");
                    json.put("isSuccess", "0");
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("DGSDK", "GBSDKCallBackJson", json.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject root = new JSONObject();
                    root.put("OP", "ExitGame");
                    DgsdkUtil.UnitySendMessage(root);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(DgsdkUtil.TAG, "退出失败：" + message);
            }
        });
    }

    /**
     * gameId and sdkSecret play no part; the product code and key come from the static fields.
     */
    public void initSDK(String gameId, String sdkSecret) {
        Log.e("initSDK", "");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences sharedPreferences = UnityPlayerActivity.Instance.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                // Reads false when the key is absent, so the privacy dialog appears until the user
                // has accepted it once. Accepting stores true.
                final boolean isFirstLaunch = sharedPreferences.getBoolean("isFirstLaunch", false);
                Log.e(DgsdkUtil.TAG, "是否是第一次进入游戏：" + isFirstLaunch);
                if (!isFirstLaunch) {
                    // Sdk.init runs only after the privacy dialog succeeds. The init result then
                    // arrives through the InitNotifier.
                    Sdk.getInstance().showPrivace(UnityPlayerActivity.Instance, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("isFirstLaunch", true);
                            editor.apply();
                            // Requests storage permissions with request code 0, then starts init
                            // at once without waiting for the permission result.
                            ActivityCompat.requestPermissions(UnityPlayerActivity.Instance, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                            Sdk.getInstance().init(UnityPlayerActivity.Instance, DgsdkUtil.ProductCode, DgsdkUtil.ProductKey);
                        }

                        @Override
                        public void onFailed(Object... objects) {
                            // Refusing the privacy terms sends ExitGame and leaves the SDK
                            // uninitialized.
                            DgsdkUtil.this.ExitGame();
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions(UnityPlayerActivity.Instance, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                    Sdk.getInstance().init(UnityPlayerActivity.Instance, DgsdkUtil.ProductCode, DgsdkUtil.ProductKey);
                }
            }
        });
    }

    /**
     * The JSON needs an integer "type" and every key below, each named after its setter. A missing
     * key throws inside the Runnable and is only printed, so no role info is reported. The throws
     * clause is never triggered by this method itself.
     */
    public void EventTrack(final String data) throws JSONException {
        Log.d(TAG, "EventTrack: " + data);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = new JSONObject(data);
                    int type = jsonData.getInt("type");
                    GameRoleInfo dataInfo = new GameRoleInfo();
                    dataInfo.setServerID(jsonData.getString("setServerID"));
                    dataInfo.setServerName(jsonData.getString("setServerName"));
                    dataInfo.setGameRoleName(jsonData.getString("setGameRoleName"));
                    dataInfo.setGameRoleID(jsonData.getString("setGameRoleID"));
                    dataInfo.setGameUserLevel(jsonData.getString("setGameUserLevel"));
                    dataInfo.setVipLevel(jsonData.getString("setVipLevel"));
                    dataInfo.setGameBalance(jsonData.getString("setGameBalance"));
                    dataInfo.setPartyName(jsonData.getString("setPartyName"));
                    dataInfo.setRoleCreateTime(jsonData.getString("setRoleCreateTime"));
                    dataInfo.setPartyId(jsonData.getString("setPartyId"));
                    dataInfo.setGameRoleGender(jsonData.getString("setGameRoleGender"));
                    dataInfo.setGameRolePower(jsonData.getString("setGameRolePower"));
                    dataInfo.setPartyRoleId(jsonData.getString("setPartyRoleId"));
                    dataInfo.setPartyRoleName(jsonData.getString("setPartyRoleName"));
                    dataInfo.setProfessionId(jsonData.getString("setProfessionId"));
                    dataInfo.setProfession(jsonData.getString("setProfession"));
                    dataInfo.setFriendlist(jsonData.getString("setFriendlist"));
                    boolean isCreateRole = false;
                    // Only type 1 reports role creation; for example type 2 reports the same data
                    // as a role update.
                    if (type == 1) {
                        isCreateRole = true;
                    }
                    User.getInstance().setGameRoleInfo(UnityPlayerActivity.Instance, dataInfo, isCreateRole);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replies at once with Result "Normal" without contacting the SDK.
     */
    public void UpdateCheckVerion() {
        try {
            JSONObject object = new JSONObject();
            object.put("OP", "UpdateCheckVerion");
            object.put("Result", "Normal");
            UnityPlayer.UnitySendMessage("DGSDK", "GBSDKCallBackJson", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result reaches Unity through the LoginNotifier or SwitchAccountNotifier, or directly
     * through the replay below.
     */
    public void login() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After an account switch, report the stored login of the new account instead of logging in again
                if (DgsdkUtil._isNeedLogoutFirst) {
                    DgsdkUtil._isNeedLogoutFirst = false;
                    // The replayed message goes through back_obj_name, while the login notifier
                    // sends to the literal "DGSDK".
                    UnityPlayer.UnitySendMessage(DgsdkUtil.back_obj_name, "GBSDKCallBackJson", DgsdkUtil.CheckSDKLoginmap.toString());
                    return;
                }
                User.getInstance().login(UnityPlayerActivity.Instance);
            }
        });
    }

    /**
     * Success is reported through the LogoutNotifier, which calls SendLogout. jsonStr plays no
     * part.
     */
    public void logout(final String jsonStr) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(DgsdkUtil.TAG, "登出游戏 ");
                User.getInstance().logout(UnityPlayerActivity.Instance);
            }
        });
    }

    /**
     * Expects zone_bt, serverName, roleName, rid_bt, level_bt, vip, setRoleCreateTime, orderId,
     * productName, count as an int, price as a double, and productId. For example
     * {"count":1,"price":6.0,...} orders one item for an amount of 6.0. A missing key is only
     * printed, so no payment starts and Unity receives nothing.
     */
    public void buy(final String jsonStr) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = new JSONObject(jsonStr);
                    GameRoleInfo dataInfo = new GameRoleInfo();
                    dataInfo.setServerID(jsonData.getString("zone_bt"));
                    dataInfo.setServerName(jsonData.getString("serverName"));
                    dataInfo.setGameRoleName(jsonData.getString("roleName"));
                    dataInfo.setGameRoleID(jsonData.getString("rid_bt"));
                    dataInfo.setGameUserLevel(jsonData.getString("level_bt"));
                    dataInfo.setVipLevel(jsonData.getString("vip"));
                    // Balance and party name are fixed, since the pay JSON does not carry them.
                    dataInfo.setGameBalance("0");
                    dataInfo.setPartyName("default");
                    dataInfo.setRoleCreateTime(jsonData.getString("setRoleCreateTime"));
                    OrderInfo order = new OrderInfo();
                    order.setCpOrderID(jsonData.getString("orderId"));
                    order.setGoodsName(jsonData.getString("productName"));
                    order.setCount(jsonData.getInt("count"));
                    order.setAmount(jsonData.getDouble("price"));
                    order.setGoodsID(jsonData.getString("productId"));
                    // productName serves as both goods name and description.
                    order.setGoodsDesc(jsonData.getString("productName"));
                    Payment.getInstance().pay(UnityPlayerActivity.Instance, order, dataInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike UnitySendMessage, the Unity method name is chosen by the caller.
     */
    private static void callBack(String event, String msg) {
        UnityPlayer.UnitySendMessage(back_obj_name, event, msg);
    }

    /**
     * Copies each map entry into a JSONObject; for example {"a":"1"} gives {"a":"1"}. Any
     * Throwable, including a null map, yields "".
     */
    private static String mapJsonString(Map<String, String> map) {
        try {
            JSONObject json = new JSONObject();
            for (String string : map.keySet()) {
                json.put(string, map.get(string));
            }
            return json.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * Saving happens on the UI thread, so a getLocalLanguage call made right after this returns
     * may still see the old value.
     */
    public void setLanguage(final String language) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DgsdkUtil.this.insiderSetLanguage(language);
            }
        });
    }

    public void insiderSetLanguage(String language) {
        saveLocalLanguage(UnityPlayer.currentActivity, language);
    }

    public void saveLocalLanguage(Context context, String language) {
        // The preferences file and its key share the same name.
        SharedPreferences sp = context.getSharedPreferences("dg_local_language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dg_local_language", language);
        // apply writes to disk asynchronously, but the in-memory preferences update immediately.
        editor.apply();
    }

    public String getLocalLanguage(Context context) {
        // The application context gives the same preferences file whatever context is passed. An
        // empty string means no language was saved.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("dg_local_language", Context.MODE_PRIVATE);
        String local_language = sp.getString("dg_local_language", "");
        return local_language;
    }

    /**
     * Uses contains, not equals. For example zh_TW goes to the HK branch and gives "cn", en_US
     * gives "en", and fr_FR keeps the starting value "cn".
     */
    public String getDefaultLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String lj = DG_LANGUAGE_CN;
        if (language.contains("zh")) {
            if (country.contains("CN")) {
                lj = DG_LANGUAGE_CN;
            } else {
                lj = DG_LANGUAGE_HK;
            }
        } else if (language.contains("en")) {
            lj = DG_LANGUAGE_EN;
        }
        return lj;
    }

    /**
     * The common sender for messages built as JSON. It logs the payload before passing it to
     * Unity.
     */
    public static void UnitySendMessage(JSONObject root) {
        Log.d(TAG, "UnitySendMessage: " + root.toString());
        UnityPlayer.UnitySendMessage(back_obj_name, "GBSDKCallBackJson", root.toString());
    }

    /**
     * Parsing runs on the UI thread. CallSDKApplicationQuit then posts one more Runnable, so the
     * exit check runs on a later UI-thread pass.
     */
    public void SDKCallJson(final String data) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = new JSONObject(data);
                    // A missing "OP" throws and is only logged. Only "CallGameExitEven" triggers
                    // any action; "changeRole" and "OpenLittle7Shop" do nothing here.
                    String OP = jsonData.getString("OP");
                    if (OP.equals("CallGameExitEven")) {
                        DgsdkUtil.this.CallSDKApplicationQuit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Suppresses the hidden API warning dialog on Android P and later
    public void closeDetectedProblemApiDialog() {
        // Earlier versions have no such dialog, so nothing is changed there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> clsPkgParser = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clsPkgParser.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            Class<?> clsActivityThread = Class.forName("android.app.ActivityThread");
            Method method = clsActivityThread.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = method.invoke(null);
            Field field = clsActivityThread.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            // Marking the warning as already shown on the current ActivityThread stops the runtime
            // from showing it again.
            field.setBoolean(activityThread, true);
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or field, is printed and ignored,
            // and startup goes on.
            e.printStackTrace();
        }
    }
}
