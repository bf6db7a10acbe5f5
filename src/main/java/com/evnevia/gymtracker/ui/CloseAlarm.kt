package com.evnevia.gymtracker.ui

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.evnevia.gymtracker.MainActivity
import com.evnevia.gymtracker.R

/**
 * "The gym closes soon" warning. While a workout is open, one alarm is armed at today's
 * weights-close time of [UserSettings.schedule] less [UserSettings.closeWarnMin] minutes; it
 * fires [CloseAlarmReceiver], which posts the warning. 0 minutes turns the warning off.
 */
object CloseAlarm {
    private const val PREFS = "gymtracker_close_alarm"
    private const val KEY_OPEN = "workout_open"

    /** Records whether a workout is open, then re-arms the alarm for it. */
    fun reschedule(context: Context, isOpen: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_OPEN, isOpen).apply()
        reschedule(context)
    }

    /** Re-arms the alarm from the saved open state and the current settings. */
    fun reschedule(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarm = pending(context)
        am.cancel(alarm)
        if (!isOpen(context)) return
        val warnMin = UserSettings.closeWarnMin.value
        if (warnMin <= 0) return
        val now = System.currentTimeMillis()
        val at = (UserSettings.schedule.value.weightsCloseAt(now) ?: return) - warnMin * 60_000L
        // A warning time already past today is not armed.
        if (at <= now) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, alarm)
        } else {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, alarm)
        }
    }

    private fun isOpen(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_OPEN, false)

    private fun pending(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, 0, Intent(context, CloseAlarmReceiver::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    /** Posts the warning, if a workout is still open. Fired by [CloseAlarmReceiver]. */
    internal fun warn(context: Context) {
        if (!isOpen(context)) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL, context.getString(R.string.close_channel), NotificationManager.IMPORTANCE_HIGH)
        )
        val tap = PendingIntent.getActivity(
            context, 0,
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.close_warn_title))
            .setContentText(context.getString(R.string.close_warn_text))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        // Posting can fail (e.g. missing notification permission), as with the rest alarm.
        runCatching { nm.notify(NOTIFICATION_ID, notification) }
    }

    const val CHANNEL = "gym_close"
    private const val NOTIFICATION_ID = 4602
}
