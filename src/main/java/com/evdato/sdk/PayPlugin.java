/*
 * A payment channel that PayPluginManager creates by class name; it reports through the
 * KoreaSDKListener it is handed.
 */
package com.evdato.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public interface PayPlugin
{
    void setSDKMessageListener(KoreaSDKListener listener);

    void init(Activity activity, HashMap<String, String> params);

    void pay(HashMap<String, String> payinfo);

    /**
     * Returns true when the result answered this plugin's own request.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
