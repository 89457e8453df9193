/*
 * Checks the daily reminder in three steps. Building the level list must schedule three alarms.
 * Sending one alarm's PendingIntent must post notification 69, which opens the loading screen, and
 * leave three alarms scheduled. Building the list again must cancel that notification.
 * assertThreeAlarms holds the checks run before and after the alarm fires.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import welnonix.sandboxpixel.colorbynumberscute.welnonixActivity.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the level list arms three daily alarms; the alarm's broadcast reminds and re-arms. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final String WAKEUP = "android.intent.com.welnonix.sandboxpixel.colorbynumberscute.ACTION_WAKEUP";

    /**
     * Needs exactly three alarms, each in the future at minute 30, with hours 7, 11 and 20 in the
     * default time zone. The hours go into a set, so their order is free, but a repeated hour
     * shrinks the set and fails.
     */
    private static void assertThreeAlarms(List<ScheduledAlarm> alarms) {
        assertEquals(3, alarms.size());
        Set<Integer> hours = new HashSet<>();
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(WAKEUP, shadowOf(alarm.operation).getSavedIntent().getAction());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(30, at.get(Calendar.MINUTE));
            hours.add(at.get(Calendar.HOUR_OF_DAY));
        }
        assertEquals(new HashSet<>(Arrays.asList(7, 11, 20)), hours);
    }

    @Test
    public void alarmsRemindAndRearm() throws Exception {
        LevelListTest.reset();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildActivity(CLevelSelectActivity.class).setup();
        assertThreeAlarms(shadowOf(alarms).getScheduledAlarms());

        // the alarm goes off: its broadcast reaches the manifest's receiver
        shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
        // Runs the delivered broadcast on the main looper so the notification exists before it is
        // read.
        ShadowLooper.idleMainLooper();
        Notification note = shadowOf(notes).getNotification(69);
        assertTrue(shadowOf(note.contentIntent).isActivity());
        assertEquals(CLoadingActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        // Still exactly three, so firing re-arms the alarms without adding to them.
        assertThreeAlarms(shadowOf(alarms).getScheduledAlarms());

        // opening the list clears the reminder
        Robolectric.buildActivity(CLevelSelectActivity.class).setup();
        // The second level-list activity was built after the notification was posted, so it must
        // have removed it.
        assertNull(shadowOf(notes).getNotification(69));
    }
}
