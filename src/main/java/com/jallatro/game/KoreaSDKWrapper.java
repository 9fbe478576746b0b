/*
 * Adapts the KoreaSDK to the game's SDKWrapper interface. Calls from the game such as init, login,
 * pay, logout and role updates become KoreaSDK calls or data maps. KoreaSDK results come back
 * through callbacks that onCreate registers, which forward them to the inherited onInitResult,
 * onLoginResult and onPayResult. onCreate has to run before the other calls, because it installs
 * those callbacks and then starts KoreaSDK init. Init success is reported only once the runtime
 * permissions in checkAndRequestPermission are held. The level from each role update is kept in
 * mLastLevel so that the next update can be classed as a level-up.
 */
package com.jallatro.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.evdato.sdk.KoreaSDK;
import com.evdato.sdk.KoreaSDKInitCallback;
import com.evdato.sdk.KoreaSDKLoginCallback;
import com.evdato.sdk.KoreaSDKPayCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class KoreaSDKWrapper extends SDKWrapper {

	/**
	 * Request code that onActivityResult treats as a Firebase UI sign-in result.
	 */
	private static final int RC_SIGN_IN = 878;
	
	KoreaSDKWrapper() {
	}
	
	/**
	 * Returns true only when the platform is below API 23 or every listed permission is already
	 * held. Otherwise it asks for the missing ones with CODE_FOR_WRITE_PERMISSION and returns
	 * false, so callers must not report init as done yet.
	 */
	public boolean checkAndRequestPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = { Manifest.permission.CHANGE_NETWORK_STATE,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.READ_PHONE_NUMBERS,
					Manifest.permission.READ_CONTACTS,
					Manifest.permission.ACCESS_WIFI_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE };
			// Collects only the permissions not yet granted, then copies them into an array
			// because requestPermissions takes a String[].
			Vector<String> needs = new Vector<String>();
			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(mActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					needs.add(permissions[i]);
				}
			}
			String[] needArray = new String[needs.size()];
			for (int j = 0; j < needs.size(); j++) {
				needArray[j] = needs.get(j);
			}
			if (needs.size() > 0) {
				ActivityCompat.requestPermissions(mActivity, needArray, CODE_FOR_WRITE_PERMISSION);
				return false;
			}
		}
		return true;
	}
	
	public void init() {
		//初始化SDK
		mInitResult = "success";
		
		// When a permission is missing, a request is shown and init stops here without calling
		// onInitResult.
		if(!checkAndRequestPermission()) return;
		
		onInitResult(mInitResult, "", "");
	}
	
	public void login() {
		//登陆SDK
		KoreaSDK.getInstance().login();
	}
	
	public void pay(String strRoleInfo, String strOrderInfo) {
		//支付SDK
		
		try {
			JSONObject dataJson = new JSONObject(strRoleInfo);
			JSONObject orderJson = new JSONObject(strOrderInfo);
			// The game's numeric product id nID is mapped to a store product id and a price
			// string, e.g. "1002" gives price "11000". An nID not in the list is sent unchanged
			// with an empty price.
			String prodID = orderJson.getString("nID");  //product id
			String prodPrice = "";  //product price
			if (prodID.equals("1001")) {
				prodID = "com.monawa.kangta.300";
				prodPrice = "5500";
			} else if (prodID.equals("1002")) {
				prodID = "com.monawa.kangta.600";
				prodPrice = "11000";
			} else if (prodID.equals("1003")) {
				prodID = "com.monawa.kangta.980";
				prodPrice = "18000";
			} else if (prodID.equals("1004")) {
				prodID = "com.monawa.kangta.1980";
				prodPrice = "36000";
			} else if (prodID.equals("1005")) {
				prodID = "com.monawa.kangta.3280";
				prodPrice = "59000";
			} else if (prodID.equals("1006")) {
				prodID = "com.monawa.kangta.7200";
				prodPrice = "119000";
			} else if (prodID.equals("1007")) {
				prodID = "com.monawa.kangta.60";
				prodPrice = "1100";
			} else if (prodID.equals("1008")) {
				prodID = "com.monawa.kangta.300";
				prodPrice = "5500";
			} else if (prodID.equals("1009")) {
				prodID = "com.monawa.kangta.600";
				prodPrice = "11000";
			} else if (prodID.equals("1011")) {
				prodID = "com.monawa.kangta.20000";
				prodPrice = "299000";
			}
			HashMap<String, String> out = new HashMap<String, String>();
			out.put("id", prodID);
			out.put("price", prodPrice);
			// The game's strOrderID is sent both as orderId and as extra.
			out.put("orderId", orderJson.getString("strOrderID"));
			out.put("extra", orderJson.getString("strOrderID"));
			out.put("notifyUrl", dataJson.getString("roleName"));
			KoreaSDK.getInstance().pay(out);
		} catch (JSONException e) {
			// If the role or order JSON is malformed or lacks a key, the error is only logged, and
			// no pay call is made and no pay result is reported from here.
			e.printStackTrace();
		}
	}
	
	public void logout() {
		//登出SDK
		KoreaSDK.getInstance().logout();
		onLogoutResult("success", "", "");
	}
	
	public void setGameRoleInfo(String strRoleInfo) {
		//传递角色信息
		mLastRoleInfo = strRoleInfo;
		
		try {
			JSONObject dataJson = new JSONObject(strRoleInfo);
			// roleLevel arrives as a string and is parsed here; a non-numeric value throws
			// NumberFormatException, which the JSONException handler below does not catch.
			int roleLevel = Integer.parseInt(dataJson.getString("roleLevel"));
			
			Map<String, String> data = new HashMap<String, String>();
			// isNew takes precedence over a level change. A level-up needs a previous level that
			// is nonzero and different: mLastLevel 10 with roleLevel 11 gives "levelup", while the
			// first update after start (mLastLevel 0) gives "login".
			if (dataJson.getBoolean("isNew")) {
				data.put("type", "new");
			} else if (mLastLevel != roleLevel && mLastLevel != 0) {
				data.put("type", "levelup");
			} else {
				data.put("type", "login");
			}

			data.put("accountID", dataJson.getString("roleID"));
			data.put("age", "0");
			data.put("gender", "");
			data.put("roleName", dataJson.getString("roleName"));
			data.put("serverID", dataJson.getString("serverID"));
			data.put("gem", dataJson.getString("gem"));
			data.put("vip", dataJson.getString("vip"));
			data.put("level", dataJson.getString("roleLevel"));
			// Stored for the next call's comparison; mLastRoleInfo is then replaced by the map
			// form sent to KoreaSDK, not the raw JSON kept above.
			mLastLevel = roleLevel;
			mLastRoleInfo = data.toString();
			KoreaSDK.getInstance().submitUserData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onCreate(AppActivity activity) {
		//Activity onCreate回调
		super.onCreate(activity);
		
		// Callbacks are set before the KoreaSDK init call at the end of this method, so they are
		// in place when it reports.
		KoreaSDK.getInstance().setInitCallback(new KoreaSDKInitCallback() {
			public void onSuccess(String token) {
				mInitResult = "success";
				// Same permission gate as init(): if a request has to be shown, success is not
				// reported here.
				if(checkAndRequestPermission()) {
					onInitResult(mInitResult, "", "");
				}
			}

			public void onFail(String strfail) {
				onInitResult("fail", "", "");
			}
		});
		KoreaSDK.getInstance().setPayCallback(new KoreaSDKPayCallback() {
			public void onSuccess(HashMap<String, String> orderInfos) {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("type", "recharge");
				// Order fields are copied after "type" is set, so an order field named "type"
				// would replace "recharge".
				for (Map.Entry<String, String> entry : orderInfos.entrySet()) {
					data.put(entry.getKey(), entry.getValue());
				}
				KoreaSDK.getInstance().submitUserData(data);
				onPayResult("success", "", "", new JSONObject(orderInfos).toString());
			}

			public void onFail(String strfail) {
				onPayResult("fail", "", "", "");
			}
		});
		KoreaSDK.getInstance().setLoginCallback(new KoreaSDKLoginCallback() {
			public void onSuccess(String uid, String account, String token, String type) {
				JSONObject data = new JSONObject();
				try {
					getChannelName();
					data.put("uid", uid);
					data.put("username", account);
					data.put("cid", getChannelName());
					data.put("channelName", getChannelName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onLoginResult("success", "", "", data.toString());
			}

			public void onFail(String strfail) {
				onLoginResult("fail", "", "", "");
			}
		});
		
		KoreaSDK.getInstance().init(mActivity);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = super.onActivityResult(requestCode, resultCode, data);
		//Activity onActivityResult回调
		if (requestCode == RC_SIGN_IN) {
			IdpResponse.fromResultIntent(data);
			// Successfully signed in
			if (resultCode == Activity.RESULT_OK) {
				FirebaseAuth.getInstance().getCurrentUser();
			}
		}
		// KoreaSDK sees the activity result only when the base class returned true; otherwise
		// false is returned without asking it.
		return result ? KoreaSDK.getInstance().onActivityResult(requestCode, resultCode, data) : result;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Matches the request made in checkAndRequestPermission. The flag is set whatever
		// grantResults contains.
		if(requestCode == CODE_FOR_WRITE_PERMISSION) {
			// The flag is stored in the "SimpleData" preferences with commit(), which writes
			// synchronously.
			SharedPreferences sp = mActivity.getSharedPreferences("SimpleData", mActivity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("got_permissions", true);
			editor.commit();
		}
	}

	public void exit() {
		//退出游戏
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);        
        builder.setTitle(" 안내");     
        builder.setMessage("게임을 종료 하시겠습니까?");     
        builder.setCancelable(true);     
		// The positive button only closes the dialog; the neutral button ends the process through
		// PlatformHandler.exit.
		builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
        builder.setNeutralButton("확인", new DialogInterface.OnClickListener() {   
            @Override     
            public void onClick(DialogInterface dialog, int which) {
            	PlatformHandler.exit();
            	
            }     
        });       

        builder.show();     	
	}
	
	public String getChannelName() {
		//渠道名称标记
		return "Korea";
	}
}
