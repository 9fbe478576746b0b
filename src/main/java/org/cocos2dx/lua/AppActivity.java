/*
 * The game's activity: the cocos2d-x engine runs the Lua game in it, and every lifecycle, result,
 * permission, configuration, saved-state, focus and back event is handed on to SDKManager after
 * the Activity's own handling. mInstance is the running instance that PlatformHandler reaches.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jallatro.game.SDKManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Every lifecycle, result, permission, configuration, state, focus and back event is forwarded to
 * the SDKManager singleton, so SDKManager sees each event at the moment the game's activity does.
 */
public class AppActivity extends Cocos2dxActivity
{
    /**
     * Assigned in onCreate before SDKManager.onCreate runs, so anything SDKManager starts from
     * there already finds the running activity here.
     */
    public static AppActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The engine's own setup runs first, so the game view exists before SDKManager hooks into
        // this activity.
        super.onCreate(savedInstanceState);
        mInstance = this;
        SDKManager.getInstance().onCreate(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        SDKManager.getInstance().onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        SDKManager.getInstance().onRestart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        SDKManager.getInstance().onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SDKManager.getInstance().onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        SDKManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SDKManager.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        SDKManager.getInstance().onNewIntent(intent);
    }

    /**
     * Every request code is passed on unfiltered, whatever screen was started for a result. The
     * login and pay screens' answers therefore reach SDKManager through here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The same request code and arrays the system delivered are handed on unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // SDKManager writes into the same bundle after the Activity has stored its own state.
        // onRestoreInstanceState below hands that bundle back to it the same way.
        super.onSaveInstanceState(outState);
        SDKManager.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        SDKManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        SDKManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Unlike the other handlers, SDKManager hears of the back press before the Activity's own
     * handling runs. That handling may finish the activity.
     */
    @Override
    public void onBackPressed()
    {
        SDKManager.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
