/*
 * Pay result callback; KoreaSDK's message listener calls onSuccess with the pay info of a paid
 * purchase and onFail with fail otherwise.
 */
package com.evdato.sdk;

import java.util.HashMap;

public abstract class KoreaSDKPayCallback {
    public abstract void onSuccess(HashMap<String, String> payinfo);
    public abstract void onFail(String message);
}
