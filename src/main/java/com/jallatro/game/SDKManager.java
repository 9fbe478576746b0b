/*
 * Forwards game calls and activity lifecycle events to one SDKWrapper, which the constructor
 * creates from a class name through reflection. onCreate must run before any call that posts work,
 * because it stores the activity used for runOnUiThread. Calls that start an SDK action first
 * register their Lua callback on the caller's thread, then post the wrapper call to the UI thread.
 * Handler setters and lifecycle methods pass straight through. Results come back through the
 * wrapper's on*Result callbacks, not through return values.
 */
package com.jallatro.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lua.AppActivity;

public class SDKManager {
	private static SDKManager instance = null;	
	private AppActivity mActivity = null;

	private SDKWrapper mSDKWrapper = null;
	
	/**
	 * Any exception from the lookup, instantiation or cast is printed, and mSDKWrapper then stays
	 * null.
	 */
	public SDKManager() {
		try {
			String strClassName = "com.jallatro.game.KoreaSDKWrapper";
			Class<?> wrapperCls = Class.forName(strClassName);
			mSDKWrapper = (SDKWrapper)wrapperCls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lazily creates the single instance; the reflection in the constructor runs only once.
	 */
	public static SDKManager getInstance() {
		if(instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	/**
	 * Called on the caller's thread, unlike the posted calls below.
	 */
	public String getChannelName() {
		return mSDKWrapper.getChannelName();
	}

	/***************** 公共接口 ********************/
	
	public void initSDK(int luaFunction) {
		// The handler is stored before init is posted, so a result delivered by init finds it
		// already set.
		mSDKWrapper.setInitHandler(luaFunction);
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSDKWrapper.init();
			}
        });
	}

	/**
	 * Replaces any earlier login handler, releasing it through the wrapper, then starts login on
	 * the UI thread.
	 */
	public void login(int luaFunction, int requestType) {
		setLoginHandler(luaFunction);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSDKWrapper.login();
			}
		});
	}

	/**
	 * No handler is set here, so setLogoutHandler must have been called for onLogoutResult to
	 * reach Lua.
	 */
	public void logout() {
       mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			   mSDKWrapper.logout();
			}
		});
	}

	/**
	 * Only registers the handler and makes no wrapper call; Lua is called when the wrapper later
	 * invokes onSwitchAccountResult.
	 */
	public void switchAccount(int luaFunction) {
		setSwitchAccountHandler(luaFunction);
	}
	
	/**
	 * The JSON text is captured by the posted Runnable and handed unchanged to the wrapper.
	 */
	public void setGameRoleInfo(String strJsonCotnent) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSDKWrapper.setGameRoleInfo(strJsonCotnent);
			}
		});
	}
	
	/**
	 * The default SDKWrapper.exit builds an AlertDialog, which is why it is posted to the UI
	 * thread.
	 */
	public void exit(int luaFunction) {
		setExitHandler(luaFunction);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSDKWrapper.exit();
			}
		});
	}

	/**
	 * Both strings pass through untouched; the outcome arrives through onPayResult and the handler
	 * set here.
	 */
	public void pay(String strUserInfo, String strOrderInfo, int luaFunction) {
		setPayHandler(luaFunction);	
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSDKWrapper.pay(strUserInfo, strOrderInfo);
			}
		});
	}
	
	/****************** 回调接口 *******************/
	
	public void setLoginHandler(int luaFunction) {
		// Each setter forwards to the wrapper, which releases the previous Lua function and
		// retains the new one.
		mSDKWrapper.setLoginHandler(luaFunction);
	}
	
	public void setLogoutHandler(int luaFunction) {
		mSDKWrapper.setLogoutHandler(luaFunction);
	}
	
	public void setInitHandler(int luaFunction) {
		mSDKWrapper.setInitHandler(luaFunction);
	}

	public void setSwitchAccountHandler(int luaFunction) {
		mSDKWrapper.setSwitchAccountHandler(luaFunction);
	}
	
	public void setExitHandler(int luaFunction) {
		mSDKWrapper.setExitHandler(luaFunction);
	}
	
	public void setPayHandler(int luaFunction) {
		mSDKWrapper.setPayHandler(luaFunction);
	}
	

	
	/***************** 生命周期接口 **************************/

	public void onCreate(AppActivity activity) {

		// Must be the first call: every runOnUiThread above uses this activity, and the wrapper
		// keeps its own reference.
		mActivity = activity;
		mSDKWrapper.onCreate(activity);
	}
	public void onStart() {

		mSDKWrapper.onStart();
	}

	public void onRestart() {

		mSDKWrapper.onRestart();
	}

	public void onPause() {

		mSDKWrapper.onPause();
	}

	public void onResume() {

		mSDKWrapper.onResume();
	}

	
	public void onStop() {

		mSDKWrapper.onStop();
	}

	
	public void onDestroy() {

		mSDKWrapper.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		mSDKWrapper.onNewIntent(intent);
	}

	/**
	 * Returns whatever the wrapper decides; the base implementation returns true.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		return mSDKWrapper.onActivityResult(requestCode, resultCode, data);
	}
	
	public void finish() {
		mSDKWrapper.finish();
	}
	
	public void onBackPressed() {
		mSDKWrapper.onBackPressed();
	}
	
	/**
	 * The wrapper compares requestCode with its own request code to pick out its permission
	 * answer.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		mSDKWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		mSDKWrapper.onConfigurationChanged(newConfig);
	}
	
	public void onSaveInstanceState(Bundle outState) {
		mSDKWrapper.onSaveInstanceState(outState);
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		mSDKWrapper.onRestoreInstanceState(savedInstanceState);
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		mSDKWrapper.onWindowFocusChanged(hasFocus);
	}
	
}
