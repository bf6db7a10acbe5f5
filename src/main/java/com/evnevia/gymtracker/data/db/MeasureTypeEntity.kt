/*
 * Room row naming a measure type with its dimension and default unit.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "measure_types")
data class MeasureTypeEntity(@PrimaryKey val id: String, val dimension: String, val defaultUnit: String)
