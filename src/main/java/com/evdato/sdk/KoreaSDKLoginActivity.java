/*
 * Sign-in screen: opens FirebaseUI's sign-in with Google and Facebook and reports its answer to
 * KoreaSDK, success with the Firebase user's uid and name and the provider's token, after setting
 * the login type from the provider; a cancel or failure is reported as fail. Then it closes.
 */
package com.evdato.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;

public class KoreaSDKLoginActivity extends Activity
{
    private static final int RC_SIGN_IN = 878;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(Arrays.asList(
                            new AuthUI.IdpConfig.GoogleBuilder().build(),
                            new AuthUI.IdpConfig.FacebookBuilder().build()))
                    .build(), RC_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN)
        {
            return;
        }
        IdpResponse response = IdpResponse.fromResultIntent(data);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (resultCode == RESULT_OK && response != null && user != null)
        {
            boolean facebook = AuthUI.FACEBOOK_PROVIDER.equals(response.getProviderType());
            KoreaSDK.getInstance().setLastLoginType(facebook ? KoreaSDKDefine.FACEBOOK : KoreaSDKDefine.GOOGLE);
            KoreaSDK.getInstance().onLoginResult("success", user.getUid(), response.getIdpToken(), user.getDisplayName());
        }
        else
        {
            KoreaSDK.getInstance().onLoginResult("fail", "", "", "");
        }
        finish();
    }
}
