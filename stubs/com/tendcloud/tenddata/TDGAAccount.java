/*
 * Stand-in for TalkingData's game account, an analytics service not rebuilt here: it logs each
 * call, with what it was given, under its class name.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    private static final String TAG = TDGAAccount.class.getSimpleName();
    private final String mAccountId;

    public enum AccountType { REGISTERED }

    public enum Gender { UNKNOW }

    private TDGAAccount(String accountId) {
        mAccountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        Log.i(TAG, mAccountId + " setAccountType " + type);
    }

    public void setAccountName(String name) {
        Log.i(TAG, mAccountId + " setAccountName " + name);
    }

    public void setLevel(int level) {
        Log.i(TAG, mAccountId + " setLevel " + level);
    }

    public void setGender(Gender gender) {
        Log.i(TAG, mAccountId + " setGender " + gender);
    }

    public void setAge(int age) {
        Log.i(TAG, mAccountId + " setAge " + age);
    }

    public void setGameServer(String server) {
        Log.i(TAG, mAccountId + " setGameServer " + server);
    }
}
