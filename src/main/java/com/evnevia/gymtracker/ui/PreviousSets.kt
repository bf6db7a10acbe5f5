package com.evnevia.gymtracker.ui

/**
 * fromRoutine defaults to false, so real past sessions can omit it.
 */
data class PreviousSets(
    val startedAt: Long,
    val sets: List<SetUi>,
    val fromRoutine: Boolean = false, // true = routine target, not a real past session
)
