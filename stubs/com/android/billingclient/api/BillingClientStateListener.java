/*
 * Stand-in for the Play billing connection listener (billing service, not rebuilt).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
