/*
 * Drives JavaUtil.UnityCallRString, the chat entry point the scripts call with a JSON request
 * holding an op, and checks the JSON sent to ChatSDK.CallBack. Every call must return an empty
 * string; results arrive only as messages. Tests follow the required order: Init, then Login, then
 * joining groups and sending. A Logout ends the session until Init and Login run again. A
 * delivered text comes back as the exact request string, which the tests compare with what they
 * sent.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.json.JSONObject;
import org.junit.Test;

public class JavaUtilTest extends GameTest {

    static List<String> received() {
        return received("ChatSDK", "CallBack");
    }

    static JSONObject lastReceived() throws Exception {
        return lastReceived("ChatSDK", "CallBack");
    }

    /**
     * Every request, failing ones included, must return an empty string.
     */
    static void call(String json) {
        assertEquals("", JavaUtil.UnityCallRString(json));
    }

    /**
     * Brings a user to the signed-in state with a non-empty UserSig, then clears the log so that a
     * test sees only its own messages.
     */
    static void initAndLogin(String user) {
        call("{'op':'Init','IMSDKID':1400000001}");
        call("{'op':'Login','UserID':'" + user + "','UserSig':'sig-" + user + "'}");
        UnityPlayer.messages.clear();
    }

    /**
     * Returns the request text because a delivered message is expected to come back unchanged as
     * the payload. The tests send CCT 3 to groups they join and CCT 4 to a user id.
     */
    static String send(String tid, int cct, String text) {
        String request = "{'op':'Send','tid':'" + tid + "','CCT':" + cct + ",'text':'" + text + "'}";
        call(request);
        return request;
    }

    @Test
    public void initConnectsAndABadAppIdFails() throws Exception {
        call("{'op':'Init','IMSDKID':1400000001}");
        assertEquals("InitConnect", lastReceived().getString("method_name"));
        assertTrue(lastReceived().getBoolean("finish"));

        // App id 0 fails with finish false, an error_code and a non-empty error_info.
        call("{'op':'Init','IMSDKID':0}");
        JSONObject failed = lastReceived();
        assertEquals("InitConnect", failed.getString("method_name"));
        assertFalse(failed.getBoolean("finish"));
        assertTrue(failed.has("error_code"));
        assertFalse(failed.getString("error_info").isEmpty());
    }

    @Test
    public void initTwiceStillHandsEachTextOnOnce() {
        // Calling Init twice must still deliver each text exactly once, as the single-element list
        // checks.
        call("{'op':'Init','IMSDKID':1400000001}");
        initAndLogin("alice");
        call("{'op':'JoinGroup','tid':'twice'}");
        String request = send("twice", 3, "hello");
        assertEquals(Collections.singletonList(request), received());
    }

    @Test
    public void loginNeedsAUserSig() throws Exception {
        call("{'op':'Init','IMSDKID':1400000001}");
        call("{'op':'Login','UserID':'alice','UserSig':'sig'}");
        assertEquals("Login", lastReceived().getString("op"));
        // A good login reports SDK_STATUS 3, and an empty UserSig gives -1.
        assertEquals(3, lastReceived().getInt("SDK_STATUS"));

        call("{'op':'Login','UserID':'alice','UserSig':''}");
        assertEquals(-1, lastReceived().getInt("SDK_STATUS"));
    }

    @Test
    public void groupTextsReachOnlyMembers() {
        initAndLogin("alice");
        // A send to a group that has not been joined delivers nothing back.
        send("lobby", 3, "not joined yet");
        assertTrue(received().isEmpty());

        call("{'op':'JoinGroup','tid':'lobby'}");
        String request = send("lobby", 3, "hello all");
        assertEquals(Collections.singletonList(request), received());

        call("{'op':'QuitGroup','tid':'lobby'}");
        // The log is cleared after the quit so that only the later send is checked.
        UnityPlayer.messages.clear();
        send("lobby", 3, "after quitting");
        assertTrue(received().isEmpty());
    }

    @Test
    public void c2cTextIsInTheHistory() throws Exception {
        initAndLogin("alice");
        String request = send("bob", 4, "hi bob");
        // History content is an object keyed "1", "2" and so on, each value a stored request text.
        // A CCT 4 chat needs no join to hold the text.
        call("{'op':'GetHistory','tid':'bob','CCT':4,'Total':20}");
        assertEquals(request, lastReceived().getJSONObject("content").getString("1"));
    }

    @Test
    public void groupHistoryCountsDownToTheOldestAndKeepsToTotal() throws Exception {
        initAndLogin("alice");
        // The history of a group that has not been joined sends no message at all, not an empty
        // content.
        call("{'op':'GetHistory','tid':'guild','CCT':3,'Total':20}");
        assertTrue(received().isEmpty());

        call("{'op':'JoinGroup','tid':'guild'}");
        String first = send("guild", 3, "one");
        String second = send("guild", 3, "two");
        String third = send("guild", 3, "three");
        // Three texts with Total 20 give keys 1 to 3, oldest first.
        call("{'op':'GetHistory','tid':'guild','CCT':3,'Total':20}");
        JSONObject history = lastReceived();
        assertEquals("GetHistory", history.getString("op"));
        assertEquals(3, history.getInt("CCT"));
        assertEquals("guild", history.getString("tid"));
        JSONObject content = history.getJSONObject("content");
        assertEquals(3, content.length());
        assertEquals(first, content.getString("1"));
        assertEquals(second, content.getString("2"));
        assertEquals(third, content.getString("3"));

        // Total 2 keeps the newest two texts, renumbered from 1: "1" is the second text and "2" is
        // the third.
        call("{'op':'GetHistory','tid':'guild','CCT':3,'Total':2}");
        content = lastReceived().getJSONObject("content");
        assertEquals(2, content.length());
        assertEquals(second, content.getString("1"));
        assertEquals(third, content.getString("2"));

        // A custom byte message sent straight through V2TIMManager becomes the newest entry. With
        // Total 2 the window holds it and the third text; only the text is kept, so content has
        // the single key "1".
        V2TIMManager.getInstance().sendGroupCustomMessage(new byte[] {1}, "guild", 0, new V2TIMValueCallback<V2TIMMessage>() {
            public void onSuccess(V2TIMMessage message) {
            }

            public void onError(int code, String desc) {
            }
        });
        UnityPlayer.messages.clear();
        call("{'op':'GetHistory','tid':'guild','CCT':3,'Total':2}");
        content = lastReceived().getJSONObject("content");
        assertEquals(1, content.length());
        assertEquals(third, content.getString("1"));
    }

    @Test
    public void logoutEndsTheSessionUntilANewInitAndLogin() throws Exception {
        initAndLogin("carol");
        call("{'op':'JoinGroup','tid':'club'}");
        call("{'op':'Logout'}");
        // After Logout, a send to the joined group delivers nothing.
        send("club", 3, "after logout");
        assertTrue(received().isEmpty());

        // After Logout, Login alone fails with -1; Init must run first.
        call("{'op':'Login','UserID':'carol','UserSig':'sig'}");
        assertEquals(-1, lastReceived().getInt("SDK_STATUS"));
        call("{'op':'Init','IMSDKID':1400000001}");
        call("{'op':'Login','UserID':'carol','UserSig':'sig'}");
        assertEquals(3, lastReceived().getInt("SDK_STATUS"));
        UnityPlayer.messages.clear();
        // After Init and Login, the earlier JoinGroup still lets texts through without a second
        // join.
        String request = send("club", 3, "back again");
        assertEquals(Collections.singletonList(request), received());
    }

    @Test
    public void requestsWithoutOpOrNotJsonAreAnsweredEmpty() {
        // A request with no op and text that is not JSON both return empty and send nothing.
        call("{'tid':'lobby'}");
        call("not json");
        assertTrue(received().isEmpty());
    }
}
