/*
 * Base of the SDK's screens: hands the application context to AppConfigHolder, keeps the screen in
 * ActivityStack while it lives, and colours the status bar above the screen's own title bar.
 */
package com.alrodor.identity.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import app.resources.ActivityStack;

import util.AppConfigHolder;

public class IntlFaceBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfigHolder.init(this);
        ActivityStack.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * A translucent status bar lets the screen draw under it; otherwise, when colored is set, the
     * status bar takes the colour resource given.
     */
    public void setupTitleBar(boolean translucent, boolean colored, int colorRes) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (colored) {
            getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
    }
}
