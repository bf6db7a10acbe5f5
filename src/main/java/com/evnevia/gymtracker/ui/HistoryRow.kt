package com.evnevia.gymtracker.ui

/** One history row. */
data class HistoryRow(
    val workoutId: String,
    val icon: String,
    val startedAt: Long,
    val endedAt: Long?,
    val exercises: Int = 0,
    val totals: SessionTotals = sessionTotals(emptyList()),
    val awards: List<String> = emptyList(),
)
