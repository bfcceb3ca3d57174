/*
 * Drives DgsdkUtil, the bridge the game's scripts call, against the QuickSDK stubs, and checks the
 * JSON that each call sends to the DGSDK object's GBSDKCallBackJson method, as logged in
 * UnityPlayer.messages. Each test starts from a new activity and an empty log, both set up by
 * GameTest. Tests steer the stubs through their test-only switches (setPaying, cancelNextLogin,
 * setShowExitDialog). Switches that are turned on are reset in finally blocks, because the stubs
 * are process-wide singletons and a switch left on would change later tests. After a dialog is
 * shown or clicked, the main looper is idled so the posted work runs.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class DgsdkUtilTest extends GameTest {
    /**
     * A complete purchase request of the kind the scripts pass to buy, written in single-quoted
     * JSON. The buy test renames orderId to order to turn it into an incomplete request.
     */
    static final String PURCHASE = "{'zone_bt':'1','serverName':'S1','roleName':'Hero','rid_bt':'r1','level_bt':'10',"
            + "'vip':'2','setRoleCreateTime':'1700000000','orderId':'order-7','productName':'Gems','count':1,"
            + "'price':6.0,'productId':'gems_60'}";
    /**
     * The role fields that EventTrack reads, with no opening brace. Each test prepends "{" and a
     * type entry, so the same body serves both type 1 and type 2 reports.
     */
    static final String ROLE = "'setServerID':'1','setServerName':'S1','setGameRoleName':'Hero','setGameRoleID':'r1',"
            + "'setGameUserLevel':'10','setVipLevel':'2','setGameBalance':'0','setPartyName':'P','setRoleCreateTime':'1',"
            + "'setPartyId':'p1','setGameRoleGender':'m','setGameRolePower':'100','setPartyRoleId':'1',"
            + "'setPartyRoleName':'Member','setProfessionId':'1','setProfession':'Mage','setFriendlist':'[]'}";

    DgsdkUtil sdk = DgsdkUtil.getInstance();

    /**
     * Keeps only payloads for DGSDK.GBSDKCallBackJson, in the order they were sent; messages to
     * other objects, such as the chat callback, are left out.
     */
    static List<String> received() {
        return received("DGSDK", "GBSDKCallBackJson");
    }

    /**
     * Parses the newest such payload. If nothing was sent, get(-1) throws
     * IndexOutOfBoundsException, so call this only after a step that must send.
     */
    static JSONObject lastReceived() throws Exception {
        return lastReceived("DGSDK", "GBSDKCallBackJson");
    }

    /**
     * Runs pending main-looper work so that the dialog initSDK shows is on screen, then returns
     * the newest AlertDialog Robolectric has recorded; the test fails if that dialog is not
     * showing.
     */
    AlertDialog privacyDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingToPrivacyInitsAndLaterLaunchesSkipTheDialog() throws Exception {
        // With no stored consent, the first call only shows the privacy dialog; nothing reaches
        // the game until the player answers.
        sdk.initSDK("", "");
        AlertDialog dialog = privacyDialog();
        assertTrue(received().isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects run on the main looper, so the looper is idled before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The lookup defaults to false, so a missing key fails the check just as a stored false
        // would.
        assertTrue(game.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("isFirstLaunch", false));
        // The agree path is expected to request storage read and write permissions with request
        // code 0.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                Arrays.asList(request.requestedPermissions));
        assertEquals("initSDK", lastReceived().getString("OP"));
        assertTrue(lastReceived().getBoolean("isSuccess"));

        // This is the second launch. The stored flag should skip the dialog: the newest dialog is
        // still the first one, and initSDK answers directly.
        UnityPlayer.messages.clear();
        sdk.initSDK("", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("initSDK", lastReceived().getString("OP"));
    }

    @Test
    public void decliningPrivacyExitsWithoutInit() throws Exception {
        sdk.initSDK("", "");
        // Decline sends ExitGame as the only message and leaves isFirstLaunch unset.
        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received().size());
        assertEquals("ExitGame", lastReceived().getString("OP"));
        assertFalse(game.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("isFirstLaunch", false));
    }

    @Test
    public void loginSendsTheAccountAndCancelSendsNothing() throws Exception {
        // The User stub signs in a guest it creates with random ids, so uid and token are only
        // checked to be non-empty.
        sdk.login();
        JSONObject login = lastReceived();
        assertEquals("Login", login.getString("OP"));
        assertTrue(login.getBoolean("isSuccess"));
        assertFalse(login.getString("uid").isEmpty());
        assertFalse(login.getString("token").isEmpty());

        UnityPlayer.messages.clear();
        // After a cancelled login the game gets no message at all, not a failure message.
        User.getInstance().cancelNextLogin();
        sdk.login();
        assertTrue(received().isEmpty());
    }

    @Test
    public void logout() throws Exception {
        // The Logout stub calls its notifier at once, so the message is already there without
        // idling.
        sdk.logout("{}");
        assertEquals("Logout", lastReceived().getString("OP"));
        assertTrue(lastReceived().getBoolean("isSuccess"));
    }

    @Test
    public void accountSwitchLogsOutThenReplaysTheNewAccountOnLogin() throws Exception {
        // An account switch begins in the SDK's own screens, so the test calls the registered
        // switch notifier directly with a second account; at that point the game is told only
        // Logout.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("uid-2", "second", "token-2"));
        assertEquals(1, received().size());
        assertEquals("Logout", lastReceived().getString("OP"));

        // Login is expected to send the switched account (uid-2, token-2), not a new random guest
        // like the one the stub's login makes.
        sdk.login();
        JSONObject login = lastReceived();
        assertEquals("Login", login.getString("OP"));
        assertEquals("uid-2", login.getString("uid"));
        assertEquals("token-2", login.getString("token"));
    }

    @Test
    public void buyReportsUnpaidAndPaidAndDropsAnIncompletePurchase() throws Exception {
        // The Payment stub answers unpaid by default, so this Recharge carries isSuccess as the
        // string "0", not as a boolean.
        sdk.buy(PURCHASE);
        assertEquals("Recharge", lastReceived().getString("OP"));
        assertEquals("0", lastReceived().getString("isSuccess"));

        // The paying flag is reset in finally, so it cannot leak into later tests through the
        // Payment singleton.
        Payment.getInstance().setPaying(true);
        try {
            sdk.buy(PURCHASE);
        } finally {
            Payment.getInstance().setPaying(false);
        }
        assertEquals("1", lastReceived().getString("isSuccess"));

        UnityPlayer.messages.clear();
        // Without orderId the request is expected to be dropped with nothing sent, not reported as
        // a failure.
        sdk.buy(PURCHASE.replace("'orderId'", "'order'"));
        assertTrue(received().isEmpty());
    }

    @Test
    public void eventTrackReportsTheRoleAsCreationOnlyForType1() throws Exception {
        // Type 1 reports the role as created; the User stub keeps the last role and the create
        // flag so they can be checked.
        sdk.EventTrack("{'type':1," + ROLE);
        assertEquals("r1", User.getInstance().getGameRoleInfo().getGameRoleID());
        assertTrue(User.getInstance().isCreateRole());

        // Type 2 reports the same role with the create flag false.
        sdk.EventTrack("{'type':2," + ROLE);
        assertFalse(User.getInstance().isCreateRole());

        GameRoleInfo reported = User.getInstance().getGameRoleInfo();
        // Renaming setProfession removes one field. The request must be dropped, so the stored
        // role is still the same object that was reported before.
        sdk.EventTrack("{'type':1," + ROLE.replace("'setProfession'", "'profession'"));
        assertSame(reported, User.getInstance().getGameRoleInfo());
    }

    @Test
    public void updateCheckVerion() throws Exception {
        sdk.UpdateCheckVerion();
        assertEquals("UpdateCheckVerion", lastReceived().getString("OP"));
        assertEquals("Normal", lastReceived().getString("Result"));
    }

    @Test
    public void gameExitGoesThroughTheSdkDialogOrTheGamesTips() throws Exception {
        // With the channel's own exit dialog on, the call goes through Sdk.exit, whose stub calls
        // the exit notifier at once, and the game receives ExitGame.
        QuickSDK.getInstance().setShowExitDialog(true);
        try {
            sdk.SDKCallJson("{'OP':'CallGameExitEven'}");
        } finally {
            QuickSDK.getInstance().setShowExitDialog(false);
        }
        assertEquals("ExitGame", lastReceived().getString("OP"));

        // With that switch off, the game is instead asked to show its own tips.
        sdk.SDKCallJson("{'OP':'CallGameExitEven'}");
        assertEquals("ExitGameTips", lastReceived().getString("OP"));

        UnityPlayer.messages.clear();
        // An OP the bridge does not handle, such as changeRole, sends nothing.
        sdk.SDKCallJson("{'OP':'changeRole'}");
        assertTrue(received().isEmpty());
    }

    @Test
    public void languageIsStoredAndTheDefaultFollowsTheLocale() {
        // No stored language gives an empty string, not null.
        assertEquals("", sdk.getLocalLanguage(game));
        sdk.setLanguage("en");
        assertEquals("en", sdk.getLocalLanguage(game));

        // The default locale is global to the JVM, so it is restored in finally.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("en", sdk.getDefaultLanguage());
            // Only English maps to en: Chinese for China or Taiwan, and any other language such as
            // French, all give cn.
            Locale.setDefault(Locale.CHINA);
            assertEquals("cn", sdk.getDefaultLanguage());
            Locale.setDefault(Locale.TAIWAN);
            assertEquals("cn", sdk.getDefaultLanguage());
            Locale.setDefault(Locale.FRENCH);
            assertEquals("cn", sdk.getDefaultLanguage());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
