/*
 * Stand-in for the Google Play store's purchase screen; billing is not rebuilt here. It logs the
 * product asked for and answers unpaid (RESULT_CANCELED). A paid answer carries the purchase data
 * under RESPONSE_PURCHASE_DATA.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PurchaseActivity extends Activity {
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String RESPONSE_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String TAG = PurchaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "purchase " + getIntent().getStringExtra(EXTRA_PRODUCT_ID) + ": unpaid");
        setResult(RESULT_CANCELED);
        finish();
    }
}
