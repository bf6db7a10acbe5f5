/*
 * Room table user_body_metrics holds one timestamped reading per user, where either weight or
 * height may be null.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_body_metrics")
data class BodyMetricEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val recordedAt: Long,
    val weightKg: Double?,
    val heightCm: Int?,
)
