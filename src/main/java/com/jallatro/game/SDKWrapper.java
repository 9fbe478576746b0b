/*
 * Base for SDK channel adapters: subclasses supply the channel name, init, login, logout, pay and
 * role info, and call the on*Result methods when the SDK answers. Each result method logs and then
 * posts a task to the GL thread. If a Lua function id is registered, that task sends it a JSON
 * string with result, message and trace, plus info parsed as a JSON object where one is passed.
 * Setting a handler retains the new id through the Lua bridge and releases the old one. Among the
 * lifecycle hooks, only onCreate and onRequestPermissionsResult have bodies. onCreate stores the
 * activity that the dialogs and posts need. onRequestPermissionsResult answers
 * checkAndRequestPermission by replaying the saved init outcome.
 */
package com.jallatro.game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKWrapper {
	protected AppActivity mActivity = null;
    /**
     * The handler fields hold Lua function ids, where 0 means none is registered; the result
     * methods skip calling Lua while the id is 0.
     */
    protected int mInitHandler = 0;
    protected int mLoginHandler = 0;
    protected int mLogoutHandler = 0;
	protected String mUserName = "";
	protected int mSwitchAccountHandler = 0;
    protected int mPayHandler = 0;
    protected int mExitHandler = 0;
    protected int mLastLevel = 0;

	protected String mLoginUID = "";

	/**
	 * Request code passed by checkAndRequestPermission and matched in onRequestPermissionsResult.
	 */
	protected static final int CODE_FOR_WRITE_PERMISSION = 777;
	/**
	 * Read by onRequestPermissionsResult, which hands these three values to onInitResult once
	 * every checked permission is granted.
	 */
	protected String mInitResult = "";
	protected String mInitMessage = "";
	protected String mInitTrace = "";
	protected String mOppoSource = "";
	/**
	 * Set by onLoginResult to the info of the latest "success" result.
	 */
	protected String mLastLoginedInfo = "";
	protected String mLastRoleInfo = "";
	protected boolean mIsLogined = false;
	protected boolean mIsLogouted = false;
	/**
	 * Both flags are set by onInitResult: mIsIniting to false and mIsInited to true.
	 */
	protected boolean mIsIniting = false;
	protected boolean mIsInited = false;

	/**
	 * Package-private, so only classes in this package can call it.
	 */
	SDKWrapper() {
	}

	/***************** 公共接口 ********************/

	public abstract String getChannelName();

    public abstract void init();
    
    public abstract void login();
    
    public abstract void logout();
    
    public abstract void pay(String strUserInfo, String strOrderInfo);

    public abstract void setGameRoleInfo(String strJsonCotnent);

    /******************** 工具函数 *********************/

	public void exit() {	
		AlertDialog.Builder normalDialog =  new AlertDialog.Builder(mActivity);  
		normalDialog.setTitle("退出确认");  
		normalDialog.setMessage("现在还早，要不要再玩一会？");  
            //设置确定键
        normalDialog.setPositiveButton("好吧",  
            new DialogInterface.OnClickListener() {  
             public void onClick(DialogInterface dialog, int which) { 
            	 //不退出，保持游戏状态
             }     
        });  
             
            //设置取消键
        normalDialog.setNeutralButton("一会再玩",  
            new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) {  
                	 //退出，回收进程资源
                	PlatformHandler.exit();
                }      
        });  
             
        // 显示  
        normalDialog.show();  
	}

	/**
	 * Returns true below API 23, because runtime checks start there. From API 23 up it collects
	 * the listed permissions that are not granted; if there are any, it requests them and returns
	 * false, and the answer arrives in onRequestPermissionsResult. For example, with only the two
	 * storage permissions missing, reqPermissions has length 2.
	 */
	public boolean checkAndRequestPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 网络、手机状态、读写sdcard等权限不能缺少
			String[] permissions = {Manifest.permission.CHANGE_NETWORK_STATE,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.ACCESS_WIFI_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE};
			// 检查没有允许的权限，并请求
			Vector<String> mPermissionList = new Vector<>();
			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(mActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add(permissions[i]);
				}
			}
			// Copied into an array because requestPermissions takes String[].
			String[] reqPermissions = new String[mPermissionList.size()];
			for (int i = 0; i < mPermissionList.size(); i++) {
				reqPermissions[i] = mPermissionList.get(i);
			}
			if (mPermissionList.size() > 0) {
				ActivityCompat.requestPermissions(mActivity, reqPermissions, CODE_FOR_WRITE_PERMISSION);
				return false;
			}
		}
		return true;
	}

    /************************* 回调设置 **************************/

    public void setLoginHandler(int luaFunction) {
    	if(mLoginHandler != 0) {
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(mLoginHandler);
    	}
    	mLoginHandler = luaFunction;
		Cocos2dxLuaJavaBridge.retainLuaFunction(mLoginHandler);  
    }
    
    public void setLogoutHandler(int luaFunction) {
    	if(mLogoutHandler != 0) {
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(mLogoutHandler);
    	}
    	mLogoutHandler = luaFunction;
		Cocos2dxLuaJavaBridge.retainLuaFunction(mLogoutHandler);  
    }
    
    public void setInitHandler(int luaFunction) {
    	if(mInitHandler != 0) {
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(mInitHandler);
    	}
    	mInitHandler = luaFunction;
		Cocos2dxLuaJavaBridge.retainLuaFunction(mInitHandler);  
    }

    public void setSwitchAccountHandler(int luaFunction) {
    	if(mSwitchAccountHandler != 0) {
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(mSwitchAccountHandler);
    	}
    	mSwitchAccountHandler = luaFunction;
		Cocos2dxLuaJavaBridge.retainLuaFunction(mSwitchAccountHandler);  
    }

    public void setExitHandler(int luaFunction) {
    	if(mExitHandler != 0) {
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(mExitHandler);
    	}
    	mExitHandler = luaFunction;
		Cocos2dxLuaJavaBridge.retainLuaFunction(mExitHandler);  
    }
    
    public void setPayHandler(int luaFunction) {
    	if(mPayHandler != 0) {
    		Cocos2dxLuaJavaBridge.releaseLuaFunction(mPayHandler);
    	}
    	mPayHandler = luaFunction;
		Cocos2dxLuaJavaBridge.retainLuaFunction(mPayHandler);
    }

    /************************* 回调 *****************************/
	public void onInitResult(final String result, final String message, final String trace) {
		mIsIniting = false;
		mIsInited = true;

		Log.e("SDKManager", "onInitResult -- result: "+result+"  message: "+message+"  trace: "+trace+"_____"+mInitHandler);

		if (result.equals("fail")) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(mActivity)
							.setTitle("初始化")
							.setMessage("游戏初始化失败！")
							.setPositiveButton("重试", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
				}
			});
		}
		
		// Skips posting when no handler is set; the GL task checks again because it reads the
		// field only when it runs.
		if(mInitHandler == 0) {
			return;
		}

		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(mInitHandler != 0) {
					try {
						// For result "success", message "ok" and trace "t", Lua receives
						// {"result":"success","message":"ok","trace":"t"}.
						JSONObject info = new JSONObject();
						info.put("result", result);
						info.put("message", message);
						info.put("trace", trace);
					    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mInitHandler, info.toString());
					} catch(JSONException e1) {
					    e1.printStackTrace();
					}
				}
			}
		});
    }
    
    /**
     * Saves info only on "success", before posting, so mLastLoginedInfo keeps the last successful
     * login even after later failures.
     */
    public void onLoginResult(final String result, final String message, final String trace, final String info) {
    	Log.e("SDKManager", "onLoginResult -- result: "+result+"  message: "+message+"  trace: "+trace+"  info: "+info+"_____"+mLoginHandler);

		if (result.equals("success")) {
			mLastLoginedInfo = info;
		}

		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(mLoginHandler != 0) {
					try {
						JSONObject data = new JSONObject();
						data.put("result", result);
						// Empty info is left out. Non-empty info must be JSON object text;
						// otherwise new JSONObject throws, the catch prints the trace, and Lua is
						// not called.
						if (!info.equals("")) {
							data.put("info", new JSONObject(info));
						}
						data.put("message", message);
						data.put("trace", trace);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLoginHandler, data.toString());
					} catch(JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
    }
    
    /**
     * Changes no state; it forwards every result, including "fail", to the logout handler.
     */
    public void onLogoutResult(final String result, final String message, final String trace) {
    	Log.e("SDKManager", "onLogoutResult -- result: "+result+"  message: "+message+"  trace: "+trace+"_____"+mLogoutHandler);
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(mLogoutHandler != 0) {
					try {
						JSONObject data = new JSONObject();
						data.put("result", result);
						data.put("message", message);
						data.put("trace", trace);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLogoutHandler, data.toString());
					} catch(JSONException e1) {
					    e1.printStackTrace();
					}
				}
			}
		});
    }

    /**
     * Same payload shape as login, but nothing is saved from info.
     */
    public void onSwitchAccountResult(final String result, final String message, final String trace, final String info) {
    	Log.e("SDKManager", "onSwitchAccountResult -- result: "+result+"  message: "+message+"  trace: "+trace+"  info: " +info+"_____"+mSwitchAccountHandler);
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (mSwitchAccountHandler != 0) {
                    try {
						JSONObject data = new JSONObject();
						data.put("result", result);
						if (!info.equals("")) {
							data.put("info", new JSONObject(info));
						}
						data.put("message", message);
						data.put("trace", trace);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mSwitchAccountHandler, data.toString());
                    } catch(JSONException e1) {
                        e1.printStackTrace();
                    }
				}
			}
		});
    }
    
    /**
     * Logs the exact JSON just before sending it to the pay handler.
     */
    public void onPayResult(final String result, final String message, final String trace, final String info) {
    	Log.e("SDKManager", "onPayResult -- result: "+result+"  message: "+message+"  trace: "+trace+"  info: "+info+"_____"+mPayHandler);
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(mPayHandler != 0) {
					try {
						JSONObject data = new JSONObject();
						data.put("result", result);
						if (!info.equals("")) {
							data.put("info", new JSONObject(info));
						}
						data.put("message", message);
						data.put("trace", trace);
						Log.e("SDKManager", data.toString());
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mPayHandler, data.toString());
					} catch(JSONException e1) {
					    e1.printStackTrace();
					}
				}
			}
		});
    }    
    
    /**
     * A "fail" result returns before posting, so only other results reach the exit handler.
     */
    public void onExitResult(final String result, final String message, final String trace) {
    	Log.e("SDKManager", "onExitResult -- result: "+result+"  message: "+message+"  trace: "+trace+"_____"+mExitHandler);

    	if(result.equals("fail")) {
    		return;
    	}

		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(mExitHandler != 0) {
					try {
						JSONObject data = new JSONObject();
						data.put("result", result);
						data.put("message", message);
						data.put("trace", trace);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mExitHandler, data.toString());
					} catch(JSONException e1) {
					    e1.printStackTrace();
					}
				}
			}
		});
    }

	/***************** 生命周期接口 **************************/

	public void onCreate(AppActivity activity) {
    	// Subclasses that override onCreate must still set mActivity, because every dialog and
    	// thread post here uses it.
    	mActivity = activity;
    }
	public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

	public void onNewIntent(Intent intent) {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Default answer when a subclass does not override it; SDKManager returns it to its
		// caller.
		return true;
	}

    public void finish() {
	}

    public void onBackPressed() {
    	
    }
    
    /**
     * Handles only CODE_FOR_WRITE_PERMISSION. READ_PHONE_NUMBERS is ignored, and the first other
     * denial ends the loop. For example, permissions [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE]
     * with results [GRANTED, DENIED] set isAllGranted to false at i = 1. That leads to a dialog
     * that cannot be cancelled, whose only button calls PlatformHandler.exit().
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case CODE_FOR_WRITE_PERMISSION:
				// Empty arrays answer a request made while another was showing: no answer yet.
				if (permissions.length == 0) break;
				boolean isAllGranted = true;
				for (int i = 0; i < permissions.length; i++) {
					if(permissions[i].equals(Manifest.permission.READ_PHONE_NUMBERS)) {
						// READ_PHONE_NUMBERS 不参与校验
					}else {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							isAllGranted = false;
							break;
						}
					}
				}
				if (isAllGranted) {
					// Replays the init outcome saved in the mInit* fields, so the init handler is
					// reached through the normal onInitResult path.
					onInitResult(mInitResult, mInitMessage, mInitTrace);
				}else{
					// 提示用户权限问题
					new AlertDialog.Builder(mActivity)
					.setTitle("系统提示")
					.setMessage("游戏缺少必要的权限，无法正常进入游戏，点击确定退出游戏.")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlatformHandler.exit();
						}
					})
					.setCancelable(false)
					.show();
				}
				break;
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}
	
}
