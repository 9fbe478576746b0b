/*
 * Shared constants: in-app product id strings for eight gem packs, gathered in IN_APP_SKUS, and
 * the login type codes that KoreaSDK persists under logintype, where logout writes NONE.
 */
package com.evdato.sdk;

public class KoreaSDKDefine
{
    public static final String TAG = "BASEFIRE";
    public static final String SKU_60_GEMS       = "com.monawa.kangta.60";
    public static final String SKU_300_GEMS      = "com.monawa.kangta.300";
    public static final String SKU_600_GEMS      = "com.monawa.kangta.600";
    public static final String SKU_980_GEMS      = "com.monawa.kangta.980";
    public static final String SKU_1980_GEMS     = "com.monawa.kangta.1980";
    public static final String SKU_3280_GEMS     = "com.monawa.kangta.3280";
    public static final String SKU_7200_GEMS     = "com.monawa.kangta.7200";
    public static final String SKU_20000_GEMS    = "com.monawa.kangta.20000";
    /**
     * Keep this array in step with the constants above when adding or removing a pack.
     */
    public static final String[] IN_APP_SKUS = {SKU_60_GEMS, SKU_300_GEMS, SKU_600_GEMS, SKU_980_GEMS, SKU_1980_GEMS, SKU_3280_GEMS, SKU_7200_GEMS, SKU_20000_GEMS};

    public static final String GOOGLE_PUBLIC_KEY = "TEST";


    public static final int NONE = 0;
    public static final int GOOGLE = 1;
    public static final int FACEBOOK = 2;
}
