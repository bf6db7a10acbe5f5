/*
 * Holds one session's summed strength and cardio figures, as built by sessionTotals.
 */
package com.evnevia.gymtracker.ui

data class SessionTotals(
    val strengthSets: Int,
    val reps: Long,
    val volumeKg: Long,
    val cardioSets: Int,
    val cardioSeconds: Int,
    val cardioMeters: Double,
)
