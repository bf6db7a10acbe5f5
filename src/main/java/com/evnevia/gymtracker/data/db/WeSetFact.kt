package com.evnevia.gymtracker.data.db

/** Raw facts of one set of a workout entry, together with the entry's exercise id. */
data class WeSetFact(
    val weId: String,
    val reps: Double?,
    val weight: Double?,
    val weightUnit: String?,
    val durationS: Double?,
    val distanceM: Double?,
    // Empty when the entry has no catalogue exercise.
    val exerciseId: String = "",
)
