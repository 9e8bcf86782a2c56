/*
 * Stand-in for Play Billing's ProxyBillingActivity: the screen the billing library would show
 * during a purchase. No Play Store is reached, so it closes at once.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
