/*
 * Shared helpers for the Robolectric tests. freshProcess resets static singletons between tests,
 * startGame grants PERMISSIONS and builds AppActivity, and logs and lua read what the code under
 * test wrote to the log, running the main looper first. answerPermissions and signIn play the
 * system's and the user's part in the permission dialog and the login flow.
 */
package com.monawa.kangta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evdato.sdk.KoreaSDK;
import com.evdato.sdk.KoreaSDKLoginActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.igaworks.v2.core.CoreSettings;
import com.igaworks.v2.core.push.popup.PopupLocale;
import com.igaworks.v2.core.push.popup.PopupManager;
import com.jallatro.game.RecordControl;
import com.jallatro.game.SDKManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: a fresh process, the running game, and what Lua and the services were told. */
public final class TestSupport {
    /**
     * startGame grants exactly these. AppActivityTest expects the game to request this same list,
     * in this order, when none is held.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Robolectric keeps static fields from one test to the next; a new process starts without them. */
    public static void freshProcess() throws Exception {
        // Each singleton and popup field is cleared so the next test builds it anew. For the same
        // reason, languageIndex goes back to -1 and the Firebase user is signed out.
        setStatic(KoreaSDK.class, "mInstance", null);
        setStatic(SDKManager.class, "instance", null);
        setStatic(RecordControl.class, "instance", null);
        setStatic(PopupManager.class, "currentDialog", null);
        setStatic(PopupLocale.class, "languageIndex", -1);
        CoreSettings.setHiddenToday(false);
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * getDeclaredField looks only at fields declared by that exact class and throws
     * NoSuchFieldException if the name is absent.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Answers the activity's last permission request as the system does: the refused permissions
     * are denied, all others granted.
     */
    public static void answerPermissions(Activity activity, String... refused) {
        // The activity must already have requested permissions; otherwise request is null and
        // reading its array throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent dialog = null;
        // Drains every started activity the test has not yet read and keeps the last
        // permission-request intent; the others are dropped.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            dialog = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) ? next : dialog;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // A permission counts as granted unless it is named in refused. For example, refusing
            // READ_PHONE_STATE denies that one and grants the rest.
            boolean granted = !Arrays.asList(refused).contains(request.requestedPermissions[i]);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (granted) {
                // Granting in the application shadow as well makes later permission checks agree
                // with the answer.
                grant(request.requestedPermissions[i]);
            }
        }
        // The answer goes back as the result of the captured request intent, with the names and
        // results in the permission-result extras.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The game with every permission held, as after the launcher. */
    public static AppActivity startGame() {
        grant(PERMISSIONS);
        // setup takes the activity through create, start and resume, so it is ready to use.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SimpleData", Context.MODE_PRIVATE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> logs(String tag) {
        // Running the main looper first lets messages from posted work appear before the log is
        // read.
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The strings that the Lua function with this handle received. */
    public static List<String> lua(int handle) {
        // The trailing space keeps handle 1 from matching lines for handle 12. What remains after
        // the prefix is the string that was sent.
        String prefix = "callLuaFunctionWithString " + handle + " ";
        List<String> values = new ArrayList<>();
        for (String message : logs("Cocos2dxLuaJavaBridge")) {
            if (message.startsWith(prefix)) {
                values.add(message.substring(prefix.length()));
            }
        }
        return values;
    }

    /**
     * Goes through the login screen that the game opened and its sign-in screen: signs in as the
     * account with the provider's button, or presses back when the account is null.
     */
    public static void signIn(Activity game, String provider, String account) throws Exception {
        // The game must already have started KoreaSDKLoginActivity, and that screen must in turn
        // ask for a result with request code 878.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(KoreaSDKLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(KoreaSDKLoginActivity.class, next).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(878, request.requestCode);
        // The sign-in screen's class is found by resolving the login screen's intent, and the
        // screen is then built from a copy of that intent.
        String screen = game.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name;
        ActivityController<? extends Activity> signIn =
                Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), new Intent(request.intent)).setup();
        if (account == null) {
            signIn.get().onBackPressed();
        } else {
            // The form is the first child of the content view. In child order, every EditText gets
            // the account and the button whose text equals provider is clicked, so fields after
            // that button are filled only after the click.
            ViewGroup form = (ViewGroup) ((ViewGroup) signIn.get().findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < form.getChildCount(); i++) {
                View child = form.getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setText(account);
                } else if (child instanceof Button && ((Button) child).getText().toString().equals(provider)) {
                    child.performClick();
                }
            }
        }
        // Whatever result the sign-in screen set, including after back, is handed to the login
        // screen, and idling runs the work that posts.
        ShadowActivity answer = shadowOf(signIn.get());
        shadowOf(login).receiveResult(request.intent, answer.getResultCode(), answer.getResultIntent());
        idle();
    }
}
