/*
 * Pays through the Google Play store: pay shows progress and opens the store's purchase screen
 * for the map's id; its answer hides the progress and is reported as success, with the store's
 * purchase data added to the pay map, when the store answered paid, and as fail otherwise.
 */
package com.evdato.sdk;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PurchaseActivity;

import java.util.HashMap;

public class GooglePlayPayPlugin implements PayPlugin
{
    private static final int RC_REQUEST = 10001;
    private Activity mActivity;
    private KoreaSDKListener mListener;
    private HashMap<String, String> mPayInfo;

    @Override
    public void setSDKMessageListener(KoreaSDKListener listener)
    {
        mListener = listener;
    }

    @Override
    public void init(Activity activity, HashMap<String, String> params)
    {
        mActivity = activity;
    }

    @Override
    public void pay(HashMap<String, String> payinfo)
    {
        mPayInfo = payinfo;
        mListener.onShowProgress("결제 진행 중...");
        Intent intent = new Intent(mActivity, PurchaseActivity.class);
        intent.putExtra(PurchaseActivity.EXTRA_PRODUCT_ID, payinfo.get("id"));
        mActivity.startActivityForResult(intent, RC_REQUEST);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != RC_REQUEST)
        {
            return false;
        }
        mListener.onHideProgress();
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(PurchaseActivity.RESPONSE_PURCHASE_DATA))
        {
            HashMap<String, String> paid = new HashMap<String, String>(mPayInfo);
            paid.put("purchaseData", data.getStringExtra(PurchaseActivity.RESPONSE_PURCHASE_DATA));
            mListener.onPayResult("success", paid);
        }
        else
        {
            mListener.onPayResult("fail", mPayInfo);
        }
        return true;
    }
}
