/*
 * Splash screen with a white background that, when the splash ends, opens UnityPlayerActivity and
 * finishes itself.
 */
package com.unity3d.player;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class WelcomeActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public  void  onSplashStop(){
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
