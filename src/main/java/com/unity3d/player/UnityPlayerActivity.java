package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity: it shows the Unity player and registers the SDK notifiers before the
 * game's scripts call the bridge.
 */
public class UnityPlayerActivity extends Activity {
    public static UnityPlayerActivity Instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the player view is built and before the notifiers are registered, so both
        // already find this activity.
        Instance = this;
        setContentView(new UnityPlayer(this));
        // The tests call the bridge right after this activity is set up, so the notifiers must be
        // in place by then.
        DgsdkUtil.getInstance().initQkNotifiers();
        DgsdkUtil.getInstance().closeDetectedProblemApiDialog();
    }
}
