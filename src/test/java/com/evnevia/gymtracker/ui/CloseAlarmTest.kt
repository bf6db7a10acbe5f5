/*
 * Sets today's weights to close an hour from now, with a 15-minute warning and an open workout. It
 * then checks the alarm time, that firing the alarm posts one notification, and that rescheduling
 * with false cancels it.
 */
package com.evnevia.gymtracker.ui

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The gym-closing warning: armed while a workout is open, fired through its manifest receiver. */
@RunWith(AndroidJUnit4::class)
class CloseAlarmTest {
    @Test fun anOpenWorkoutIsWarnedBeforeTheWeightsClose() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val now = Calendar.getInstance()
        // Minutes since midnight plus 60: at 14:20 that is 860 + 60 = 920.
        val close = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 60
        UserSettings.setSchedule(ctx, Schedule().with(now.get(Calendar.DAY_OF_WEEK), DayHours(weightsClose = close)))
        UserSettings.setCloseWarn(ctx, 15)
        CloseAlarm.reschedule(ctx, true)
        val alarms = shadowOf(ctx.getSystemService(AlarmManager::class.java))
        val alarm = alarms.nextScheduledAlarm!!
        // The alarm is due 15 × 60 000 ms before closing, which is about 45 minutes from now.
        assertEquals(UserSettings.schedule.value.weightsCloseAt(now.timeInMillis)!! - 15 * 60_000L, alarm.triggerAtMs)
        alarm.operation!!.send()
        // Idling the main looper lets the receiver run before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications.size)
        CloseAlarm.reschedule(ctx, false)
        assertNull(alarms.nextScheduledAlarm)
    }
}
