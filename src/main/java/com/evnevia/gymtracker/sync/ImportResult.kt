package com.evnevia.gymtracker.sync

/**
 * Resumen del resultado de una importación.
 */
data class ImportResult(
    val workoutsAdded: Int = 0,
    val workoutsAlreadyThere: Int = 0,
    val routinesAdded: Int = 0,
    val routinesAlreadyThere: Int = 0,
    val conversationsAdded: Int = 0,
    val conversationsAlreadyThere: Int = 0,
    val rowsSkipped: Int = 0,
    val failures: List<String> = emptyList(),
)
