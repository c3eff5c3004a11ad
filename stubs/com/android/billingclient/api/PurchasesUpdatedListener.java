// Stand-in for Google Play Billing's PurchasesUpdatedListener: Java, so that callers may name the list as List or MutableList.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
