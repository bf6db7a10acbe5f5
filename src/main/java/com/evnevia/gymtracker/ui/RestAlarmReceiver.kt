package com.evnevia.gymtracker.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Plays the [RestTimer.Beep] named by an alarm's [RestAlarm.EXTRA_BEEP] extra;
 * intents without a valid beep name are ignored.
 */
class RestAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val beep = runCatching {
            RestTimer.Beep.valueOf(intent.getStringExtra(RestAlarm.EXTRA_BEEP).orEmpty())
        }.getOrNull() ?: return
        // Keep the broadcast alive until RestAlarm has finished playing the
        // tone on its own thread; finish() releases it.
        val pending = goAsync()
        RestAlarm.ring(context, beep) { pending.finish() }
    }
}
