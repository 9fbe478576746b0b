/*
 * Small working replacement for the AdBrix SDK's executor: post runs the work on the main thread,
 * where dialogs are built. active is true; nothing in the app turns it off.
 */
package com.igaworks.v2.core;

import android.os.Handler;
import android.os.Looper;

public class CoreExecutor {
    private static CoreExecutor sInstance;
    public boolean active = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized CoreExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new CoreExecutor();
        }
        return sInstance;
    }

    public void post(Runnable work) {
        mHandler.post(work);
    }
}
