package com.evnevia.gymtracker.data.db

/** A previous record of an exercise. */
data class PreviousEntry(
    val weId: String,
    val workoutStartedAt: Long,
)
