/*
 * Pairs a routine id with a body part id, one link per row.
 */
package com.evnevia.gymtracker.data.db

data class RoutineZoneEntity(
    val routineId: String,
    val bodyPartId: String,
)
