package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.repo.PlannedExercise

/**
 * In-flight routine being created/edited. Adding an exercise appends into
 * [exercises] and merges its type and body part into [types]/[zones].
 */
data class RoutineDraft(
    val key: String? = null,
    val name: String = "",
    val description: String = "",
    val exercises: List<PlannedExercise> = emptyList(),
    val types: Set<String> = emptySet(),
    val zones: Set<String> = emptySet(),
)
