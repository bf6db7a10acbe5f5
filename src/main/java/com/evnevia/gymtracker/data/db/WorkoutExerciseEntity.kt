/*
 * Record linking one exercise to one workout, with its order index, start timestamp and optional
 * end timestamp and routine-exercise link.
 */
package com.evnevia.gymtracker.data.db

/**
 * As a data class, equality and copy() cover all seven fields, routineExerciseId included.
 */
data class WorkoutExerciseEntity(
    val id: String,
    val workoutId: String,
    val exerciseId: String,
    val orderIndex: Int,
    val startedAt: Long,
    val endedAt: Long?,
    val routineExerciseId: String? = null,
)
