/*
 * Stand-in for Play Billing 1.x's Purchase: the purchase JSON as Play hands it over (productId,
 * purchaseToken), with its signature.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // The signature is dropped in this stub. The library's Purchase keeps it and returns it
        // from getSignature.
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }
}
