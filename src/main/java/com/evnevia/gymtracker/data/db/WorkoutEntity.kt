/*
 * Declares the Room entity for the workout table. Its @ColumnInfo names are the snake_case columns
 * that the workout adapters bind by position.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id is the String primary key. Nullable fields are stored as SQL NULL when absent, while awards
 * is non-null and has a default, so its column always receives text.
 */
@Entity(tableName = "workout")
data class WorkoutEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "started_at") val startedAt: Long,
    @ColumnInfo(name = "ended_at") val endedAt: Long?,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @ColumnInfo(name = "awards") val awards: String = "",
    @ColumnInfo(name = "routine_id") val routineId: String? = null,
    @ColumnInfo(name = "kcal_estimate") val kcalEstimate: Int? = null,
    @ColumnInfo(name = "kcal_min") val kcalMin: Int? = null,
    @ColumnInfo(name = "kcal_max") val kcalMax: Int? = null,
    @ColumnInfo(name = "kcal_method") val kcalMethod: String? = null,
    @ColumnInfo(name = "kcal_device") val kcalDevice: Int? = null,
    @ColumnInfo(name = "kcal_vpt") val kcalVpt: Int? = null,
)
