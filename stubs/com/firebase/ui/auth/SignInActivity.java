/*
 * Stand-in for FirebaseUI's sign-in screen: an account-name field and a button for each provider
 * offered. A button signs in, through the FirebaseAuth stand-in, a user whose uid is derived from
 * the provider and the account name, with the account name as display name, and returns RESULT_OK
 * with the response; back returns RESULT_CANCELED.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInActivity extends Activity {
    private static final String TAG = SignInActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(this);
        account.setHint("account");
        layout.addView(account);
        for (final String provider : getIntent().getStringArrayListExtra(AuthUI.EXTRA_PROVIDERS)) {
            Button button = new Button(this);
            button.setText(provider);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signIn(provider, account.getText().toString());
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }

    private void signIn(String provider, String accountName) {
        Log.i(TAG, "signIn " + provider + " " + accountName);
        String uid = UUID.nameUUIDFromBytes((provider + "/" + accountName).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        FirebaseAuth.getInstance().signIn(uid, accountName);
        setResult(RESULT_OK, new IdpResponse(provider, UUID.randomUUID().toString()).toIntent());
        finish();
    }
}
