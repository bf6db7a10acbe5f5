package com.evnevia.gymtracker.data.db

/**
 * Qué músculos trabaja un ejercicio y con qué rol.
 */
data class ExerciseMuscleEntity(
    val exerciseId: String,
    val muscleId: String,
    val role: String,
)
