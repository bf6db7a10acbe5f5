/*
 * Room row for one gym centre, keyed by a caller-supplied id and indexed on city.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "gym_centers",
    indices = [Index("city")],
)
/**
 * Coordinates may be null, and the schedule is stored as a single JSON string.
 */
data class GymCenterEntity(
    @PrimaryKey val id: Long,
    val city: String,
    val chain: String,
    val name: String,
    val address: String,
    val postalCode: String,
    val province: String,
    val lat: Double?,
    val lon: Double?,
    val url: String,
    val scheduleJson: String,
    val updatedAt: Long,
)
