/*
 * Drives PlatformHandler's static entry points inside a started game and checks their answers
 * through TestSupport.lua, which reads the strings sent to each Lua function handle from the
 * bridge log. Before each call, device state such as settings, telephony, connectivity, the
 * contacts profile and media playback is set through Robolectric shadows. In one test,
 * DeviceRecorder replaces the permissive recorder shadow so that prepare, start and stop fail the
 * way its own comment lists.
 */
package com.jallatro.game;

import static com.monawa.kangta.TestSupport.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.monawa.kangta.R;
import com.monawa.kangta.TestSupport;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlatformHandlerTest {
    /**
     * The started game activity, used as the context for system services, files and strings.
     */
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        game = TestSupport.startGame();
    }

    @Test
    public void channelAndAppName() {
        PlatformHandler.getChannel(1);
        PlatformHandler.getAppName(2);
        assertEquals(Collections.singletonList("Korea"), lua(1));
        assertEquals(Collections.singletonList(game.getString(R.string.app_name)), lua(2));
    }

    @Test
    public void deviceIdIsTheMd5OfAndroidIdAndSerial() throws Exception {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The expected ID is the MD5 of the Android ID followed by Build.SERIAL, written as 32
        // lowercase hex digits. The BigInteger is built with signum 1 so it is never negative, and
        // %032x pads back any leading zeros.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("9774d56d682e549c" + Build.SERIAL).getBytes());
        String expected = String.format("%032x", new BigInteger(1, md5));
        // Two calls must give the same value.
        PlatformHandler.getDeviceID(1);
        PlatformHandler.getDeviceID(1);
        assertEquals(Arrays.asList(expected, expected), lua(1));
    }

    /** The device owner's profile, holding one phone number. */
    public static class ProfileProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, and the row supplies eight
            // values by position, so a projection of any other length makes addRow throw. The last
            // value is args[0], so the query needs at least one selection argument.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only profile URIs get the row; any other URI gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.Profile.CONTENT_URI.toString())) {
                cursor.addRow(new Object[] {"01098765432", 1, "", 2, "01098765432", 1, null, args[0]});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void phoneNumberComesFromLineOneThenTheProfileElseUnknowed() {
        // Line one "01012345678" is answered as is, and "1234" with no profile gives "unknowed".
        // The profile's number fills in once the provider exists. With READ_CONTACTS denied the
        // answer is "unknowed", even though line one is valid again.
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("01012345678");
        PlatformHandler.getPhoneNum(1);
        shadowOf(telephony).setLine1Number("1234");
        PlatformHandler.getPhoneNum(2);
        // Registering under ContactsContract.AUTHORITY routes the handler's profile query to
        // ProfileProvider.
        Robolectric.setupContentProvider(ProfileProvider.class, ContactsContract.AUTHORITY);
        PlatformHandler.getPhoneNum(3);
        shadowOf(telephony).setLine1Number("01012345678");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_CONTACTS);
        PlatformHandler.getPhoneNum(4);
        assertEquals(Collections.singletonList("01012345678"), lua(1));
        assertEquals(Collections.singletonList("unknowed"), lua(2));
        assertEquals(Collections.singletonList("01098765432"), lua(3));
        assertEquals(Collections.singletonList("unknowed"), lua(4));
    }

    @Test
    public void wifiCheck() {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the wifi network's state changes between the two calls: CONNECTED gives "Yes" and
        // DISCONNECTED gives "No".
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PlatformHandler.checkWifiConnected(1);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        PlatformHandler.checkWifiConnected(2);
        assertEquals(Collections.singletonList("Yes"), lua(1));
        assertEquals(Collections.singletonList("No"), lua(2));
    }

    @Test
    public void copyToClipboard() {
        PlatformHandler.copyToClipboard("abc");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void recordGivesTheWholeSecondsRecorded() throws InterruptedException {
        // Stopping before any recording has started sends nothing to handle 1.
        PlatformHandler.stopRecord(1);
        PlatformHandler.setPackStoragePath(game.getFilesDir() + "/");
        PlatformHandler.startRecord();
        // The recorder counts on the wall clock.
        Thread.sleep(1200);
        // 1200 ms of recording is answered as "1", the length in whole seconds.
        PlatformHandler.stopRecord(2);
        assertEquals(Collections.emptyList(), lua(1));
        assertEquals(Collections.singletonList("1"), lua(2));
        // After answering, the handler releases handle 2, as the bridge log shows.
        assertTrue(TestSupport.logs("Cocos2dxLuaJavaBridge").contains("releaseLuaFunction 2"));
    }

    @Test
    public void playGivesOkWhenItEndsAndErrorWhenTheFileCannotBePlayed() {
        String voice = game.getFilesDir() + "/lastRecord.caf";
        String broken = game.getFilesDir() + "/broken.caf";
        // The voice file gets a 2000 ms duration with no preparation delay. The broken file makes
        // setting the data source throw the IOException.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreadable"));
        PlatformHandler.playRecord(voice, 1);
        // Nothing is sent while the clip plays. Advancing the main looper by its 2 seconds
        // completes the clip, and "ok" arrives.
        assertEquals(Collections.emptyList(), lua(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.singletonList("ok"), lua(1));
        PlatformHandler.playRecord(broken, 2);
        // The broken file is answered with "error" without advancing the clock.
        assertEquals(Collections.singletonList("error"), lua(2));
        // A failed play leaves the player free, even without the releaseAll that PlatformHandler does first.
        RecordControl.getInstance().playRecord(voice, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.singletonList("ok"), lua(3));
    }

    /**
     * The device's recorder where Robolectric's takes anything: prepare cannot open a file in a
     * missing folder, start needs prepare, and stop fails while no audio has come in yet.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Wall-clock time in milliseconds at which start last ran; stop measures its 100 ms limit
         * from it.
         */
        private long started;

        @Override
        @Implementation
        protected void prepare() {
            // The output file's parent must be an existing folder; otherwise prepare fails before
            // the recorder state changes.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                // The RuntimeException witness lets this call compile without a throws clause,
                // while the erased cast in raise throws the IOException itself.
                DeviceRecorder.<RuntimeException>raise(new IOException("cannot open " + getOutputPath()));
            }
            super.prepare();
        }

        @Override
        @Implementation
        protected void start() {
            // Any state other than prepared, including after a failed prepare, makes start throw.
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException("start before prepare");
            }
            started = System.currentTimeMillis();
            super.start();
        }

        @Override
        @Implementation
        protected void stop() {
            // A stop less than 100 ms after start throws, which is what an immediate startRecord
            // followed by stopRecord runs into.
            if (System.currentTimeMillis() - started < 100) {
                throw new RuntimeException("stop failed: no audio yet");
            }
            super.stop();
        }

        /** Lets prepare throw its checked IOException through the shadow's signature. */
        @SuppressWarnings("unchecked")
        private static <E extends Exception> void raise(Exception e) throws E {
            throw (E) e;
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aRecordingThatCannotOpenItsFileOrStopsAtOnceEndsCleanly() {
        // With the missing folder, prepare fails, so nothing records and stop sends nothing to
        // handle 1. With the real folder, the immediate stop fails, yet the handler answers "0"
        // and recording still ends.
        PlatformHandler.setPackStoragePath(game.getFilesDir() + "/missing/");
        PlatformHandler.startRecord();
        assertFalse(RecordControl.getInstance().isRecording());
        PlatformHandler.stopRecord(1);
        PlatformHandler.setPackStoragePath(game.getFilesDir() + "/");
        PlatformHandler.startRecord();
        PlatformHandler.stopRecord(2);
        assertFalse(RecordControl.getInstance().isRecording());
        assertEquals(Collections.emptyList(), lua(1));
        assertEquals(Collections.singletonList("0"), lua(2));
    }

    /**
     * Opens the exit dialog and checks its title, including the leading space, and its message
     * before the caller presses a button. getLatestAlertDialog gives the newest dialog shown.
     */
    private AlertDialog askExit() {
        PlatformHandler.askExitGame(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" 안내", shadowOf(dialog).getTitle().toString());
        assertEquals("게임을 종료 하시겠습니까?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void exitDialogCancelKeepsTheGameConfirmEndsIt() {
        // The positive button keeps the game running. Idling runs any work the click posted before
        // isFinishing is checked.
        AlertDialog dialog = askExit();
        assertEquals("취소", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(game.isFinishing());

        // A second dialog is opened because the click dismissed the first one; its neutral button
        // ends the game.
        dialog = askExit();
        assertEquals("확인", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void switchAccountOnlyRegistersTheHandler() {
        // switchAccount retains and then releases handle 1 without calling it, and
        // setSwitchAccountListener retains handle 2. Neither handle receives a string.
        PlatformHandler.switchAccount(1);
        PlatformHandler.setSwitchAccountListener(2);
        assertTrue(TestSupport.logs("Cocos2dxLuaJavaBridge").containsAll(
                Arrays.asList("retainLuaFunction 1", "releaseLuaFunction 1", "retainLuaFunction 2")));
        assertEquals(Collections.emptyList(), lua(1));
        assertEquals(Collections.emptyList(), lua(2));
    }
}
