/*
 * Feeds data bundles to MyFirebaseMessagingService.onMessageReceived and reads what it posts
 * through Robolectric's shadow NotificationManager. Keys that start with "gcm.n." form the
 * message's notification block. A title from that block wins over the plain "title" key, the body
 * falls back to the data, and a message with no title posts nothing.
 */
package com.lorlatia.voltratv.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * setupService creates the service and runs its onCreate. JUnit builds a new test instance for
     * each test, so each test starts with a fresh service and an empty notification list.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.setupService(MyFirebaseMessagingService.class);

    /**
     * Taken from the service's own context, so the shadow sees what the service posts.
     */
    private final NotificationManager manager =
            (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

    private ShadowNotificationManager notifications() {
        return Shadows.shadowOf(manager);
    }

    @Test
    public void messageWithTitleAndBodyPostsNotificationThatOpensTheApp() {
        Bundle data = new Bundle();
        data.putString("title", "New episode");
        data.putString("body", "Season 2 is out");
        service.onMessageReceived(new RemoteMessage(data));

        // Exactly one notification is posted for one message.
        assertEquals(1, notifications().size());
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("New episode", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Season 2 is out", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel the notification names must exist in the manager.
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        // Tapping the notification must open SplashActivity: the PendingIntent's saved intent
        // names that class.
        assertEquals("com.lorlatia.voltratv.SplashActivity",
                Shadows.shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationBlockWinsAndDataFillsWhatIsMissing() {
        Bundle data = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as carrying a notification block, so "gcm.n.title"
        // is read as its title.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "From notification");
        data.putString("title", "From data");
        data.putString("body", "Body from data");
        service.onMessageReceived(new RemoteMessage(data));

        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("From notification", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The block has no "gcm.n.body", so the body comes from the data's "body".
        assertEquals("Body from data", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void messageWithoutTitlePostsNothing() {
        Bundle data = new Bundle();
        data.putString("body", "Season 2 is out");
        service.onMessageReceived(new RemoteMessage(data));

        // A body alone is not enough to post anything.
        assertTrue(notifications().getAllNotifications().isEmpty());
    }
}
