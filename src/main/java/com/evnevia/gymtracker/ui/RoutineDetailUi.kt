package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.repo.RoutineRow

/** Fully-resolved view of one routine's detail screen. */
data class RoutineDetailUi(
    val row: RoutineRow,
    val exercises: List<RoutineExerciseUi>,
    val types: List<String>,
    val zones: List<String>,
    val myStars: Double?,
    val sharedUsers: Set<String>,
    val sharedGroups: Set<String>,
)
