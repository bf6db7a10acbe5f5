package com.evnevia.gymtracker.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Fired by [CloseAlarm]'s alarm: posts the gym-closing warning. */
class CloseAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The process may have started just for this alarm, so the settings are loaded first.
        UserSettings.load(context)
        CloseAlarm.warn(context)
    }
}
