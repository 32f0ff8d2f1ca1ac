/*
 * Robolectric tests that launch the game's MainActivity before each case and check its modules
 * through what they leave behind: the app-status flag, started services, scheduled alarms, posted
 * notifications, log lines and AppsFlyer's stored data. Several cases stop the activity to put the
 * app in the background. Some clear a module's mainActivity field to act like a process started
 * without the game. Helpers find exact log lines by tag, poll AppsFlyer's data, and deliver GCM
 * messages to the listener service.
 */
package com.privinia.external_asiasoft_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerProperties;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.google.firebase.iid.FirebaseInstanceId;
import com.privinia.external_appcheckstatus.Main.AppStatus;
import com.privinia.external_gcm.MyGcmListenerService;
import com.privinia.external_gcm.MyInstanceIdListenerService;
import com.privinia.external_gcm.RegistrationIntentService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GameModulesTest {
    private ActivityController<MainActivity> game;
    private Application app;

    @Before
    public void launch() {
        // setup takes the activity through create, start, resume and visible, so each test starts
        // with the game in the foreground.
        game = Robolectric.buildActivity(MainActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    private boolean logged(String tag, String message) {
        // Compares the whole message exactly; a log line that only contains the text does not
        // match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** AppsFlyer works on its own threads: waits until what it keeps holds the text. */
    private void awaitAppsFlyer(String text) throws Exception {
        // Polls up to 100 times with a 50 ms sleep each, about five seconds, and idles the main
        // looper between tries so posted work can run.
        for (int i = 0; i < 100; i++) {
            // String.valueOf turns a missing uninstall token into "null" instead of throwing. The
            // cached request files are appended after it, so one search covers both.
            StringBuilder data = new StringBuilder(String.valueOf(AppsFlyerProperties.getInstance().getString("afUninstallToken")));
            File[] requests = new File(app.getFilesDir(), "AFRequestCache").listFiles();
            // listFiles returns null while the cache folder does not exist, and the loop treats
            // that as no files.
            for (int r = 0; requests != null && r < requests.length; r++) {
                data.append(new String(Files.readAllBytes(requests[r].toPath()), "UTF-8"));
            }
            if (data.indexOf(text) >= 0) return;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("AppsFlyer does not hold " + text);
    }

    private void gcmMessage(String from, String title, String body) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", from);
        if (title != null) message.putExtra("title", title);
        if (body != null) message.putExtra("body", body);
        // startCommand calls onStartCommand with flags 0 and start ID 1, giving the service the
        // built Intent as if GCM had delivered it.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void startLoadsModulesRegistersGcmAndCountsTheTapjoySession() {
        assertNotNull(MainActivity._appsflyer);
        assertNotNull(MainActivity._localpush);
        assertEquals(AppStatus.FOREGROUND, com.privinia.external_appcheckstatus.Main.appStatus);
        // The first service started during launch must be the GCM registration service.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
        assertTrue(logged("afw.playpark.toykart.MainActivity", "Successed login Tapjoy"));
        assertTrue(logged("Tapjoy", "session start"));
        // Pausing and stopping the only started activity must switch the status back to
        // background.
        game.pause().stop();
        assertTrue(logged("Tapjoy", "session end"));
        assertEquals(AppStatus.BACKGROUND, com.privinia.external_appcheckstatus.Main.appStatus);
    }

    @Test
    public void pushSwitchDefaultsOnAndIsReadFromEitherContext() {
        assertTrue(MainActivity.GetPushPreferencesMainActivityContext());
        // Written without any context, then read through both the application context and the
        // activity, which must agree.
        MainActivity.SetPushPreferences(false);
        assertFalse(MainActivity.GetPushPreferences(app));
        assertFalse(MainActivity.GetPushPreferencesMainActivityContext());
    }

    @Test
    public void localNotificationIsScheduledCancelledAndShownInTheBackground() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        // Id 7 is set twice and id 8 once. Cancelling 99, which was never set, must not fail, and
        // cancelling 8 must leave a single alarm that carries the second text for id 7.
        MainActivity.SetNotification(7, 60000, "Energy", "Your energy is 90%");
        MainActivity.SetNotification(7, 60000, "Energy", "Your energy is full");
        MainActivity.SetNotification(8, 90000, "Gift", "A gift is waiting");
        MainActivity.CancelNotification(99);
        MainActivity.CancelNotification(8);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The trigger time must fall 60000 ms after some moment between before and now, so the
        // delay counts from the call.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        assertEquals(com.privinia.external_localpush.Main.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        game.pause().stop();
        com.privinia.external_localpush.Main.mainActivity = null; // as in a process started for the alarm
        // Firing the alarm's PendingIntent in the background, without the activity reference, must
        // still post notification 7.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications().getNotification(7);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
        // The small icon must be the drawable named push_icon, looked up by name in the app's
        // package.
        assertEquals(app.getResources().getIdentifier("push_icon", "drawable", app.getPackageName()), shown.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void localNotificationIsDroppedWhenSwitchedOffOrInFront() throws Exception {
        Intent alarm = new Intent(app, com.privinia.external_localpush.Main.class).putExtra("id", 3).putExtra("title", "T").putExtra("message", "M");
        // The first delivery arrives while the game is in front, and the second after the push
        // switch is off; neither may post a notification.
        new com.privinia.external_localpush.Main().onReceive(app, alarm);
        game.pause().stop();
        MainActivity.SetPushPreferences(false);
        new com.privinia.external_localpush.Main().onReceive(app, alarm);
        assertEquals(0, notifications().size());
    }

    @Test
    public void gcmRegistrationSubscribesBothTopicsAndRunsAgainOnTokenRefresh() {
        com.privinia.external_gcm.Main.mainActivity = null; // as in a process started for the service
        // handleIntent runs the service's work synchronously, so the topic subscriptions are in
        // place before the assertions read them.
        Robolectric.buildIntentService(RegistrationIntentService.class).create().handleIntent();
        String token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        assertEquals(token, GcmPubSub.getInstance(app).getSubscriber("/topics/notice-for-all"));
        assertEquals(token, GcmPubSub.getInstance(app).getSubscriber("/topics/news"));

        shadowOf(app).clearStartedServices();
        // A token refresh must start the registration service again; clearing the started services
        // first makes that start visible.
        Robolectric.buildService(MyInstanceIdListenerService.class).create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void gcmNoticeBecomesANotificationAndNewsGoesToTheGameWithItsFlag() {
        game.pause().stop();
        // A notice on the notice-for-all topic must become notification 0.
        gcmMessage("/topics/notice-for-all", "Maintenance", "Servers restart at 3:00");
        Notification shown = notifications().getNotification(0);
        assertEquals("Servers restart at 3:00", shown.extras.getString(Notification.EXTRA_TEXT));

        // Pairs each title with the flag the game must receive. Matching is case-sensitive, so
        // "multi" must map to 0, not 2.
        String[][] flags = {{"Betting", "1"}, {"Multi", "2"}, {"Event", "3"}, {"multi", "0"}};
        for (String[] flag : flags) {
            gcmMessage("/topics/news", flag[0], "Hi, all");
            assertTrue(flag[0], logged("Unity", "UnitySendMessage poMain.enqueue_notice(" + flag[1] + ",Hi, all)"));
        }
    }

    @Test
    public void gcmMessageIsDroppedWhenIncompleteUnknownSwitchedOffOrInFront() {
        // Sent while the game is still in front.
        gcmMessage("/topics/notice-for-all", "In front", "body");
        game.pause().stop();
        // Each of the next calls covers one drop case: missing title, missing body, unknown topic,
        // no game activity, then the switch off for both topics.
        gcmMessage("/topics/notice-for-all", null, "body");
        gcmMessage("/topics/notice-for-all", "title", null);
        gcmMessage("/topics/other", "Other", "body");
        com.privinia.external_gcm.Main.mainActivity = null; // as in a process started for the message
        gcmMessage("/topics/notice-for-all", "No game", "body");
        MainActivity.SetPushPreferences(false);
        gcmMessage("/topics/notice-for-all", "Off", "body");
        gcmMessage("/topics/news", "Event", "Off");
        assertEquals(0, notifications().size());
        // Dropped news must not reach the game either.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }

    @Test
    public void firebaseTokenRefreshHandsTheTokenToAppsFlyer() throws Exception {
        com.privinia.external_appsflyer.Main.mainActivity = null; // as in a process started for the service
        Robolectric.buildService(com.privinia.external_appsflyer.Main.class).create().startCommand(0, 1);
        awaitAppsFlyer(FirebaseInstanceId.getInstance().getToken());
    }

    @Test
    public void analyticsEventsReachAppsFlyerWithTheirValues() throws Exception {
        MainActivity.AppsFlyer_Login();
        MainActivity.AppsFlyer_Tutorial("t1");
        MainActivity.AppsFlyer_Purchase(120, "gem", "gem_100", "THB");
        MainActivity.AppsFlyer_Level("5");
        MainActivity.AppsFlyer_Update("1.0", "1.1");
        // Event names appear as plain JSON fields, while event values sit inside an escaped JSON
        // string, which is why the value patterns below contain backslash-escaped quotes.
        awaitAppsFlyer("\"eventName\":\"af_login\"");
        awaitAppsFlyer("\"eventName\":\"af_tutorial_completion\"");
        awaitAppsFlyer("af_tutorial_id\\\":\\\"t1");
        // Revenue 120 must appear as a number without quotes.
        awaitAppsFlyer("af_revenue\\\":120");
        awaitAppsFlyer("\"eventName\":\"af_purchase\"");
        awaitAppsFlyer("\"eventName\":\"af_level_achieved\"");
        awaitAppsFlyer("af_new_version\\\":\\\"1.1");
    }

    @Test
    public void tapjoyPurchaseIsTracked() {
        MainActivity.TrackPurchase("gem_100", "THB", 35.0, "summer");
        // The expected log line lists product, price, currency and campaign in that order, with
        // the price printed as a Java double, so 35.0 becomes "35.0".
        assertTrue(logged("Tapjoy", "trackPurchase gem_100 35.0 THB campaign summer"));
    }

    @Test
    public void testLogs() {
        MainActivity.Test();
        assertTrue(logged("afw.playpark.toykart.MainActivity", "Test()"));
    }
}
