/*
 * Checks the launch path and the clipboard helper. The splash, after its delayed end, must start
 * UnityPlayerActivity and finish, and the activity built from that intent must be the one held in
 * both UnityPlayerActivity.Instance and UnityPlayer.currentActivity. The class does not extend
 * GameTest, so each test builds its own activity.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashEndOpensTheGame() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling five seconds of main-looper time runs the splash's delayed end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, started).setup().get();
        // Instance is set in onCreate, so it must point to the activity built from the splash's
        // intent.
        assertSame(game, UnityPlayerActivity.Instance);
        assertSame(game, UnityPlayer.currentActivity);
    }

    @Test
    public void copyTextToClipboard() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SDKUtility.CopyTextToClipboard("player-42");
        // The looper is idled so that the copy has run; the text is expected under the label
        // playerId.
        shadowOf(Looper.getMainLooper()).idle();
        ClipData clip = ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("playerId", clip.getDescription().getLabel());
        assertEquals("player-42", clip.getItemAt(0).getText());
    }
}
