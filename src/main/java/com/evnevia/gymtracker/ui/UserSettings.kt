package com.evnevia.gymtracker.ui

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * User preferences observed by the UI: default rest, optional trackers, measurement source
 * and schedule. Seeded from [load].
 */
object UserSettings {
    /**
     * Renaming this file or any key below leaves earlier saved settings unread.
     */
    private const val PREFS = "gymtracker_settings"

    /** Measurement source: automatic. */
    const val SRC_AUTO = "auto"
    /** Measurement source: device / wrist. */
    const val SRC_DEVICE = "device"
    /** Measurement source: VPT estimate. */
    const val SRC_VPT = "vpt"
    /** Measurement source: app only. */
    const val SRC_APP = "app"

    /** Default rest in seconds when no value is stored. */
    const val DEFAULT_REST = 90

    /** Default history window in weeks. */
    const val DEFAULT_HISTORY_WEEKS = 2

    /** Max history window in weeks. */
    const val MAX_HISTORY_WEEKS = 4

    /** Default rest per series. */
    val restDefault = MutableStateFlow(DEFAULT_REST)

    /** Completed weeks shown in history in addition to the current one. 0 = current week only. */
    val historyWeeks = MutableStateFlow(DEFAULT_HISTORY_WEEKS)

    /** Does the user have a (wrist) watch? Optional tracker. */
    val hasWatch = MutableStateFlow(false)

    /**
     * Sub-switch of hasWatch: watch reminder.
     * Only takes effect when hasWatch is ON — see [watchReminderOn].
     */
    val watchRemind = MutableStateFlow(true)

    /** Device kcal toggle. */
    val deviceKcal = MutableStateFlow(false)

    /**
     * Measurement source preference: [SRC_AUTO], [SRC_DEVICE], [SRC_VPT] or [SRC_APP].
     */
    val kcalSource = MutableStateFlow(SRC_AUTO)

    /** Training schedule; stored in encoded form. */
    val schedule = MutableStateFlow(Schedule())

    /** Warning lead time in minutes, used when rescheduling [CloseAlarm]. */
    val closeWarnMin = MutableStateFlow(10)

    private fun Context.prefs(): SharedPreferences =
        getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Until this runs, each flow holds its declared default. Keys here must match the setters'
     * keys, or saved values are silently ignored.
     */
    fun load(c: Context) {
        val p = c.prefs()
        // A stored value outside RestTimer.VALID_RANGE is clamped on load, matching
        // setRestDefault.
        restDefault.value = p.getInt("rest_default", DEFAULT_REST).coerceIn(RestTimer.VALID_RANGE)
        // Coerced to 0..MAX_HISTORY_WEEKS, so a value written by other means can't exceed the cap.
        historyWeeks.value = p.getInt("history_weeks", DEFAULT_HISTORY_WEEKS).coerceIn(0, MAX_HISTORY_WEEKS)
        hasWatch.value = p.getBoolean("has_watch", false)
        watchRemind.value = p.getBoolean("watch_remind", true)
        deviceKcal.value = p.getBoolean("device_kcal", false)
        // getString can return null for a stored null, so SRC_AUTO is the fallback in both cases.
        kcalSource.value = p.getString("kcal_source", SRC_AUTO) ?: SRC_AUTO
        schedule.value = Schedule.decode(p.getString("schedule", null))
        closeWarnMin.value = p.getInt("close_warn_min", 10)
    }

    fun setRestDefault(c: Context, s: Int) {
        val v = s.coerceIn(RestTimer.VALID_RANGE)
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        c.prefs().edit().putInt("rest_default", v).apply()
        restDefault.value = v
    }

    fun setHistoryWeeks(c: Context, w: Int) {
        // History window capped at MAX_HISTORY_WEEKS.
        val v = w.coerceIn(0, MAX_HISTORY_WEEKS)
        c.prefs().edit().putInt("history_weeks", v).apply()
        historyWeeks.value = v
    }

    fun setHasWatch(c: Context, on: Boolean) {
        c.prefs().edit().putBoolean("has_watch", on).apply()
        hasWatch.value = on
    }

    fun setWatchRemind(c: Context, on: Boolean) {
        c.prefs().edit().putBoolean("watch_remind", on).apply()
        watchRemind.value = on
    }

    fun setDeviceKcal(c: Context, on: Boolean) {
        c.prefs().edit().putBoolean("device_kcal", on).apply()
        deviceKcal.value = on
    }

    fun setKcalSource(c: Context, s: String) {
        c.prefs().edit().putString("kcal_source", s).apply()
        kcalSource.value = s
    }

    fun setSchedule(c: Context, s: Schedule) {
        c.prefs().edit().putString("schedule", s.encode()).apply()
        schedule.value = s
        // Called after the new schedule is both saved and published.
        CloseAlarm.reschedule(c)
    }

    fun setCloseWarn(c: Context, m: Int) {
        // Both the stored and the published value are clamped to 0..120 minutes, e.g. 150 becomes
        // 120 and -5 becomes 0.
        c.prefs().edit().putInt("close_warn_min", m.coerceIn(0, 120)).apply()
        closeWarnMin.value = m.coerceIn(0, 120)
        CloseAlarm.reschedule(c)
    }

    /**
     * Effective watch reminder — master toggle ([hasWatch]) AND sub-switch ([watchRemind]).
     */
    fun watchReminderOn(): Boolean = hasWatch.value && watchRemind.value

    // --- per-user exercise rests ---

    private fun Context.restPrefs() =
        getSharedPreferences("gymtracker_rest_user", Context.MODE_PRIVATE)

    /** User-specific rest for [code] of [userId] in seconds, or null. */
    fun userRest(c: Context, userId: String, code: String): Int? =
        c.restPrefs().getInt("$userId|$code", 0).takeIf { it > 0 }

    /** Set user-specific rest for [code] (of [userId]). */
    fun setUserRest(c: Context, userId: String, code: String, s: Int) {
        // One entry per user and code pair, keyed "userId|code". A stored 0 or a missing key reads
        // back as null in userRest.
        c.restPrefs().edit().putInt("$userId|$code", s.coerceIn(RestTimer.VALID_RANGE)).apply()
    }
}
