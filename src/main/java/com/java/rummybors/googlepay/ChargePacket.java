/*
 * Runs Google Play in-app purchases and consumes for the game. Each public call opens a billing
 * connection and runs its step only once setup answers OK. The purchase's final answer comes back
 * later through onPurchasesUpdated, since the client is built with this object as its listener.
 * Every response code goes through report, which turns any code but OK into a toast naming the
 * step.
 */
package com.java.rummybors.googlepay;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.java.rummybors.util.GameUtil;

import org.cocos2dx.javascript.AppActivity;

import java.util.List;

/**
 * One Google Play purchase or consume. Each answer that is not a success reaches the player as a
 * toast.
 */
public class ChargePacket implements PurchasesUpdatedListener {

    /**
     * Built when the object is created, so GameUtil.context must already be set by then.
     */
    private final BillingClient billingClient = BillingClient.newBuilder(GameUtil.context).setListener(this).build();

    /** Buys the product with this id. */
    public void SetProduct(final String productId) {
        connect(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(productId).setType(BillingClient.SkuType.INAPP).build();
                // This code only answers the launch of the purchase screen; the player's choice
                // arrives afterwards in onPurchasesUpdated.
                report("purchase", billingClient.launchBillingFlow(AppActivity.instance, params));
            }
        });
    }

    /** Consumes the purchase with this token, so that the product can be bought again. */
    public void SetToken(final String token) {
        connect(new Runnable() {
            @Override
            public void run() {
                billingClient.consumeAsync(token, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        report("consume", responseCode);
                    }
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // report runs first, so a failed purchase is toasted even when purchases is null; the loop
        // runs only on OK.
        if (report("purchase", responseCode) && purchases != null) {
            for (Purchase purchase : purchases) {
                Log.d("ChargePacket", "purchased " + purchase.getPurchaseToken());
            }
        }
    }

    /**
     * A setup code other than OK is toasted and the task is dropped, never retried.
     */
    private void connect(final Runnable task) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (report("billing setup", responseCode)) {
                    task.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                AppActivity.makeToast("Google Play billing is disconnected");
            }
        });
    }

    /** True on success; otherwise the player is told which step failed. */
    private static boolean report(String step, int responseCode) {
        // For example, code 8 on step "consume" gives the toast "Google Play consume failed (8)"
        // and returns false.
        if (responseCode == BillingClient.BillingResponse.OK) {
            return true;
        }
        AppActivity.makeToast("Google Play " + step + " failed (" + responseCode + ")");
        return false;
    }
}
