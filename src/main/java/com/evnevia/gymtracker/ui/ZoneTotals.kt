package com.evnevia.gymtracker.ui

/**
 * Totals for one body part, with a per-muscle breakdown in muscles.
 */
data class ZoneTotals(
    val bodyPartId: String,
    val sets: Int,
    val volumeKg: Double,
    val muscles: List<MuscleTotals>,
)
