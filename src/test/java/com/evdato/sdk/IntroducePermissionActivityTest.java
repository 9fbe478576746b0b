/*
 * Robolectric tests of the permission introduction screen. On a first launch it shows an image for
 * two seconds, asks for permissions when OK is pressed, and on a full grant opens AppActivity,
 * finishes and stores got_permissions. A refusal keeps the screen up and asks again only for what
 * is missing. Once got_permissions is stored, the screen goes on to the game by itself. Each test
 * starts from TestSupport.freshProcess, and sets preferences or grants before launch so the screen
 * starts with them.
 */
package com.evdato.sdk;

import static com.monawa.kangta.TestSupport.PERMISSIONS;
import static com.monawa.kangta.TestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.monawa.kangta.R;
import com.monawa.kangta.TestSupport;

import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroducePermissionActivityTest {
    private IntroducePermissionActivity intro;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    private void launch() {
        // setup() drives the activity through create, start and resume, so the screen is showing
        // when launch returns.
        intro = Robolectric.buildActivity(IntroducePermissionActivity.class).setup().get();
    }

    private void afterTwoSeconds() {
        // The main looper is paused under Robolectric. idleFor moves its clock on two seconds and
        // runs what was posted for that time, which is the delay the screen waits before hiding
        // the image or going on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * getLastRequestedPermission returns null when no request was ever made. okGoesOnAtOnce relies
     * on that to prove that OK asked for nothing.
     */
    private ShadowActivity.PermissionsRequest pressOk() {
        intro.findViewById(R.id.permission_introduction_btn_ok).performClick();
        return shadowOf(intro).getLastRequestedPermission();
    }

    /** The game that the screen opened, if any; the permission request opens a screen of its own. */
    private Intent openedGame() {
        // This drains the queue of started screens and keeps the last AppActivity intent, skipping
        // intents without a component. Because the queue is emptied, a later call sees only
        // screens started since then. That is why a refusal test can first get null and then the
        // game.
        Intent game = null;
        for (Intent next; (next = shadowOf(intro).getNextStartedActivity()) != null; ) {
            boolean isGame = next.getComponent() != null && next.getComponent().getClassName().equals(AppActivity.class.getName());
            game = isGame ? next : game;
        }
        return game;
    }

    @Test
    public void firstLaunchShowsTheImageThenAsksOnOkAndGoesOnToTheGame() {
        launch();
        // The second child of the content frame is the image, placed above the layout.
        View image = ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(1);
        assertTrue(image instanceof ImageView);
        assertEquals(View.VISIBLE, image.getVisibility());

        afterTwoSeconds();
        assertEquals(View.GONE, image.getVisibility());
        // On a first launch, hiding the image does not open the game; it waits for OK.
        assertNull(openedGame());

        ShadowActivity.PermissionsRequest request = pressOk();
        // The request code must be 777 and the request must list every permission TestSupport
        // expects.
        assertEquals(777, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // READ_PHONE_NUMBERS may be refused.
        TestSupport.answerPermissions(intro, Manifest.permission.READ_PHONE_NUMBERS);

        // The screen must finish itself after opening the game and remember the grant for later
        // launches.
        Intent game = openedGame();
        assertTrue(intro.isFinishing());
        assertTrue(prefs().getBoolean("got_permissions", false));
        // Starting the opened game from the very intent the screen sent must bring up the SDK,
        // which the analytics log line shows.
        Robolectric.buildActivity(AppActivity.class, game).setup();
        assertTrue(TestSupport.logs("AdBrixRm").contains("setEventUploadCountInterval MIN"));
    }

    @Test
    public void refusalKeepsTheScreenAndOkAsksAgainForWhatIsMissing() {
        launch();
        afterTwoSeconds();
        ShadowActivity.PermissionsRequest first = pressOk();
        // The permissions named after the activity are the ones answered as refused, here
        // READ_CONTACTS. A refusal must leave the game unopened, the screen open and the
        // preference unset.
        TestSupport.answerPermissions(intro, Manifest.permission.READ_CONTACTS);
        assertNull(openedGame());
        assertFalse(intro.isFinishing());
        assertFalse(prefs().getBoolean("got_permissions", false));

        ShadowActivity.PermissionsRequest second = pressOk();
        // A fresh request object shows that OK asked again, rather than the first request being
        // read twice.
        assertNotSame(first, second);
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS}, second.requestedPermissions);
        // With no permission named, every permission asked for is granted, so the game opens.
        TestSupport.answerPermissions(intro);
        assertNotNull(openedGame());
    }

    @Test
    public void okGoesOnAtOnceWhenEveryPermissionIsAlreadyHeld() {
        // All permissions are granted before launch, so the screen finds nothing to ask for.
        TestSupport.grant(PERMISSIONS);
        launch();
        afterTwoSeconds();
        assertNull(pressOk());
        assertNotNull(openedGame());
        assertTrue(prefs().getBoolean("got_permissions", false));
    }

    @Test
    public void nextLaunchGoesOnByItselfAfterTwoSeconds() {
        // commit writes synchronously, so the preference is in place before the screen is created.
        prefs().edit().putBoolean("got_permissions", true).commit();
        launch();
        // The stored grant does not open the game at once; only the two-second delay does.
        assertNull(openedGame());
        afterTwoSeconds();
        assertNotNull(openedGame());
        assertNull(shadowOf(intro).getLastRequestedPermission());
    }

    /** Scaled to 90% of the screen height, the box must still fit the screen's width. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scaledIntroductionShowsWhollyOnTheScreen() {
        launch();
        // Running the pending main-looper tasks lets layout and scaling happen before anything is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = intro.findViewById(R.id.permission_introduction_content);
        DisplayMetrics screen = intro.getResources().getDisplayMetrics();
        // Only the X scale is read and applied to heights as well, so this check holds just for a
        // uniform scale.
        float scale = content.getScaleX();
        assertTrue(content.getWidth() * scale <= screen.widthPixels);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            int[] at = new int[2];
            child.getLocationOnScreen(at);
            // Each child's top-left corner must lie on screen, and its scaled right and bottom
            // edges must stay within the screen's width and height.
            assertTrue(at[0] >= 0 && at[1] >= 0);
            assertTrue(at[0] + child.getWidth() * scale <= screen.widthPixels);
            assertTrue(at[1] + child.getHeight() * scale <= screen.heightPixels);
        }
    }
}
