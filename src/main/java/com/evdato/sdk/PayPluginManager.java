/*
 * Holds the pay plugins named in lhz_config.json, created by class name, and hands each of them
 * the listener, the parameters, the pay requests and the activity results.
 */
package com.evdato.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

public class PayPluginManager
{
    private Activity mActivity;
    private ArrayList<PayPlugin> mPlugins = new ArrayList<PayPlugin>();

    public PayPluginManager(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * A name whose class cannot be loaded is logged and left out.
     */
    public void setupPlugins(ArrayList<String> names)
    {
        for (String name : names)
        {
            try
            {
                mPlugins.add((PayPlugin) Class.forName(name).newInstance());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void setSDKMessageListener(KoreaSDKListener listener)
    {
        for (PayPlugin plugin : mPlugins)
        {
            plugin.setSDKMessageListener(listener);
        }
    }

    public void initPlugins(HashMap<String, String> params)
    {
        for (PayPlugin plugin : mPlugins)
        {
            plugin.init(mActivity, params);
        }
    }

    public void pay(HashMap<String, String> payinfo)
    {
        for (PayPlugin plugin : mPlugins)
        {
            plugin.pay(payinfo);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (PayPlugin plugin : mPlugins)
        {
            if (plugin.onActivityResult(requestCode, resultCode, data))
            {
                return true;
            }
        }
        return false;
    }
}
