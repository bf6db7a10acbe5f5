package com.evnevia.gymtracker.data.db

/** Proyección mínima de un ejercicio. */
data class ExercisePrimary(
    val exerciseId: String,
    val code: String,
    val typeId: String,
    val machineId: String?,
    val primaryMuscleId: String?,
    val bodyPartId: String?,
    val isActive: Boolean,
)
