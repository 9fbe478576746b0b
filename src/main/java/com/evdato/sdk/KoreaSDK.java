/*
 * Single shared entry point that binds the game activity to login, payment plugins and AdBrix
 * event reporting. init must be called first: it stores the activity, restores the last login
 * type, reads the purchase plugin name from lhz_config.json, creates the PayPluginManager and
 * reports initialisation. Login goes through KoreaSDKAgreementActivity until the agreement flag is
 * stored, then through KoreaSDKLoginActivity, and results come back through onLoginResult to the
 * registered callbacks. The SimpleData preferences hold logintype and agreement here, next to
 * got_permissions written by IntroducePermissionActivity. Plugin messages reach
 * mSDKMessageListener, which drops dialogs, progress and pay results until a login has succeeded.
 */
package com.evdato.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.igaworks.v2.core.AdBrixRm;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class KoreaSDK
{
    public static final String TAG = KoreaSDK.class.getSimpleName();
    /**
     * Set by init; dialogs, preferences and activity launches all go through it, so calling them
     * before init fails with NullPointerException.
     */
    private Activity mActivity;
    private static KoreaSDK mInstance;
    private KoreaSDKInitCallback mInitCallback = null;
    private KoreaSDKLoginCallback mLoginCallback = null;
    private KoreaSDKPayCallback mPayCallback = null;
    /**
     * True after a successful onLoginResult, false after logout; the message listener ignores UI
     * requests while it is false.
     */
    private boolean mLogined = false;
    /**
     * Login type code persisted under logintype; logout resets it to KoreaSDKDefine.NONE.
     */
    private int mLastLoginType = 0;
    private PayPluginManager mPayPluginManager;
    /**
     * Guards onInitResult so the init callback fires at most once.
     */
    private boolean mInited = false;
    private ProgressDialog mProgressDialog;

    /**
     * Product id of the latest pay request.
     */
    private String mPayingID = "";

    /**
     * Created lazily on the first call and reused by every later call.
     */
    public static KoreaSDK getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new KoreaSDK();
        }
        return mInstance;
    }

    KoreaSDK()
    {
    }

    public void init(Activity activity)
    {
        mActivity = activity;

        // Restores the type saved by the last successful login, or 0 when none has been saved.
        mLastLoginType = activity.getSharedPreferences("SimpleData", Context.MODE_PRIVATE).getInt("logintype", 0);

        JSONObject json = parseSDKConfig("lhz_config.json");
        ArrayList<String> plist = new ArrayList<String>();
        try
        {
            // Only the purchase entry is read; if it is missing the JSONException is logged and no
            // plugin name is passed on.
            plist.add(json.getString("purchase"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        mPayPluginManager = new PayPluginManager(activity);
        mPayPluginManager.setupPlugins(plist);

        mPayPluginManager.setSDKMessageListener(mSDKMessageListener);
        // Plugins are initialised with an empty parameter map after the listener has been
        // attached.
        mPayPluginManager.initPlugins(new HashMap<>());

        AdBrixRm.setEventUploadCountInterval(AdBrixRm.AdBrixEventUploadCountInterval.MIN);
        AdBrixRm.setEventUploadTimeInterval(AdBrixRm.AdBrixEventUploadTimeInterval.MAX);

        // Initialisation is reported as success unconditionally once setup returns.
        onInitResult("success","");
    }

    void complain(String message)
    {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Posted to the UI thread so it may be called from any thread; the single OK button only
     * closes the dialog.
     */
    void alert(String message)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
               AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log.d(TAG, "Showing alert dialog: " + message);
                bld.create().show();
            }
        });

    }

    /**
     * YES runs posListener; NO only dismisses the dialog.
     */
    public void alertDecision(final String message, final DialogInterface.OnClickListener posListener)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder bld = new AlertDialog.Builder(mActivity)
                        .setMessage(message)
                        .setPositiveButton("YES", posListener)
                        .setNegativeButton("NO", null);
                bld.create().show();
            }
        });
    }

    public void showProgress(final Context context, final String content)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Keeps a single dialog: a request while one is showing is ignored, including its
                // new text.
                if(mProgressDialog != null && mProgressDialog.isShowing())
                {
                    return;
                }

                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(content);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike showProgress, which posts its work to the UI thread.
     */
    public void hideProgress()
    {
       if(mProgressDialog != null && mProgressDialog.isShowing())
       {
           mProgressDialog.dismiss();
       }
    }

    public void login()
    {
        // The agreement screen is shown until onAgreementShowed stores agreement = true; after
        // that login opens the login screen directly.
        boolean agreement = mActivity.getSharedPreferences("SimpleData", Context.MODE_PRIVATE).getBoolean("agreement", false);
        if(agreement)
        {
            mActivity.startActivity(new Intent(mActivity.getApplication(), KoreaSDKLoginActivity.class));
        }
        else
        {
            mActivity.startActivity(new Intent(mActivity.getApplication(), KoreaSDKAgreementActivity.class));
        }
    }

    public void pay(HashMap<String, String> map)
    {
        // The id is kept in mPayingID before the map goes to the plugin manager.
        mPayingID = map.get("id");
        mPayPluginManager.pay(map);
    }

    /**
     * Clears the persisted and in-memory login type, drops the logged-in state so listener UI is
     * suppressed again, and signs out of Firebase Auth.
     */
    public void logout()
    {
        SharedPreferences sp = mActivity.getSharedPreferences("SimpleData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("logintype", KoreaSDKDefine.NONE);
        mLastLoginType = KoreaSDKDefine.NONE;
        editor.commit();
        mLogined = false;
        FirebaseAuth.getInstance().signOut();
    }

    public void setInitCallback(KoreaSDKInitCallback mInitCallback)
    {
        this.mInitCallback = mInitCallback;
    }

    public void setLoginCallback(KoreaSDKLoginCallback mLoginCallback)
    {
        this.mLoginCallback = mLoginCallback;
    }

    public void setPayCallback(KoreaSDKPayCallback mPayCallback)
    {
        this.mPayCallback = mPayCallback;
    }

    /**
     * Ignores every call after the first. The callback always receives onSuccess with an empty
     * token whatever result says, so mInitCallback must be set beforehand.
     */
    public void onInitResult(String result, String message)
    {
        if(mInited)
        {
            return;
        }
        mInitCallback.onSuccess("");
        if(result.equals("success"))
        {

        }
        else
        {

        }
        mInited = true;
    }

    /**
     * On success saves the current mLastLoginType (as set through setLastLoginType), marks the
     * session logged in and reports with an empty last argument; any other result string goes to
     * onFail unchanged.
     */
    public void onLoginResult(String result, final String accountid, final String token, final String username)
    {
        if(result.equals("success"))
        {
            SharedPreferences sp = mActivity.getSharedPreferences("SimpleData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("logintype", getLastLoginType());
            editor.commit();
            mLogined = true;
            mLoginCallback.onSuccess(accountid, username, token, "");
        }
        else
        {
            mLoginCallback.onFail(result);
        }
    }

    public int getLastLoginType()
    {
        return mLastLoginType;
    }

    public void setLastLoginType(int logintype)
    {
        mLastLoginType = logintype;
    }

    /**
     * Called from the agreement screen's OK button; commits the flag before re-entering login, so
     * that second pass opens KoreaSDKLoginActivity.
     */
    public void onAgreementShowed()
    {
        SharedPreferences sp = mActivity.getSharedPreferences("SimpleData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("agreement", true);
        editor.commit();
        login();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return mPayPluginManager.onActivityResult(requestCode, resultCode, data);
    }

    public void setGameRoleInfo(String data)
    {

    }

    public void onCreate(AppActivity activity)
    {

    }

    /**
     * Dispatches on the map's type: login sets the AdBrix user id, age, gender and properties;
     * recharge records a purchase; new and levelup record game events; any other type does
     * nothing. Only recharge catches exceptions, so elsewhere a missing key or a non-numeric age
     * or level throws to the caller.
     */
    public void submitUserData(Map<String, String> map)
    {
        String type = map.get("type");
        if(type.equals("login"))
        {
            AdBrixRm.login(map.get("accountID"));
            AdBrixRm.setAge(Integer.parseInt(map.get("age")));
            // Any gender value other than male or female is reported as UNKNOWN.
            if(map.get("gender").equals("male"))
            {
                AdBrixRm.setGender(AdBrixRm.AbxGender.MALE);
            }
            else if(map.get("gender").equals("female"))
            {
                AdBrixRm.setGender(AdBrixRm.AbxGender.FEMALE);
            }
            else
            {
                AdBrixRm.setGender(AdBrixRm.AbxGender.UNKNOWN);
            }
            AdBrixRm.UserProperties userProps = new AdBrixRm.UserProperties();
            userProps.setAttrs("rolename", map.get("roleName"))
                    .setAttrs("serverID", map.get("serverID"))
                    .setAttrs("gem", map.get("gem"));
            AdBrixRm.saveUserProperties(userProps);
        }
        else if(type.equals("recharge"))
        {
            try
            {
                AdBrixRm.CommerceCategoriesModel categories = new AdBrixRm.CommerceCategoriesModel()
                        .setCategory("InAppPurchase");

                AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel();

                AdBrixRm.CommonProperties.Purchase purchase = new AdBrixRm.CommonProperties.Purchase().setAttrModel(attrModel);

                // The product id also serves as the product name; price must parse as an integer
                // and is reported in KRW.
                AdBrixRm.CommerceProductModel productModel = new AdBrixRm.CommerceProductModel()
                        .setProductID(map.get("id"))
                        .setProductName(map.get("id"))
                        .setPrice(Integer.parseInt(map.get("price")))
                        .setCurrency(AdBrixRm.Currency.KR_KRW)
                        .setCategory(categories);

                ArrayList<AdBrixRm.CommerceProductModel> listProducts = new ArrayList<>();
                listProducts.add(productModel);
                AdBrixRm.Common.purchase(map.get("orderId"), listProducts, 100.0, Integer.parseInt(map.get("price")), AdBrixRm.CommercePaymentMethod.MobilePayment, purchase);
            }
            catch (Exception e)
            {

                e.printStackTrace();
            }



        }
        else if(type.equals("new"))
        {
            AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel()
                    .setAttrs("grade", map.get("vip"))
                    .setAttrs("gem", map.get("gem"));

            AdBrixRm.GameProperties.CharacterCreated characterCreated = new AdBrixRm.GameProperties.CharacterCreated().setAttrModel(attrModel);
            AdBrixRm.Game.characterCreated(characterCreated);
        }
        else if(type.equals("levelup"))
        {
            AdBrixRm.AttrModel attrModel = new AdBrixRm.AttrModel()
                    .setAttrs("grade", map.get("vip"))
                    .setAttrs("gem", map.get("gem"));

            AdBrixRm.GameProperties.LevelAchieved levelAchieved = new AdBrixRm.GameProperties.LevelAchieved()
                    .setLevel(Integer.parseInt(map.get("level")))
                    .setAttrModel(attrModel);
            AdBrixRm.Game.levelAchieved(levelAchieved);
        }
    }

    /**
     * Reads an asset as text and parses it as one JSON object; lines are joined without
     * separators, which JSON's whitespace rules allow. Any failure is logged and null is returned.
     */
    JSONObject parseSDKConfig(String file)
    {
        JSONObject reval = null;
        try (InputStream is = mActivity.getAssets().open(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is)))
        {
            String str = "";
            StringBuilder stringBuilder = new StringBuilder();
            while((str = reader.readLine()) != null)
            {
                stringBuilder.append(str);
            }
            String jsonstr = stringBuilder.toString();
            reval = new JSONObject(jsonstr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return reval;
    }

    /**
     * Type c messages become an error dialog and all others are only logged; dialogs, progress and
     * pay results are acted on only while mLogined is true.
     */
    public KoreaSDKListener mSDKMessageListener = new KoreaSDKListener()
    {

        @Override
        public void onMessage(String type, String msg)
        {
            if(type.equals("c"))
            {
                if(mLogined == false)
                {
                    Log.e(TAG, msg);
                    return;
                }
                complain(msg);
            }
            else
            {
                Log.e(TAG, msg);
            }
        }

        @Override
        public void onPayResult(String result, HashMap<String, String> payinfo)
        {
            // Results arriving before login are dropped without reaching mPayCallback.
            if(mLogined == false)
            {
                return;
            }
            if(result.equals("success"))
            {
                mPayCallback.onSuccess(payinfo);
            }
            else
            {
                // The failure detail is not forwarded; onFail always receives fail.
                mPayCallback.onFail("fail");
            }
        }

        @Override
        public void onShowProgress(String content)
        {
            if(mLogined == false)
            {
                return;
            }
            showProgress(mActivity, content);
        }

        @Override
        public void onHideProgress()
        {
            if(mLogined == false)
            {
                return;
            }
            hideProgress();
        }

        @Override
        public void onComfirmMessage(String type, final String message, final DialogInterface.OnClickListener listener)
        {
            // The type argument is not used; before login the question is only logged and its
            // listener never runs.
            if(mLogined)
            {
                alertDecision(message, listener);
            }
            else
            {
                Log.e(TAG, message);
            }

        }
    };
}
