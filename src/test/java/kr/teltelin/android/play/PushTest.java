package kr.teltelin.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PushTest extends AppTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * This is a field rather than a constant so a test can change the text between two messages;
     * message reads it each time it builds an intent.
     */
    String price = "할인 소식";

    /** GCM's part: its intent to the app's receiver, which starts GCMIntentService. */
    void gcm(Intent intent) {
        // GCM's intents carry the app's package as their category, so PN is added before
        // broadcasting. idle lets the receiver run before its service start is read.
        app.sendBroadcast(intent.addCategory(PN));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PN + ".GCMIntentService", started.getComponent().getClassName());
        // The started intent goes to a fresh GCMIntentService. Its effects can appear later, so
        // callers wait on them instead of checking at once.
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
    }

    /** A message as GCM delivers it, each value padded as onMessage cuts it. */
    void message(String sort, String img, String date, String time) {
        // In these tests al_sort selects the path. A value of 1 follows the Market switch, 2
        // schedules an alarm at al_date and al_time, and 3 is still shown with Market off. Empty
        // date and time mean the message is shown at once.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("al_sort", "{\"al_sort\":\"" + sort + "\"}")
                .putExtra("title", "{\"title\":\"세일\"}")
                .putExtra("price", "{\"price\":\"" + price + "\"}")
                .putExtra("pp_link", "{\"pp_link\":\"shop.example/sale\"}")
                .putExtra("al_date", "{\"al_date\":\"" + date + "\"}")
                .putExtra("al_time", "{\"al_time\":\"" + time + "\"}");
        // A null image leaves img_url out entirely, so the message takes the path without a
        // picture.
        if (img != null) intent.putExtra("img_url", "{\"img_url\":\"" + img + "\"}");
        gcm(intent);
    }

    List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void registrationReachesTheServerAndUnregistrationToo() throws Exception {
        // Starting the main screen with an email makes the app ask for registration, which shows
        // up as the REGISTER service start. The test then answers as GCM would, with a
        // registration id.
        settings();
        startMain(new Intent().putExtra("email", "buyer@example.com").putExtra("pw", ""));
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());

        gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
        // Waiting on the on-server flag covers the app's round trip to the stub backend. The
        // backend then maps the id to the email given at start.
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
        assertEquals("reg-42", GCMRegistrar.getRegistrationId(app));
        assertEquals("buyer@example.com", stub.devices.get("reg-42"));

        // The unregistered extra takes the unregistration branch. The stored id is cleared, and
        // the app removes the device from the backend.
        gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", PN));
        waitFor(() -> !GCMRegistrar.isRegisteredOnServer(app));
        assertTrue(stub.devices.isEmpty());
        assertEquals("", GCMRegistrar.getRegistrationId(app));
    }

    @Test
    public void aStoredIdNotOnTheServerIsRegisteredByTheMainScreen() throws Exception {
        // An id that is already stored but lacks the on-server flag is sent to the backend by the
        // main screen itself, without any REGISTER round trip.
        app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "reg-7").commit();
        settings();
        startMain(new Intent());
        waitFor(() -> stub.devices.containsKey("reg-7"));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void marketMessagesFollowTheMarketSwitch() {
        message("1", null, "", "");
        waitFor(() -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        assertEquals("세일", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        app.getSystemService(NotificationManager.class).cancelAll();
        // With Market off, the sort 1 message is dropped and only the sort 3 one remains. That
        // gives exactly one notification, and its defaults combine sound and vibration.
        app.getSharedPreferences("ALARM_SETTING", 0).edit().putBoolean("Market", false).commit();
        message("1", null, "", "");
        message("3", null, "", "");
        waitFor(() -> notifications().size() == 1);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notifications().get(0).defaults);
    }

    @Test
    public void socialMessagesAreScheduledAndShownWhenTheAlarmFires() throws Exception {
        // The alarm's trigger time, read back in the default time zone, must match the al_date and
        // al_time fields exactly.
        message("2", null, "2027-03-05", "09:30");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(2027, at.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, at.get(Calendar.MONTH));
        assertEquals(5, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        alarms.peekNextScheduledAlarm().operation.send();
        waitFor(() -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        assertEquals("할인 소식", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse("http://shop.example/sale"), shadowOf(shown.contentIntent).getSavedIntent().getData());
    }

    /**
     * Writes a 17 by 9 PNG under img/app/push, where the tests expect the app to fetch push images
     * from. Width 17 is what the tests read back to prove that this file was used.
     */
    void image() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(17, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        write("img/app/push/winter_sale_banner.png", png.toByteArray());
    }

    int pictureWidth(Notification shown) {
        // A notification without a big picture makes getParcelable return null, and the cast
        // result then throws on getWidth.
        return ((Bitmap) shown.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth();
    }

    @Test
    public void aLongImageNameShowsTheBackendsImage() throws Exception {
        image();
        message("1", "winter_sale_banner.png", "", "");
        waitFor(() -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        assertEquals(17, pictureWidth(shown));
        // Opening the notification passes ALARM_CLICK to the main screen, and
        // anOpenedNotificationIsReported checks that the main screen reports it.
        assertTrue(shadowOf(shown.contentIntent).getSavedIntent().getBooleanExtra("ALARM_CLICK", false));
    }

    @Test
    public void aScheduledImageMessageShowsTheImageWhenItFires() throws Exception {
        image();
        message("2", "winter_sale_banner.png", "2027-03-05", "09:30");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        alarms.peekNextScheduledAlarm().operation.send();
        waitFor(() -> notifications().size() == 1);
        assertEquals(17, pictureWidth(notifications().get(0)));
    }

    @Test
    public void aMessageWithoutTitleIsDroppedAndOneWithoutLinkOrDateIsShown() throws Exception {
        Intent sale = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("al_sort", "{\"al_sort\":\"1\"}");
        gcm(sale);
        // Nothing signals that a dropped message has been handled, so the test sleeps and idles
        // before it checks that no notification appeared.
        Thread.sleep(300);
        idle();
        assertTrue(notifications().isEmpty());
        // putExtra adds to the same intent, so the second delivery has sort, title and price but
        // no link, date or time.
        gcm(sale.putExtra("title", "{\"title\":\"세일\"}").putExtra("price", "{\"price\":\"할인 소식\"}"));
        waitFor(() -> notifications().size() == 1);
    }

    @Test
    public void aLaterScheduledMessageBringsItsOwnWords() throws Exception {
        image();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The second message's alarm must lie after this point, so the wait below can tell that
        // the rescheduling has happened.
        long nextYear = new GregorianCalendar(2028, 0, 1).getTimeInMillis();
        // Each pass runs the same sequence, first without an image and then with one, so both
        // notification paths are checked.
        for (String img : new String[] {null, "winter_sale_banner.png"}) {
            price = "할인 소식";
            message("2", img, "2027-03-05", "09:30");
            waitFor(() -> alarms.peekNextScheduledAlarm() != null);
            price = "새 소식";
            message("2", img, "2028-03-05", "09:30");
            waitFor(() -> alarms.peekNextScheduledAlarm().getTriggerAtMs() > nextYear);
            alarms.peekNextScheduledAlarm().operation.send();
            waitFor(() -> notifications().size() == 1);
            // The alarm that fires shows the later message's words, not the first message's.
            assertEquals("새 소식", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
            // Cancelling the alarm and the notifications resets state for the next pass. Otherwise
            // that pass's waits would see the old alarm and notification.
            app.getSystemService(AlarmManager.class).cancel(alarms.peekNextScheduledAlarm().operation);
            app.getSystemService(NotificationManager.class).cancelAll();
        }
    }

    @Test
    public void anOpenedNotificationIsReported() throws Exception {
        // reg-9 is the stored id. Started with ALARM_CLICK, the main screen reports the open to
        // the backend under that id.
        app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "reg-9").commit();
        settings();
        startMain(new Intent().putExtra("ALARM_CLICK", true));
        waitFor(() -> stub.opens.contains("reg-9"));
    }
}
