/*
 * Holds one exercise's list entry: its ids and optional machine, muscle and body-part references,
 * plus favorite, availability and usage data.
 */
package com.evnevia.gymtracker.data.db

/**
 * Only weightsConfirmed has a default (false), so callers that omit it get an unconfirmed row.
 */
data class ExerciseListRow(
    val exerciseId: String,
    val code: String,
    val typeId: String,
    val machineId: String?,
    val primaryMuscleId: String?,
    val bodyPartId: String?,
    val series: String?,
    val brand: String?,
    val isFavorite: Boolean,
    val isAvailable: Boolean,
    val useCount: Int,
    val weightsConfirmed: Boolean = false,
)
