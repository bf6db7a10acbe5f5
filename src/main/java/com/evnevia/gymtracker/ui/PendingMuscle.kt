package com.evnevia.gymtracker.ui

/**
 * A picked muscle together with its body part and exercise count.
 */
data class PendingMuscle(
    val muscleId: String,
    val bodyPartId: String,
    val exercises: Int
)
