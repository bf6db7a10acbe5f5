package com.evnevia.gymtracker.ui

/**
 * Header data for an exercise: its title key, image, measure ids and optional machine.
 */
data class ExerciseHeader(
    val titleKey: String,
    val imageName: String,
    val measureIds: List<String>,
    val machineId: String? = null,
    /** True when this exercise is a variant. */
    val variant: Boolean = false,
)
