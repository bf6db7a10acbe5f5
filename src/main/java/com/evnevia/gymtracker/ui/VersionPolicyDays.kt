package com.evnevia.gymtracker.ui

/** Days left of the 35-day grace period; never below 0. */
internal object VersionPolicyDays {
    /**
     * E.g. days 10 gives 25; days 40 gives 0, not -5.
     */
    fun left(days: Int): Int = (35 - days).coerceAtLeast(0)
}
