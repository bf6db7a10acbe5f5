package com.evnevia.gymtracker.ui

/** One exercise block on a routine. */
data class RoutineExerciseUi(
    val name: String,
    val note: String,
    val sets: List<String>,
    val imageName: String = "img_placeholder",
)
