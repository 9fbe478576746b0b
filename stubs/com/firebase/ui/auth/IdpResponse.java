/*
 * Stand-in for FirebaseUI's sign-in response: the provider that signed the user in and its token,
 * carried in the result intent of SignInActivity.
 */
package com.firebase.ui.auth;

import android.content.Intent;
import android.util.Log;

public class IdpResponse {
    private static final String TAG = IdpResponse.class.getSimpleName();
    private static final String EXTRA_PROVIDER = "idp_provider";
    private static final String EXTRA_TOKEN = "idp_token";
    private final String mProviderType;
    private final String mIdpToken;

    IdpResponse(String providerType, String idpToken) {
        mProviderType = providerType;
        mIdpToken = idpToken;
    }

    /**
     * Null when the intent is null or carries no response, as after a cancel.
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        IdpResponse response = null;
        if (resultIntent != null && resultIntent.hasExtra(EXTRA_PROVIDER)) {
            response = new IdpResponse(resultIntent.getStringExtra(EXTRA_PROVIDER), resultIntent.getStringExtra(EXTRA_TOKEN));
        }
        Log.i(TAG, "fromResultIntent " + (response == null ? null : response.mProviderType));
        return response;
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_PROVIDER, mProviderType).putExtra(EXTRA_TOKEN, mIdpToken);
    }

    public String getProviderType() {
        return mProviderType;
    }

    public String getIdpToken() {
        return mIdpToken;
    }
}
