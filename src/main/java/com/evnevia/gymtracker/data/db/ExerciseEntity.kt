/*
 * Room table of exercises, each keyed by id with a type and an optional machine.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * New rows default to active with no custom name.
 */
@Entity(tableName = "exercise")
data class ExerciseEntity(
    @PrimaryKey val id: String,
    val code: String,
    val exerciseTypeId: String,
    val machineId: String?,
    val customName: String? = null,
    val isActive: Boolean = true,
)
