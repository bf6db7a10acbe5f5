package com.evnevia.gymtracker.data.db

/** One set with its body part, muscle and measured values. */
data class SetFact(
    val setId: String,
    val bodyPartId: String?,
    val muscleId: String?,
    val reps: Double?,
    val weight: Double?,
    val weightUnit: String?,
    val durationS: Double?,
    val distanceM: Double?,
)
