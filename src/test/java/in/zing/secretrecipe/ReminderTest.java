/*
 * Robolectric tests for the reminder alarm, with the JVM default time zone moved so that the local
 * hour is whatever each test needs. fireAlarm() fires the next scheduled alarm and runs each
 * ApplicationService start it queued. Tests then look for event reminders under notification id 1,
 * found by title through reminder(), and membership expiry alerts under id 11. Events are written
 * through DBAdapter and listed as title and column-4 pairs, which the tests expect to read 0
 * before a reminder and 1 after. @Before sets midday and @After restores the saved zone, because
 * TimeZone.setDefault affects every later test.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;

public class ReminderTest extends AppTestBase {

    private TimeZone savedZone;

    /** Reminders go out from 09:00 to 21:59: run where the local time is now midday. */
    @Before
    public void midday() {
        savedZone = TimeZone.getDefault();
        localHour(12);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private static void localHour(int hour) {
        // Picks a whole-hour UTC offset from -12 to +11 that makes the local hour equal hour: at
        // 15:00 UTC and hour 12, floorMod(12 - 15 + 12, 24) - 12 = 9 - 12 = -3, giving UTC-03:00,
        // where it is 12:00.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Fires the reminder alarm and runs the service it starts, as the system would. */
    private static void fireAlarm() {
        // The alarm's PendingIntent only queues a service start; the loop below runs it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        alarms().fireAlarm(alarm);
        Intent it;
        while ((it = shadowOf(app()).getNextStartedService()) != null) {
            if (ApplicationService.class.getName().equals(it.getComponent().getClassName())) {
                // Runs onCreate and then onStartCommand with flags 0 and start id 1.
                Robolectric.buildService(ApplicationService.class, it).create().startCommand(0, 1);
            }
        }
        idle();
    }

    /**
     * The date is computed in the default zone, so it follows whatever localHour() set.
     */
    private static String day(String pattern, int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /**
     * Column 1 holds the title and column 4 the value the tests expect to change from 0 to 1 once
     * an event is reminded.
     */
    private static List<String> events() {
        DBAdapter db = new DBAdapter(app());
        db.open();
        List<String> out = new ArrayList<>();
        Cursor c = db.getEvents();
        while (c.moveToNext()) out.add(c.getString(1) + "|" + c.getString(4));
        c.close();
        db.close();
        return out;
    }

    private static void addEvent(String title, int inDays) {
        DBAdapter db = new DBAdapter(app());
        db.open();
        // The event date is inDays after today's local date, in MM/dd/yyyy form.
        db.InsertEvent(title, "", day("MM/dd/yyyy", inDays), 7, 0);
        db.close();
    }

    /** The event reminder (id 1) shown for the event with this title, null when none is. */
    private static Notification reminder(String title) {
        for (StatusBarNotification s : notifications().getActiveNotifications()) {
            // Matched on id 1 and on the title followed by a space, since a reminder title is the
            // event title, spaces, then the date.
            if (s.getId() == 1 && s.getNotification().extras.getString(Notification.EXTRA_TITLE).startsWith(title + " ")) {
                return s.getNotification();
            }
        }
        return null;
    }

    /** What the loyalty dashboard stores of the server's expiry date. */
    private static void membershipExpires(int inDays) {
        String date = day("yyyy-MM-dd", inDays);
        new Common_Preferences(app()).writeRegisteredDate(date);
        DBAdapter db = new DBAdapter(app());
        db.open();
        // A negative insert result is taken to mean the row exists, and the date is updated
        // instead, so a test can call this twice.
        if (db.InsertExpiryInfo("imei", date) < 0) db.updateExpiryDate("imei", date);
        db.close();
    }

    @Test
    public void firstStartStoresTheEventsAndTheAlarmRemindsOfADueOne() {
        launch(null);
        List<String> stored = events();
        // First start stores seven built-in events, Christmas among them, none yet marked.
        assertEquals(7, stored.size());
        assertTrue(stored.contains("Christmas|0"));

        addEvent("Anniversary", 7);
        fireAlarm();

        Notification n = reminder("Anniversary");
        // The title is the event title, three spaces and the date in M/d/yyyy; the text is built
        // from the title, and the event is now marked 1.
        assertEquals("Anniversary   " + day("M/d/yyyy", 7), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Give Anniversary Gift", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(events().contains("Anniversary|1"));

        // The notification's saved intent opens the event screen, which lists the event and starts
        // the landing activity on back.
        EventNotification_Activity screen = Robolectric.buildActivity(EventNotification_Activity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals(day("M/d/yyyy", 7), ((TextView) screen.findViewById(R.id.txt_EventNotificationDate)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.notification_listView);
        assertEquals("Anniversary ", ((TextView) list.getChildAt(0).findViewById(R.id.txt_notification)).getText().toString());
        screen.onBackPressed();
        assertEquals(LandingPage_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEventIsRemindedOnceAndOnlyInTheDay() {
        launch(null);
        addEvent("Anniversary", 7);
        // At 23:00 the alarm must stay silent and leave the event unmarked.
        localHour(23);
        fireAlarm();
        assertNull(reminder("Anniversary"));
        assertTrue(events().contains("Anniversary|0"));

        localHour(12);
        fireAlarm();
        assertNotNull(reminder("Anniversary"));
        // Once the event is marked, a third firing after cancelling must not remind again.
        notifications().cancelAll();
        fireAlarm();
        assertNull(reminder("Anniversary"));

        // a week before New Year is still in December
        assertTrue(new Common_Functions(app()).isNeedToNotify(7, "1/1/2027", "12/25/2026"));
    }

    @Test
    public void remindersOfTwoDaysBothStayAndEachOpensItsOwnEvent() {
        launch(null);
        // today, then the same hour of tomorrow: the zone 24 hours further east
        int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Gives an offset from -24 to -1 where the local hour is 12, or 13 when UTC is itself 12,
        // because hour 12 would give -24, beyond GMT-23. At 15:00 UTC this is floorMod(-3, 24) -
        // 24 = -3; offset + 24 = +21 is the same hour one calendar day later.
        int offset = Math.floorMod((utc == 12 ? 13 : 12) - utc, 24) - 24;
        // %+03d gives a signed two-digit hour, such as GMT-03:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        addEvent("Anniversary", 7);
        addEvent("Birthday", 8);
        // Anniversary is seven days away on the first day and Birthday on the second, so each
        // firing reminds one event, and both reminders must stay.
        fireAlarm();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset + 24)));
        fireAlarm();

        // Each reminder's intent must carry its own title extra, not that of the latest reminder
        // posted.
        assertEquals("Anniversary ", shadowOf(reminder("Anniversary").contentIntent).getSavedIntent().getStringExtra("title"));
        assertEquals("Birthday ", shadowOf(reminder("Birthday").contentIntent).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void anEventAYearAwayIsNotRemindedAWeekBefore() {
        launch(null);
        // Seven days ahead but a year later: the day and month match a week out, yet the event
        // must stay at 0.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 7);
        c.add(Calendar.YEAR, 1);
        DBAdapter db = new DBAdapter(app());
        db.open();
        db.InsertEvent("Anniversary", "", new SimpleDateFormat("MM/dd/yyyy").format(c.getTime()), 7, 0);
        db.close();
        fireAlarm();
        assertTrue(events().contains("Anniversary|0"));
    }

    @Test
    public void expiringMembershipIsRemindedOnceWithinFiveDays() {
        launch(null);
        // Six days out is beyond the five-day window, so no notification 11 may appear.
        membershipExpires(6);
        fireAlarm();
        assertNull(shadowOf(notifications()).getNotification(11));

        // Three days out raises Expiry Alert, with the expiry date in its text.
        membershipExpires(3);
        fireAlarm();
        Notification n = shadowOf(notifications()).getNotification(11);
        assertEquals("Expiry Alert!", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains(day("yyyy-MM-dd", 3)));

        // After cancelling, the alert must not be shown again.
        notifications().cancelAll();
        fireAlarm();
        assertNull(shadowOf(notifications()).getNotification(11));
    }

    @Test
    public void rebootSchedulesTheReminderAlarmAgain() {
        // No activity is launched in this test, so no alarm exists before the boot broadcast.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The boot receiver must schedule an alarm repeating every 20000 ms whose PendingIntent
        // starts ApplicationService.
        assertEquals(20000, alarm.interval);
        assertEquals(ApplicationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
