/*
 * Stand-in for the Play billing consume listener (billing service, not rebuilt).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
