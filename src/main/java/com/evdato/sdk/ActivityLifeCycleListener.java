/*
 * Callbacks matching an Android Activity's lifecycle, activity result, saved-state, permission and
 * configuration events, for an object that a host activity forwards these events to;
 * onActivityResult returns a boolean to that host.
 */
package com.evdato.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ActivityLifeCycleListener
{
    void onCreate();

    void onNewIntent(Intent intent);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration arg0);
}
