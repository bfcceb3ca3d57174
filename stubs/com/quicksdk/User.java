package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for QuickSDK's User: login signs in a guest that it makes, logout signs out, and the
 * last role report is kept.
 */
public class User {
    private static final User instance = new User();
    private boolean cancelNextLogin;
    private GameRoleInfo gameRoleInfo;
    private boolean createRole;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (cancelNextLogin) {
            cancelNextLogin = false;
            QuickSDK.getInstance().loginNotifier.onCancel();
            return;
        }
        String uid = UUID.randomUUID().toString();
        QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo(uid, "guest-" + uid.substring(0, 8), UUID.randomUUID().toString()));
    }

    /** Makes the next login cancelled, as when the player closes the SDK's login screen. */
    public void cancelNextLogin() {
        cancelNextLogin = true;
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        gameRoleInfo = roleInfo;
        createRole = isCreateRole;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreateRole() {
        return createRole;
    }
}
