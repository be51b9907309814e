/*
 * Stand-in for the Play billing purchase listener (billing service, not rebuilt).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
