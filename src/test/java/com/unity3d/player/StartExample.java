/*
 * Runs the whole flow in one activity with a single message log. The splash's delayed end is
 * played by idling the main looper, and the intent it starts opens the game. The bridge calls then
 * follow the order of a session (init with agreement, login, role report, update check, purchase,
 * exit), and chat ops and a clipboard copy come after. It never clears UnityPlayer.messages, so
 * the printout holds every message of the run, including any sent while the activity started.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The start: launches the splash as the launcher does, opens the game it starts, then calls the
 * bridge as the game's scripts would, and prints what the game receives. It asserts nothing and
 * runs only when asked for: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void play() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Five seconds of main-looper time lets the splash's delayed end run and start the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Building the game from the splash's intent opens it the way the launch path would.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();

        DgsdkUtil sdk = DgsdkUtil.getInstance();
        sdk.initSDK("", "");
        // The privacy dialog appears only after the looper runs; clicking Agree and idling again
        // lets init finish before login.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sdk.login();
        sdk.EventTrack("{'type':1,'setServerID':'1','setServerName':'S1','setGameRoleName':'Hero','setGameRoleID':'r1',"
                + "'setGameUserLevel':'1','setVipLevel':'0','setGameBalance':'0','setPartyName':'','setRoleCreateTime':'1700000000',"
                + "'setPartyId':'','setGameRoleGender':'m','setGameRolePower':'10','setPartyRoleId':'','setPartyRoleName':'',"
                + "'setProfessionId':'1','setProfession':'Mage','setFriendlist':''}");
        sdk.UpdateCheckVerion();
        // The Payment stub answers unpaid unless a test sets it to pay, so this prints a failed
        // Recharge.
        sdk.buy("{'zone_bt':'1','serverName':'S1','roleName':'Hero','rid_bt':'r1','level_bt':'1','vip':'0',"
                + "'setRoleCreateTime':'1700000000','orderId':'order-1','productName':'Gems','count':1,'price':6.0,'productId':'gems_60'}");
        // The exit-dialog switch is off by default, so this asks the game to show its exit tips.
        sdk.SDKCallJson("{'OP':'CallGameExitEven'}");
        sdk.setLanguage("en");
        System.out.println("getLocalLanguage: " + sdk.getLocalLanguage(game));
        System.out.println("getDefaultLanguage: " + sdk.getDefaultLanguage());

        // Chat ops need Init and Login first; the echoed sends and the history appear in the
        // printout below.
        JavaUtil.UnityCallRString("{'op':'Init','IMSDKID':1400000001}");
        JavaUtil.UnityCallRString("{'op':'Login','UserID':'hero','UserSig':'sig'}");
        JavaUtil.UnityCallRString("{'op':'JoinGroup','tid':'world'}");
        JavaUtil.UnityCallRString("{'op':'Send','tid':'world','CCT':3,'text':'hello world'}");
        JavaUtil.UnityCallRString("{'op':'Send','tid':'friend','CCT':4,'text':'hi friend'}");
        JavaUtil.UnityCallRString("{'op':'GetHistory','tid':'world','CCT':3,'Total':10}");
        JavaUtil.UnityCallRString("{'op':'QuitGroup','tid':'world'}");
        JavaUtil.UnityCallRString("{'op':'Logout'}");

        SDKUtility.CopyTextToClipboard("hero");
        // The looper is idled so that the copy has run before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Prints every logged message in send order, as object.method: payload.
        for (String[] message : UnityPlayer.messages) {
            System.out.println(message[0] + "." + message[1] + ": " + message[2]);
        }
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
    }
}
