/*
 * Plans one exercise by id, with a note and sets, both empty by default.
 */
package com.evnevia.gymtracker.data.repo

data class PlannedExercise(
    val exerciseId: String,
    val note: String = "",
    val sets: List<PlannedSet> = emptyList(),
)
