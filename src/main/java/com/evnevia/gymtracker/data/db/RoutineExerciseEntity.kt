/*
 * Places one exercise in a routine at orderIndex, which exercisesOf sorts by.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "routine_exercises")
data class RoutineExerciseEntity(
    @PrimaryKey val id: String,
    val routineId: String,
    val exerciseId: String,
    val orderIndex: Int,
    val note: String = "",
)
