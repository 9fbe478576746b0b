/*
 * Stand-in for FirebaseUI's AuthUI, which is not rebuilt here: its sign-in intent opens
 * SignInActivity, the stand-in sign-in screen, offering the providers it was given.
 */
package com.firebase.ui.auth;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider ids are collected in the order given, with duplicates kept, whereas FirebaseUI rejects
 * a provider set twice; build returns an action intent that carries them as a string list extra.
 */
public class AuthUI {
    public static final String GOOGLE_PROVIDER = "google.com";
    public static final String FACEBOOK_PROVIDER = "facebook.com";
    static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    static final String EXTRA_PROVIDERS = "providers";
    private static final String TAG = AuthUI.class.getSimpleName();
    private static final AuthUI sInstance = new AuthUI();

    public static AuthUI getInstance() {
        return sInstance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> mProviders = new ArrayList<String>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            for (IdpConfig config : providers) {
                mProviders.add(config.mProviderId);
            }
            return this;
        }

        public Intent build() {
            Log.i(TAG, "sign-in intent for " + mProviders);
            return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_PROVIDERS, mProviders);
        }
    }

    public static class IdpConfig {
        final String mProviderId;

        IdpConfig(String providerId) {
            mProviderId = providerId;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig(GOOGLE_PROVIDER);
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig(FACEBOOK_PROVIDER);
            }
        }
    }
}
