package com.evnevia.gymtracker.data.db

/**
 * Qué medidas admite un ejercicio y en qué orden.
 */
data class ExerciseMeasureEntity(
    val exerciseId: String,
    val measureTypeId: String,
    val displayOrder: Int,
    val isRequired: Boolean,
)
