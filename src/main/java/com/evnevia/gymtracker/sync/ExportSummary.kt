package com.evnevia.gymtracker.sync

/** Summary of one export. */
data class ExportSummary(
    val id: String,
    val exportedAtMs: Long?,
    val sessionCount: Int,
    val firstSessionMs: Long?,
    val lastSessionMs: Long?,
    val status: String,
)
