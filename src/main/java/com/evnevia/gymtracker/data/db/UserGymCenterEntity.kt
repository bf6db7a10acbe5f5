package com.evnevia.gymtracker.data.db

import androidx.room.Entity

/** A gym center linked to a user, with the time it was linked. */
@Entity(tableName = "user_gym_centers", primaryKeys = ["userId", "centerId"])
data class UserGymCenterEntity(
    val userId: String,
    val centerId: Long,
    val linkedAt: Long,
)
