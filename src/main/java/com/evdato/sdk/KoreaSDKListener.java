/*
 * What a pay plugin tells KoreaSDK: messages, pay results, progress and questions to confirm.
 */
package com.evdato.sdk;

import android.content.DialogInterface;

import java.util.HashMap;

public interface KoreaSDKListener
{
    void onMessage(String type, String msg);

    void onPayResult(String result, HashMap<String, String> payinfo);

    void onShowProgress(String content);

    void onHideProgress();

    void onComfirmMessage(String type, String message, DialogInterface.OnClickListener listener);
}
