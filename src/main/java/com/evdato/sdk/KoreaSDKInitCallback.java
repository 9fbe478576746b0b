/*
 * Init result callback; KoreaSDK.onInitResult only ever calls onSuccess, passing an empty string.
 */
package com.evdato.sdk;

public abstract class KoreaSDKInitCallback {
    public abstract void onSuccess(String token);
    public abstract void onFail(String message);
}
