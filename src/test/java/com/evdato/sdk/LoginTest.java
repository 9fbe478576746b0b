/*
 * Tests of login through PlatformHandler.login, with its answer sent to Lua handler 3 as JSON
 * holding result and info. The first login opens the terms screen, whose OK needs boxes one and
 * two and stores agreement before sign-in goes on. After that, login goes straight to the
 * FirebaseUI sign-in that TestSupport.signIn answers, and the provider decides the stored
 * logintype. lua(n) is read as the list of answers handler n received, in order.
 */
package com.evdato.sdk;

import static com.monawa.kangta.TestSupport.lua;
import static com.monawa.kangta.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.jallatro.game.PlatformHandler;
import com.monawa.kangta.R;
import com.monawa.kangta.TestSupport;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A fresh game activity is started for each test in setUp.
     */
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        game = TestSupport.startGame();
    }

    /**
     * The last answer is read, because a test that logs in twice on handler 3 finds both answers
     * in the list.
     */
    private JSONObject loginAs(String provider, String account) throws Exception {
        PlatformHandler.login(3);
        TestSupport.signIn(game, provider, account);
        return new JSONObject(lua(3).get(lua(3).size() - 1));
    }

    /**
     * Without a stored agreement, login starts the terms screen instead of sign-in. It is built
     * from the very intent the game sent.
     */
    private KoreaSDKAgreementActivity openTerms() {
        PlatformHandler.login(3);
        Intent terms = shadowOf(game).getNextStartedActivity();
        assertEquals(KoreaSDKAgreementActivity.class.getName(), terms.getComponent().getClassName());
        return Robolectric.buildActivity(KoreaSDKAgreementActivity.class, terms).setup().get();
    }

    /**
     * setChecked fires the box's change listener as a tap would, so the OK button's state follows
     * each call.
     */
    private static void tick(KoreaSDKAgreementActivity terms, int box, boolean checked) {
        ((CheckBox) terms.findViewById(box)).setChecked(checked);
    }

    @Test
    public void firstLoginShowsTheTermsThenSignsInWithGoogle() throws Exception {
        KoreaSDKAgreementActivity terms = openTerms();
        tick(terms, R.id.ckb1, true);
        tick(terms, R.id.ckb2, true);
        terms.findViewById(R.id.btn_ok).performClick();
        assertTrue(terms.isFinishing());
        // OK closes the terms screen and stores agreement, which later logins check.
        assertTrue(prefs().getBoolean("agreement", false));

        // No second login call is made: the OK goes on with the login that opened the terms.
        TestSupport.signIn(game, AuthUI.GOOGLE_PROVIDER, "kim");
        JSONObject answer = new JSONObject(lua(3).get(0));
        assertEquals("success", answer.getString("result"));
        JSONObject info = answer.getJSONObject("info");
        // uid is the Firebase user's uid, and both the channel fields read Korea.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), info.getString("uid"));
        assertEquals("kim", info.getString("username"));
        assertEquals("Korea", info.getString("cid"));
        assertEquals("Korea", info.getString("channelName"));
        // A Google sign-in stores the GOOGLE login type.
        assertEquals(KoreaSDKDefine.GOOGLE, prefs().getInt("logintype", -1));
    }

    @Test
    public void termsOkNeedsBoxesOneAndTwoAndBoxThreeIsOptional() {
        KoreaSDKAgreementActivity terms = openTerms();
        assertFalse(terms.findViewById(R.id.btn_ok).isEnabled());
        tick(terms, R.id.ckb1, true);
        tick(terms, R.id.ckb3, true);
        assertFalse(terms.findViewById(R.id.btn_ok).isEnabled());
        tick(terms, R.id.ckb2, true);
        assertTrue(terms.findViewById(R.id.btn_ok).isEnabled());
        tick(terms, R.id.ckb3, false);
        assertTrue(terms.findViewById(R.id.btn_ok).isEnabled());
        tick(terms, R.id.ckb1, false);
        assertFalse(terms.findViewById(R.id.btn_ok).isEnabled());
        tick(terms, R.id.ckb1, true);
        tick(terms, R.id.ckb2, false);
        assertFalse(terms.findViewById(R.id.btn_ok).isEnabled());
    }

    @Test
    public void laterLoginsSkipTheTermsAndTwoAccountsGetTwoUids() throws Exception {
        prefs().edit().putBoolean("agreement", true).commit();
        // Two accounts on the same provider must get different uids, and Facebook sets the
        // FACEBOOK login type.
        String kim = loginAs(AuthUI.FACEBOOK_PROVIDER, "kim").getJSONObject("info").getString("uid");
        assertEquals(KoreaSDKDefine.FACEBOOK, prefs().getInt("logintype", -1));
        String lee = loginAs(AuthUI.FACEBOOK_PROVIDER, "lee").getJSONObject("info").getString("uid");
        assertNotEquals(kim, lee);
    }

    @Test
    public void cancelledSignInFails() throws Exception {
        prefs().edit().putBoolean("agreement", true).commit();
        // A null account gives a cancelled sign-in, which KoreaSDKLoginActivity reports as fail
        // with empty strings.
        JSONObject answer = loginAs(AuthUI.GOOGLE_PROVIDER, null);
        assertEquals("fail", answer.getString("result"));
        // A fail answer carries no info object.
        assertFalse(answer.has("info"));
        assertEquals(KoreaSDKDefine.NONE, prefs().getInt("logintype", 0));
    }

    @Test
    public void logoutResetsTheLoginTypeSignsOutAndTellsLua() throws Exception {
        prefs().edit().putBoolean("agreement", true).commit();
        loginAs(AuthUI.GOOGLE_PROVIDER, "kim");
        // Handler 4 is registered before logout so that the logout answer lands in lua(4).
        PlatformHandler.setLogoutListener(4);
        PlatformHandler.logout();
        assertEquals(KoreaSDKDefine.NONE, prefs().getInt("logintype", -1));
        // Logout resets logintype to NONE and signs the Firebase user out.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("success", new JSONObject(lua(4).get(0)).getString("result"));
    }
}
