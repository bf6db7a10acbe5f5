/*
 * Pairs a routine id with an exercise type id, one link per row.
 */
package com.evnevia.gymtracker.data.db

data class RoutineTypeEntity(
    val routineId: String,
    val exerciseTypeId: String,
)
