/*
 * Checks where the notifications posted by QFirebaseMessagingService lead. Each test delivers a
 * RemoteMessage, reads notification id 1 from the notification manager's shadow and takes the
 * intent saved in its content intent. The update and marketing paths also launch their target
 * screen with that intent and check what it shows and starts. Data-only messages and unknown click
 * actions are checked to open IntroActivity.
 */
package com.mitetia.qdic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mitetia.qdic.App;
import com.mitetia.qdic.IntroActivity;
import com.mitetia.qdic.MarketingActivity;
import com.mitetia.qdic.R;
import com.mitetia.qdic.UpdateActivity;
import com.mitetia.qdic.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QFirebaseMessagingServiceTest {

    /** Delivers a push message as the host does and returns the intent its notification opens. */
    private Intent deliver(String clickAction, Map<String, String> data) {
        // A new service is set up on each call, so deliver can be called twice within one test.
        QFirebaseMessagingService service = Robolectric.setupService(QFirebaseMessagingService.class);
        // The notification body is the first argument and the click action the second; data
        // carries the extras the target screen reads.
        service.onMessageReceived(new RemoteMessage("topic", new RemoteMessage.Notification("Version 4 is out", clickAction), data));
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message uses notification id 1, so a later message replaces the earlier one.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Version 4 is out", shadowOf(notification).getContentText());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void anUpdateMessageOpensTheUpdateScreenOfTheNewestMessage() {
        deliver("update.activity", Map.of("version", "3.5.0", "details", "Older"));
        // The second message replaces the first, so the saved intent carries version "4.0" and its
        // details rather than the older message's.
        Intent intent = deliver("update.activity", Map.of("version", "4.0", "details", "Faster search"));
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        UpdateActivity screen = controller.get();
        assertTrue(((TextView) screen.findViewById(R.id.activity_update_title)).getText().toString().endsWith("4.0"));
        assertEquals("Faster search", ((TextView) screen.findViewById(R.id.activity_update_details)).getText().toString());

        // The update button opens the store page for the app's own package.
        TestHost.click(screen.findViewById(R.id.activity_update_update));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.mitetia.qdic", store.getDataString());

        // A new screen is built from the same intent so that cancel is tested apart from the
        // update click; cancel finishes the screen.
        screen = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        TestHost.click(screen.findViewById(R.id.activity_update_cancel));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDataOnlyMessageOrAnUnknownActionOpensTheApp() {
        QFirebaseMessagingService service = Robolectric.setupService(QFirebaseMessagingService.class);
        // With a null notification part the message is data only, and it still opens the intro
        // screen.
        service.onMessageReceived(new RemoteMessage("topic", null, Map.of("version", "4.0")));
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());

        // An unknown click action falls back to the same intro screen.
        intent = deliver("other.activity", Map.of());
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aMarketingMessageOpensItsLink() {
        Intent intent = deliver("marketing.activity", Map.of("url", "https://example.com/offer"));
        assertEquals(MarketingActivity.class.getName(), intent.getComponent().getClassName());

        // The marketing screen starts a view intent for its "url" extra and finishes itself as
        // soon as it is set up.
        MarketingActivity screen = Robolectric.buildActivity(MarketingActivity.class, intent).setup().get();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());
        assertTrue(screen.isFinishing());
    }
}
