/*
 * Stand-in for Firebase Authentication's signed-in user: its uid and display name.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String mUid;
    private final String mDisplayName;

    FirebaseUser(String uid, String displayName) {
        mUid = uid;
        mDisplayName = displayName;
    }

    public String getUid() {
        return mUid;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
