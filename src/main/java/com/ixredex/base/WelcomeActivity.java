/*
 * Shows the welcome layout; onBigImageClick starts the intent returned by
 * IntentFactory.createHomeIntent, and the activity keeps no state.
 */
package com.ixredex.base;

import android.os.Bundle;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.ui.base.BaseActivity;
import com.ixredex.base.view.widget.IntentFactory;

/**
 * Launcher screen: a click on the big image (bound by WelcomeActivityBinding) goes to the home
 * screen, where the widget is added.
 */
public class WelcomeActivity extends BaseActivity {

    private static final Logger log = Logs.getLogger(WelcomeActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    /**
     * Package-private and not wired in onCreate, so the click reaches this method only through the
     * binding.
     */
    void onBigImageClick() {
        log.debug("onBigImageClick()");
        startActivity(IntentFactory.createHomeIntent());
    }
}
