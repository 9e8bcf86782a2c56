/*
 * Stand-in for Play Billing 1.x's BillingClientStateListener.
 */
package com.android.billingclient.api;

/**
 * Turning goes on while a finger is on the banner in this stub; the library's ConvenientBanner
 * pauses turning on touch and resumes it on release.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}
