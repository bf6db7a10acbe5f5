package com.evnevia.gymtracker.ui

/**
 * Rest-timer policy: how long to rest after a set, and when to beep. Pure
 * functions over plain numbers; [RestAlarm] fires the tones from AlarmManager.
 *
 * Rest source order ([resolve]): the user's own rest if within [VALID_RANGE],
 * else the recommended rest if within [VALID_RANGE] ([restFor]), else the
 * default ([DEFAULT_SECONDS] unless given).
 *
 * Beeps: short ones at remaining [WARN_SECONDS]..1 seconds, then a LONG tone
 * at zero.
 */
object RestTimer {

    const val DEFAULT_SECONDS = 90
    const val LONG_MS = 600
    const val SHORT_MS = 150
    const val WARN_SECONDS = 3

    /** Defensive bounds for a rest value (rejects nonsense like 0 or 10h). */
    val VALID_RANGE = 10..900

    /** A single end-of-rest beep. */
    enum class Beep { SHORT, LONG }

    /** Tone duration in milliseconds. */
    fun beepMs(beep: Beep): Int = if (beep == Beep.LONG) LONG_MS else SHORT_MS

    /** The recommended rest if within [VALID_RANGE], else [default]. */
    fun restFor(recommendedSeconds: Int?, default: Int = DEFAULT_SECONDS): Int =
        recommendedSeconds?.takeIf { it in VALID_RANGE } ?: default

    /**
     * The user's rest if within [VALID_RANGE]; else the recommended rest if
     * within [VALID_RANGE]; else [default].
     */
    fun resolve(
        userRest: Int?,
        recommendedSeconds: Int?,
        default: Int = DEFAULT_SECONDS,
    ): Int =
        userRest?.takeIf { it in VALID_RANGE } ?: restFor(recommendedSeconds, default)

    /**
     * Seconds left at wall-clock [nowMs] for a countdown that ends at
     * [endAtMs], rounded UP so the display holds n through its whole n-th
     * second and hits 0 only at the end; 0 once passed.
     */
    fun remainingSeconds(endAtMs: Long, nowMs: Long): Int {
        val remaining = endAtMs - nowMs
        return if (nowMs >= endAtMs) 0 else ((remaining + 999) / 1000).toInt()
    }

    /** "M:SS" for a non-negative second count, e.g. 90 → "1:30", 5 → "0:05". */
    fun label(totalSeconds: Int): String =
        "%d:%02d".format(totalSeconds / 60, totalSeconds % 60)

    /**
     * One end-of-rest beep: when it fires ([offsetMs] after the rest starts)
     * and which tone it plays.
     */
    data class Tick(val offsetMs: Long, val beep: Beep)

    /**
     * Beep plan for a [totalSeconds]-second rest: SHORT beeps at
     * remaining 3,2,1 (skipping any that would land before the rest starts),
     * then a LONG tone at zero. For the 90 s default that's short beeps at
     * 87/88/89 s and a long at 90 s.
     */
    fun beepPlan(totalSeconds: Int): List<Tick> {
        val shorts = (WARN_SECONDS downTo 1)
            .filter { totalSeconds - it >= 1 }
            .map { Tick((totalSeconds - it) * 1000L, Beep.SHORT) }
        return shorts + Tick(totalSeconds * 1000L, Beep.LONG)
    }

    /** Wall-clock time (epoch ms) a [tick] from a rest started at [startEpochMs] fires. */
    fun at(startEpochMs: Long, tick: Tick): Long = startEpochMs + tick.offsetMs

    /** Whether a rest is still running at [nowMs] given its [endAtMs] (null = idle). */
    fun running(endAtMs: Long?, nowMs: Long): Boolean = endAtMs != null && nowMs < endAtMs
}
