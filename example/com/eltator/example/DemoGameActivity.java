/*
 * A sample Activity that starts the SDK in onCreate and hands every lifecycle and system callback
 * on to the TwAPI singleton. The callback given to initSDK drives the flow. An init-success code
 * starts login on this same Activity, so login always follows a successful init. A login-success
 * code reads the uid back from TwAPI. Every other code is only printed.
 */
package com.eltator.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;

/**
 * A demo game: it forwards its lifecycle to TwAPI, starts the SDK, logs in after init and prints each result.
 */
public class DemoGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSDK runs after super.onCreate, so the SDK receives an Activity whose base setup is
        // done. savedInstanceState is passed through as received and may be null.
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("demo game: result " + code + " " + msg);
                // Codes are compared with the TWSDK constants. 1 leads to login and 4 prints the
                // uid. 2, 5 and every other code get nothing but the print line above.
                if (code == TWSDK.CODE_INIT_SUCCESS) {
                    // DemoGameActivity.this is needed because a bare this here would be the
                    // anonymous callback, not the Activity.
                    TwAPI.getInstance().login(DemoGameActivity.this);
                } else if (code == TWSDK.CODE_LOGIN_SUCCESS) {
                    System.out.println("demo game: logged in, uid " + TwAPI.getInstance().getUid());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // This hook reverses the order of the others: TwAPI is told first and super runs last, so
        // the SDK's teardown runs before the framework's own destroy work.
        TwAPI.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
