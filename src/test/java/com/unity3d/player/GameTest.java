package com.unity3d.player;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Starts the game's activity, as the splash does, and reads what the game's scripts receive. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    UnityPlayerActivity game;

    @Before
    public void startGame() {
        // setup() runs onCreate, so the notifiers are registered before any test calls the bridge.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // messages is static and already holds whatever startup and earlier tests sent.
        UnityPlayer.messages.clear();
    }

    /** The messages sent to the game object's method, in order. */
    static List<String> received(String gameObject, String method) {
        List<String> payloads = new ArrayList<String>();
        // Each message is {game object, method, payload}.
        for (String[] message : UnityPlayer.messages) {
            if (message[0].equals(gameObject) && message[1].equals(method)) {
                payloads.add(message[2]);
            }
        }
        return payloads;
    }

    /** The last message sent to the game object's method, as JSON. */
    static JSONObject lastReceived(String gameObject, String method) throws Exception {
        List<String> payloads = received(gameObject, method);
        // This throws if nothing was received. Tests that expect silence check
        // received().isEmpty() instead.
        return new JSONObject(payloads.get(payloads.size() - 1));
    }
}
