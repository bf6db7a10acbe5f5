/*
 * Stores one value and its unit for a set, keyed by measure type.
 */
package com.evnevia.gymtracker.data.db

data class RoutineSetMeasurementEntity(
    val setId: String,
    val measureTypeId: String,
    val value: Double,
    val unit: String,
)
