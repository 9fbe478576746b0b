/*
 * Stand-in for Firebase Authentication, which is not rebuilt here: it holds the user that the
 * sign-in stand-in signed in, in this process only, and logs what it is asked.
 */
package com.google.firebase.auth;

import android.util.Log;

public class FirebaseAuth {
    private static final String TAG = FirebaseAuth.class.getSimpleName();
    private static FirebaseAuth sInstance;
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        Log.i(TAG, "getCurrentUser " + (mCurrentUser == null ? null : mCurrentUser.getUid()));
        return mCurrentUser;
    }

    /**
     * Called by the sign-in stand-in when a provider button signs a user in.
     */
    public FirebaseUser signIn(String uid, String displayName) {
        Log.i(TAG, "signIn " + uid + " " + displayName);
        mCurrentUser = new FirebaseUser(uid, displayName);
        return mCurrentUser;
    }

    public void signOut() {
        Log.i(TAG, "signOut");
        mCurrentUser = null;
    }
}
