package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** An exercise type (strength, cardio); machines, exercises and routines point at it. */
@Entity(tableName = "exercise_type")
data class ExerciseTypeEntity(@PrimaryKey val id: String)
