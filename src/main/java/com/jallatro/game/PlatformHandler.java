/*
 * Static bridge between the Lua game code and Android. Each public method is called from Lua, and
 * where it has an answer it returns it by calling the Lua function whose handle is passed as n,
 * through Cocos2dxLuaJavaBridge. SDK requests such as login, pay and role updates go to
 * SDKManager, voice recording goes to RecordControl, and analytics events go to TalkingData. The
 * static mPackStorage is shared by setPackStoragePath and startRecord, so the path must be set
 * before recording. Device queries read the Android id, phone number and Wi-Fi state from system
 * services of AppActivity.mInstance.
 */
package com.jallatro.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAAccount.AccountType;
import com.tendcloud.tenddata.TDGAAccount.Gender;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHandler {	
	/**
	 * Directory prefix for the recording file; it is joined to the file name with no separator
	 * added, so it must end with one.
	 */
	private static String mPackStorage = "";
	
	public PlatformHandler(Activity activity) {
	}
	
	/********************************* 平台功能 *********************************/
	public static void getChannel(final int n) {
		String channelName = SDKManager.getInstance().getChannelName();
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(n, channelName);
	}
	
	public static void getAppName(final int n){
		// Looks up the app_name string resource by name at run time and returns its text to Lua.
		int id = AppActivity.mInstance.getResources().getIdentifier("app_name", "string", AppActivity.mInstance.getPackageName());
		String app_name = AppActivity.mInstance.getString(id);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(n, app_name);
	}
	
	public static void setPackStoragePath(String path) {
		mPackStorage = path;
	}
	public static void startRecord(){
		// Any current playback or recording is released before a new recording starts, and each
		// recording overwrites lastRecord.caf.
		RecordControl.getInstance().releaseAll();
		RecordControl.getInstance().startRecord(mPackStorage + "lastRecord.caf");
	}
	public static void stopRecord(int n){
		// When no recording is running, nothing is sent to Lua and the handle is not released.
		if(!RecordControl.getInstance().isRecording())
			return;
		long time = RecordControl.getInstance().stopRecord();
		// The value is integer-divided by 1000 before conversion to a string, e.g. 2500 becomes
		// "2". The handle is released afterwards because it is used only once.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(n, time/1000 + "");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(n);
	}
	public static void playRecord(String path, int n){
		RecordControl.getInstance().releaseAll();
		RecordControl.getInstance().playRecord(path, n);
	}
	
	public static void exit() {
		// The activity is finished and then the process is killed, so nothing after this call
		// runs.
		AppActivity.mInstance.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void restart() {
        // Relaunches the app's own launch activity, then finishes this one and exits the VM with
        // System.exit(0).
        Intent intent = AppActivity.mInstance.getPackageManager().getLaunchIntentForPackage(AppActivity.mInstance.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppActivity.mInstance.startActivity(intent);
        AppActivity.mInstance.finish();
        System.exit(0);
	}
	
    public static String getUniqueId(Context ctx) {
        String androidId = Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);
		String serial = android.os.Build.SERIAL;
        // The id is the Android id followed by the build serial, hashed to MD5 hex. If MD5 is
        // unavailable, the raw joined string is returned instead.
        String deviceId = androidId + serial;
        try {
        	return toMD5(deviceId);
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        }
        return deviceId;
    }

    private static String toMD5(String text) throws NoSuchAlgorithmException {
        // Get MD5 hash
        MessageDigest digest;
        digest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset.
        digest.update(text.getBytes());
        byte messageDigest[] = digest.digest();

        // Create Hex String
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < messageDigest.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending. A leading 0 is added for
            // values below 16, e.g. byte 0x0A gives "a" and then "0a", so the 16-byte digest
            // always yields 32 hex characters.
            String h = Integer.toHexString(0xFF & messageDigest[i]);
            if (h.length() < 2) {
            	hexString.append(0);
            }
            hexString.append(h);
        }
        return hexString.toString();
    }
    
	public static void getDeviceID(final int n){
    	String deviceID = getUniqueId(AppActivity.mInstance);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(n, deviceID);
	}
	public static void getPhoneNum(final int n){
		//获取手机号码
		String phoneNum = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager) AppActivity.mInstance.getSystemService(Context.TELEPHONY_SERVICE);  
		String[] permissions = new String[] {
				android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.READ_PHONE_NUMBERS,
				android.Manifest.permission.READ_CONTACTS
		};

		// On API 23 and later, if any one of the three permissions is missing, "unknowed" is sent
		// to Lua and the method stops.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (int i = 0; i < permissions.length; i++) {
				if (ActivityCompat.checkSelfPermission(AppActivity.mInstance, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					// display error
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(n, "unknowed");
					return;
				}
			}
		}

		phoneNum = mTelephonyMgr.getLine1Number();
		// A line number that is null, empty or shorter than five characters is treated as missing,
		// and the device owner's profile contact data is queried instead.
		if(phoneNum == null||phoneNum.equals("")||phoneNum.length()<5){
			String[] mProjection = {
					"data1"
					,"is_primary","data3"
					,"data2","data1"
					,"is_primary"
					,"photo_uri"
					,"mimetype"
				};
			Cursor mCursor = AppActivity.mInstance.getContentResolver().query(
					Uri.withAppendedPath(
							ContactsContract.Profile.CONTENT_URI,
							ContactsContract.Contacts.Data.CONTENT_DIRECTORY),
							mProjection,
							ContactsContract.Contacts.Data.MIMETYPE + "=?",
							new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, "is_primary DESC");
			if (mCursor != null) {
				// Rows are ordered is_primary DESC, so the first row holds the primary number. Index
				// 4 is the second "data1" column.
				if (mCursor.moveToNext()) {
					phoneNum = mCursor.getString(4);
				}
				mCursor.close();
			}
		}
		// After both sources have been tried, a number that is still missing or too short is
		// reported as "unknowed".
		if(phoneNum == null||phoneNum.equals("")||phoneNum.length()<5){
			phoneNum = "unknowed";
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(n, phoneNum);
	}
	public static void checkWifiConnected(final int n){
		//检测是否WiFi连接
        final NetworkInfo wifiNetInfo = ((ConnectivityManager) AppActivity.mInstance.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Reports "Yes" or "No" for the Wi-Fi network's connected state.
        if( wifiNetInfo.isConnected() )
        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(n, "Yes");
        else
        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(n, "No");
	}
	
	/********************************* SDK功能 *********************************/
	
	public static void initSDK(final int n) { 
		//SDK初始化
		Log.e("PlatformHandler", "initSDK:" + n);
		SDKManager.getInstance().initSDK(n);
	}

	public static void login(final int n) { 
		//SDK登录
		Log.e("PlatformHandler", "login:" + n);
		// The one-argument form passes -1 as the second argument to SDKManager.login.
		SDKManager.getInstance().login(n, -1);
	}
	
	public static void login(final int n, final int i) { 
		//SDK登录
		Log.e("PlatformHandler", "login:" + n);
		SDKManager.getInstance().login(n, i);
	}
	
	public static void logout() { 
		//SDK注销
		Log.e("PlatformHandler", "logout:");
		SDKManager.getInstance().logout();		
	}
	
	public static void switchAccount(final int n) { 
		//SDK切换账号
		SDKManager.getInstance().switchAccount(n);
	}
	
	public static void pay(String strOrderInfo, String strRoleInfo, final int n) { 
		//SDK支付
		Log.e("PlatformHandler", "pay:" + n);
		// Lua passes the order before the role, while SDKManager.pay takes the role first, so the
		// arguments are swapped here.
		SDKManager.getInstance().pay(strRoleInfo, strOrderInfo, n);
	} 
	
	public static void setSwitchAccountListener(final int n) { 
		//SDK切换账号回调
		Log.e("PlatformHandler", "setSwitchAccountListener:" + n);
		SDKManager.getInstance().setSwitchAccountHandler(n);
	}
	
	public static void setLogoutListener(final int n) { 
		//SDK注销结果回调
		Log.e("PlatformHandler", "setLogoutListener:" + n);
		SDKManager.getInstance().setLogoutHandler(n);
	}
	
	public static void setRoleData(String strRoleInfo){
		//设置玩家信息
		Log.e("PlatformHandler", "setRoleData:" + strRoleInfo);
		SDKManager.getInstance().setGameRoleInfo(strRoleInfo);
	}
	
	public static void askExitGame(final int n) {
		//请求退出游戏
		Log.e("PlatformHandler", "askExitGame:" + n);
		SDKManager.getInstance().exit(n);
	}
	
	/********************************* 统计功能 *********************************/
	
	public static void addPushNotification(int dumbc, String dumbs1, String dumbs2, int dumbd) {
		//需要推送就实现这个
	}
	public static void addPushNotification2(int dumbc, String dumbs1, String dumbs2, int dumbd1, int dumbh, int dumbm, int dumbr, String dumbs3, String dumbs4) {
		//需要推送就实现这个
	}	
	
	public static void onAccountLogined(String strRole) {
	}
	
	public static void onAccountRegistered(String strRole) {
	}
	
	public static void onPaymentStarted(String strOrder, String strPrice, String strProdName, final int n) {
	}
	
	public static void onPaymentSuccess(String strOrder, String strPrice, String strProdName, final int n) {
	}
	
	public static void onCustomEvent(String id, String customParam) {
		// Each top-level key is copied into the map with its value read as a string; malformed
		// JSON is only logged.
		Map<String, String> data = new HashMap<String, String>();
		try {
			JSONObject dataJson = new JSONObject(customParam);
			Iterator<String> it = dataJson.keys();
			while (it.hasNext()) {
				String k = it.next();
				data.put(k, dataJson.getString(k));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void onCollectTalkingDataInfo(String id, String customParam) {
		try {
			JSONObject dataJson = new JSONObject(customParam);
			// Dispatches on the event id, and an unknown id does nothing. A missing or mistyped
			// key throws JSONException, which is only logged. TalkingData calls already made for
			// the event stay in effect, e.g. an Account event that lacks Level keeps the id and
			// name already set.
			if (id.equals("Account")) {
				TDGAAccount account = TDGAAccount.setAccount(dataJson.getString("ID"));
				account.setAccountType(AccountType.REGISTERED);
				account.setAccountName(dataJson.getString("AccountName"));
				account.setLevel(dataJson.getInt("Level"));
				account.setGender(Gender.UNKNOW);
				account.setAge(dataJson.getInt("Age"));
				account.setGameServer(dataJson.getString("GameServer"));
			} else if (id.equals("ChargeRequest")) {
				// Price is divided by 100 before it is sent, e.g. 550 becomes 5.5.
				TDGAVirtualCurrency.onChargeRequest(dataJson.getString("OrderID"), dataJson.getString("GoodsID"),
						dataJson.getDouble("Price")/100, dataJson.getString("CurrentType"), dataJson.getDouble("Gem"), dataJson.getString("PayType"));
			} else if (id.equals("ChargeSuccess")) {
				TDGAVirtualCurrency.onChargeSuccess(dataJson.getString("OrderID"));
			} else if (id.equals("MissionBegan")) {
				TDGAMission.onBegin(dataJson.getString("Name"));
			} else if (id.equals("MissionCompleted")) {
				TDGAMission.onCompleted(dataJson.getString("Name"));
			} else if (id.equals("MissionFailed")) {
				TDGAMission.onFailed(dataJson.getString("Name"), dataJson.getString("Reason"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void onProfileModified(String profileJsonString) {
		// Same key-by-key copy into a string map as onCustomEvent.
		Map<String, String> data = new HashMap<String, String>();
		try {
			JSONObject dataJson = new JSONObject(profileJsonString);
			Iterator<String> it = dataJson.keys();
			while (it.hasNext()) {
				String k = it.next();
				data.put(k, dataJson.getString(k));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void copyToClipboard(final String strContent) {
		// The clipboard is set on the UI thread. Below API 11 the older setText call is used;
		// otherwise a plain-text ClipData is set.
		AppActivity.mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	android.content.ClipboardManager cmb = (android.content.ClipboardManager)AppActivity.mInstance.getSystemService(AppActivity.mInstance.CLIPBOARD_SERVICE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                	cmb.setText(strContent);
                } else {
                	android.content.ClipData clip = android.content.ClipData.newPlainText("Label", strContent);
                	cmb.setPrimaryClip(clip);
                }
			}
		});
	}

}
