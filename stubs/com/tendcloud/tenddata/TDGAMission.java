/*
 * Stand-in for TalkingData's mission events, an analytics service not rebuilt here: it logs each
 * call, with what it was given, under its class name.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
    private static final String TAG = TDGAMission.class.getSimpleName();

    public static void onBegin(String missionId) {
        Log.i(TAG, "onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i(TAG, "onCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.i(TAG, "onFailed " + missionId + " " + cause);
    }
}
