package com.evnevia.gymtracker.ui

/** Per-muscle logged totals: set count and volume in kg. */
data class MuscleTotals(val muscleId: String?, val sets: Int, val volumeKg: Double)
