package com.evnevia.gymtracker.data.db

/**
 * @param mark marca visual de la serie ("" por defecto).
 * @param routineSetId serie de la rutina asociada, o null.
 * @param pending serie pendiente de confirmar.
 * @param addedAt momento del alta, o null.
 */
data class ExerciseSetEntity(
    val id: String,
    val workoutExerciseId: String,
    val orderIndex: Int,
    val completedAt: Long?,   // si no es null, la serie está completada
    val mark: String = "",
    val routineSetId: String? = null,
    val pending: Boolean = false,
    val addedAt: Long? = null,
)
