package com.evnevia.gymtracker.ui

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.core.app.NotificationCompat
import com.evnevia.gymtracker.MainActivity
import com.evnevia.gymtracker.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.sin

/**
 * End-of-rest alerts that keep working with the app backgrounded or the screen
 * off. Each entry of the beep plan is scheduled as its own AlarmManager alarm
 * that fires [RestAlarmReceiver], which plays the tone with USAGE_ALARM audio
 * attributes and vibrates.
 */
object RestAlarm {

    private const val PREFS = "gymtracker_rest"
    private const val KEY_ENABLED = "notify_after_rest"

    /** Whether to arm a background alarm when a rest timer starts (survives restarts). */
    val enabled = MutableStateFlow(false)

    /** While a rest timer runs: wall-clock end time (epoch ms); null when idle. */
    val endAtMs = MutableStateFlow<Long?>(null)

    fun load(context: Context) {
        enabled.value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_ENABLED, false)
    }

    fun setEnabled(context: Context, on: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_ENABLED, on).apply()
        enabled.value = on
        // Turning the alert off while a timer runs cancels that timer's alarms too.
        if (!on) cancel(context)
    }

    /**
     * Cancel any scheduled alarms and clear ALL local rest-timer state (the
     * enabled toggle and the "already asked" flag).
     */
    fun reset(context: Context) {
        cancel(context)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
        enabled.value = false
    }

    /** Whether the OS permission prompt has already been shown (never ask twice). */
    fun permissionAsked(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean("notification_permission_asked", false)

    fun setPermissionAsked(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean("notification_permission_asked", true).apply()
    }

    // Requests are PER ENTRY (0..3): Android treats extras-only intents with the
    // same action/component as the SAME PendingIntent (filterEquals ignores
    // extras), so distinct request codes are what make the four entries cancel
    // individually. Chain order is irrelevant — each entry is its own alarm.
    private fun pending(context: Context, index: Int, beep: RestTimer.Beep?): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            index,
            Intent(context, RestAlarmReceiver::class.java)
                .putExtra(EXTRA_BEEP, beep?.name),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

    /** Arm alarms for a [seconds]-long rest starting now. */
    fun start(context: Context, seconds: Int) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val now = System.currentTimeMillis()
        cancelAlarms(context, am) // also drops any previously armed chain
        RestTimer.beepPlan(seconds).forEachIndexed { index, tick ->
            // setExactAndAllowWhileIdle is gated on SCHEDULE_EXACT_ALARM; fall
            // back to an inexact alarm when exact alarms are not allowed.
            val at = RestTimer.at(now, tick)
            val alarm = pending(context, index, tick.beep)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !am.canScheduleExactAlarms()
            ) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, alarm)
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, alarm)
            }
        }
        endAtMs.value = now + seconds * 1000L
    }

    /** Cancel pending alarms and mark the rest as idle. */
    fun cancel(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        cancelAlarms(context, am)
        endAtMs.value = null
    }

    private fun cancelAlarms(context: Context, am: AlarmManager) {
        for (index in 0 until 4) {
            am.cancel(pending(context, index, null))
        }
    }

    /**
     * Play one beep on the alarm stream and vibrate; on the long beep also
     * clear [endAtMs] and post the "rest complete" notification. [onDone] runs
     * once the tone has finished playing (or failed). Fired by
     * [RestAlarmReceiver] from an alarm broadcast.
     */
    internal fun ring(context: Context, beep: RestTimer.Beep, onDone: () -> Unit = {}) {
        val ms = RestTimer.beepMs(beep)
        // Haptics: best effort, never crash a beep.
        runCatching {
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager)
                    .defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            vibrator.vibrate(VibrationEffect.createOneShot(ms.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        }

        if (beep == RestTimer.Beep.LONG) {
            endAtMs.value = null // rest over
            notifyDone(context)
        }

        // Own thread: synthesize + play + wait out the tone, then report
        // completion through onDone.
        Thread {
            runCatching {
                val sampleRate = 22_050
                val samples = sampleRate * ms / 1000
                val pcm = ShortArray(samples) { i ->
                    // ~10 ms linear fade in/out keeps it click-free.
                    val fade = minOf(1.0, minOf(i, samples - 1 - i) / (sampleRate * 0.01))
                    val v = sin(2.0 * Math.PI * 880.0 * i / sampleRate) * 30_000 * fade
                    v.toInt().toShort()
                }
                val track = AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build(),
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(sampleRate)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build(),
                    )
                    .setBufferSizeInBytes(samples * 2)
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .build()
                track.write(pcm, 0, samples)
                track.play()
                Thread.sleep(ms + 150L) // let the buffer drain before release
                track.release()
            }
            onDone()
        }.start()
    }

    /**
     * "Rest complete" banner on a silent, high-importance channel. Vibration
     * is handled by [ring]. Notification content stays generic.
     */
    private fun notifyDone(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            CHANNEL,
            context.getString(R.string.rest_channel),
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            setSound(null, null) // silent channel
        }
        nm.createNotificationChannel(channel)

        val tap = PendingIntent.getActivity(
            context,
            0,
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.rest_done_title))
            .setContentText(context.getString(R.string.rest_done_text))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .setTimeoutAfter(120_000)
            .build()
        // Posting can fail (e.g. missing notification permission) — never crash a beep.
        runCatching { nm.notify(NOTIFICATION_ID, notification) }
    }

    const val CHANNEL = "rest_timer"

    /** Intent extra naming the [RestTimer.Beep] a chain entry plays. */
    const val EXTRA_BEEP = "beep"
    private const val NOTIFICATION_ID = 4601
}
