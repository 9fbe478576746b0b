/*
 * Login result callback; KoreaSDK.onLoginResult calls onSuccess after a successful sign-in, with
 * an empty last argument, and onFail with the result string otherwise.
 */
package com.evdato.sdk;

public abstract class KoreaSDKLoginCallback {
    public abstract void onSuccess(String uid, String account, String token, String type);
    public abstract void onFail(String message);
}
