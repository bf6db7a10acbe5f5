/*
 * One set inside a routine exercise, placed by orderIndex, with a mark that defaults to empty.
 */
package com.evnevia.gymtracker.data.db

data class RoutineSetEntity(
    val id: String,
    val routineExerciseId: String,
    val orderIndex: Int,
    val mark: String = "",
)
