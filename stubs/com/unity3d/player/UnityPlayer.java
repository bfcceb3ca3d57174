package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here. It is a plain view, and it
 * logs each message sent to the game's scripts and keeps them in order, as {object, method,
 * message}, so that the start example and the tests can read what the game receives.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String[]> messages = new ArrayList<String[]>();

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    /**
     * Calls no script method, unlike Unity, which invokes it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", gameObject + "." + method + ": " + message);
        messages.add(new String[]{gameObject, method, message});
    }
}
