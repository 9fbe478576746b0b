/*
 * Checks AppActivity's start and the permission handshake behind PlatformHandler.initSDK. With
 * every permission held, initSDK answers Lua handle 5 with SUCCESS at once. Without them, the game
 * requests PERMISSIONS and answers only after the reply, or shows an exit dialog when
 * READ_PHONE_STATE is refused.
 */
package org.cocos2dx.lua;

import static com.monawa.kangta.TestSupport.PERMISSIONS;
import static com.monawa.kangta.TestSupport.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallatro.game.PlatformHandler;
import com.monawa.kangta.TestSupport;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The JSON that initSDK sends on success, with an empty message and trace.
     */
    private static final String SUCCESS = "{\"result\":\"success\",\"message\":\"\",\"trace\":\"\"}";

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    @Test
    public void startInitsTheSdkAndInitSdkAnswersSuccessWithThePermissionsHeld() {
        AppActivity game = TestSupport.startGame();
        // Starting sets the static mInstance to this activity and logs the AdBrixRm upload
        // interval. No permission request is made because startGame grants them all.
        assertEquals(game, AppActivity.mInstance);
        assertTrue(TestSupport.logs("AdBrixRm").contains("setEventUploadCountInterval MIN"));
        assertNull(shadowOf(game).getLastRequestedPermission());

        PlatformHandler.initSDK(5);
        assertEquals(Collections.singletonList(SUCCESS), lua(5));
    }

    private AppActivity startWithoutPermissions() {
        // The activity is built without granting anything, so initSDK must ask for all of
        // PERMISSIONS, in order, with request code 777, while handle 5 waits.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        PlatformHandler.initSDK(5);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(777, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        assertEquals(Collections.emptyList(), lua(5));
        return game;
    }

    @Test
    public void missingPermissionsAreAskedAndTheAnswerReachesLuaOnceGranted() {
        AppActivity game = startWithoutPermissions();
        // READ_PHONE_NUMBERS may be refused.
        TestSupport.answerPermissions(game, Manifest.permission.READ_PHONE_NUMBERS);
        assertEquals(Collections.singletonList(SUCCESS), lua(5));
    }

    @Test
    public void refusedPermissionShowsTheDialogThatEndsTheGame() {
        AppActivity game = startWithoutPermissions();
        // Refusing READ_PHONE_STATE sends nothing to Lua and leaves a dialog up that cannot be
        // cancelled. Pressing its positive button finishes the game.
        TestSupport.answerPermissions(game, Manifest.permission.READ_PHONE_STATE);
        assertTrue(lua(5).isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(game.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(game.isFinishing());
    }
}
