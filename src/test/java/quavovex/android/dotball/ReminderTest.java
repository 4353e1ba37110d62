/*
 * Tests the reminder chain. Launching stores the start time and sets one RTC alarm a day later
 * with a gap of 1. Each delivery of that alarm shows a notification and sets the next alarm with
 * the gap doubled, up to 32 days. A boot sets the alarm again from the stored start and resets the
 * gap to 1.
 */
package quavovex.android.dotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Driver.resetPrefs();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Asserts exactly one alarm, so a new schedule must replace the old one rather than add a
	 * second.
	 */
	private ScheduledAlarm onlyAlarm() {
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		return alarms.get(0);
	}

	/**
	 * Adds calendar days in the default time zone, which across a daylight-saving change is not
	 * always a multiple of 24 hours.
	 */
	private static long daysAfter(long time, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.add(Calendar.DATE, days);
		return calendar.getTimeInMillis();
	}

	/**
	 * The receiver runs on the main looper, so it is idled after sending.
	 */
	private void deliver(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The gap in days used for the last alarm; 0 when none is stored.
	 */
	private int gap() {
		return SharePrefs.getInt(app, ChangeDayReceiver.SP_KEY_LAST_NOTIFICATION_DAY, 0);
	}

	@Test
	public void remindsADayAfterTheStartThenTwoDaysLater() {
		Driver.launch();
		long start = SharePrefs.getLong(app, SharePrefs.SP_ID_NOTIFICATION_LAST, 0);
		ScheduledAlarm alarm = onlyAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertEquals(daysAfter(start, 1), alarm.triggerAtTime);
		assertEquals(1, gap());

		long before = System.currentTimeMillis();
		// Delivering the alarm's saved intent runs the receiver as if the alarm had fired.
		deliver(shadowOf(alarm.operation).getSavedIntent());
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		Notification reminder = shown.get(0);
		assertEquals(app.getString(R.string.app_name), reminder.tickerText.toString());
		assertEquals(app.getString(R.string.info_notification_title), shadowOf(reminder).getContentTitle().toString());
		// The text is one of three messages; message00 takes one format argument.
		assertTrue(Arrays.asList(app.getString(R.string.info_notification_message00, 0), app.getString(R.string.info_notification_message01),
				app.getString(R.string.info_notification_message02)).contains(shadowOf(reminder).getContentText().toString()));
		assertEquals(R.drawable.icon38_corner, reminder.getSmallIcon().getResId());
		assertTrue(reminder.getLargeIcon() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		ScheduledAlarm next = onlyAlarm();
		// The receiver reads the clock itself, so the next trigger is bounded by two days after
		// the times just before and after the delivery.
		assertTrue(next.triggerAtTime >= daysAfter(before, 2) && next.triggerAtTime <= daysAfter(System.currentTimeMillis(), 2));
		assertEquals(2, gap());
	}

	@Test
	public void theGapStopsDoublingAtThirtyTwoDays() {
		Driver.launch();
		Intent fired = shadowOf(onlyAlarm().operation).getSavedIntent();
		// A gap of 16 doubles to 32 on the next delivery, and a further delivery keeps it at 32.
		SharePrefs.putInt(app, ChangeDayReceiver.SP_KEY_LAST_NOTIFICATION_DAY, 16);
		deliver(fired);
		assertEquals(32, gap());
		long before = System.currentTimeMillis();
		deliver(fired);
		assertEquals(32, gap());
		assertTrue(onlyAlarm().triggerAtTime >= daysAfter(before, 32));
	}

	@Test
	public void afterABootTheAlarmIsADayAfterTheStoredStart() {
		// The start lies ten days back with a gap of 8; the boot alarm still goes one day after
		// that start, even though that time has passed, and the gap falls back to 1.
		long start = daysAfter(System.currentTimeMillis(), -10);
		SharePrefs.putLong(app, SharePrefs.SP_ID_NOTIFICATION_LAST, start);
		SharePrefs.putInt(app, ChangeDayReceiver.SP_KEY_LAST_NOTIFICATION_DAY, 8);
		deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(daysAfter(start, 1), onlyAlarm().triggerAtTime);
		assertEquals(1, gap());
	}
}
