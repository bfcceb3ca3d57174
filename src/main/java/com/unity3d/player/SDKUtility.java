/*
 * Copies a string to the system clipboard through Unity's current activity, under the clip label
 * "playerId".
 */
package com.unity3d.player;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SDKUtility {

    public static void CopyTextToClipboard(final String text) {
        // Clipboard access is posted to the UI thread, so the method returns before the copy
        // happens.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager manager=(ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData= ClipData.newPlainText("playerId",text);
                manager.setPrimaryClip(clipData);
            }
        });

    }
}
