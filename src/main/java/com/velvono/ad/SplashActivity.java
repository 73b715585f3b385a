/*
 * Shows a splash ad in a container from its layout, and closes the activity once the ad manager
 * reports success or failure. Back and Home key presses are swallowed while it waits.
 */
package com.velvono.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.velvono.ad.base.AdMgr;
import com.velvono.ad.base.OnAdCallback;
import com.velvono.common.R;

public class SplashActivity extends Activity {

    /**
     * Both ad callbacks end here, so the splash closes whether or not the ad showed.
     */
    private void next() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f);
        AdMgr.INSTANCE.showSplash(this, (ViewGroup) findViewById(R.id.m0), new OnAdCallback() {
            @Override
            public void OnSucceed() {
                next();
            }

            @Override
            public void Onfail(String code, String message) {
                next();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Back does not close the splash before the callback
        // fires.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
