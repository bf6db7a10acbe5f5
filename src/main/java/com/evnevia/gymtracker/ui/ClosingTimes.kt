package com.evnevia.gymtracker.ui

import android.content.Context

/**
 * Progressive close wait. Each finished close's measured duration is
 * recorded on-device; the estimate for the next close is the mean of the
 * last few. [remainingSeconds] counts down to zero and never below.
 */
object ClosingTimes {
    /** Used until a measurement exists. */
    const val DEFAULT_ESTIMATE_S = 35

    /** Step advancement cadence in the overlay (4 steps). */
    const val STEP_MS = 4000L

    private const val PREFS = "gymtracker_closing_times"
    private const val KEEP = 5

    /** Which of the 4 progress steps to show at [elapsedMs] into the wait. */
    fun step(elapsedMs: Long): Int = ((elapsedMs / STEP_MS).toInt()).coerceIn(0, 3) + 1

    /** Next close's estimate: rolling mean of the last few, min 5 s. */
    fun estimateSeconds(measuredMs: List<Long>): Int =
        if (measuredMs.isEmpty()) DEFAULT_ESTIMATE_S
        else ((measuredMs.takeLast(KEEP).average() / 1000.0).toInt()).coerceAtLeast(5)

    /** Remaining whole seconds of [estimateS], floored at 0. */
    fun remainingSeconds(estimateS: Int, elapsedMs: Long): Int =
        (estimateS - (elapsedMs / 1000).toInt()).coerceAtLeast(0)

    /**
     * Stored as comma-joined milliseconds. An unset value splits to a single empty piece, which
     * toLongOrNull drops, so this returns an empty list.
     */
    fun measured(c: Context): List<Long> =
        (c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("ms", "") ?: "")
            .split(",").mapNotNull { it.toLongOrNull() }

    /**
     * Appends, then keeps only the newest KEEP entries, so a sixth record drops the oldest.
     */
    fun record(c: Context, ms: Long) {
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("ms", (measured(c) + ms).takeLast(KEEP).joinToString(","))
            .apply()
    }
}
