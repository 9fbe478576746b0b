/*
 * Starts PushService with different intent extras and checks what the NotificationManager shadow
 * holds afterwards. The tests expect a notification when Title, Content and Key are all present
 * and AppActivity is not in front. They expect none when any of the three is missing or
 * AppActivity is the top activity.
 */
package com.jallatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.monawa.kangta.R;

import java.util.Collections;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Extras come as key and value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
     * The service is created and sent one start command with flags 0 and start ID 1.
     */
    private void start(String... extras) {
        Intent intent = new Intent(app, PushService.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void postsTheNotificationWhileTheAppIsNotInFront() {
        start("Title", "Event", "Content", "Gems for you", "Key", "7");
        // The Key extra "7" becomes the notification ID, and Title and Content become its title
        // and text. Tapping the notification opens AppActivity.
        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Event", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gems for you", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        assertEquals(new ComponentName(app, AppActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void postsNothingWithTheAppInFrontOrAnExtraMissing() {
        // Each of the first three starts leaves out one of Title, Content or Key. The last start
        // has all three, but AppActivity is the top activity of the only running task.
        start("Title", "Event", "Content", "Gems for you");
        start("Title", "Event", "Key", "7");
        start("Content", "Gems for you", "Key", "7");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, AppActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        start("Title", "Event", "Content", "Gems for you", "Key", "7");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
