/*
 * Creates a routine: checks the visibility, inserts the routine row with a fresh id and timestamp,
 * then writes its exercises, types and zones and returns the id.
 */
package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.data.db.RoutineEntity

suspend fun RoutineRepository.create(visibility: String, ownerId: String, name: String, description: String,
                             exercises: List<PlannedExercise>, types: List<String>, zones: List<String>): String {
    // An unknown visibility throws IllegalArgumentException before anything is written.
    require(visibility in RoutineRepository.VISIBILITIES) { "visibility" }
    val id = newId(); val t = now()
    routineDao.insert(RoutineEntity(id, ownerId, name, description, visibility, null, null, t, t))
    writeContent(id, exercises, types, zones)
    return id
}
