package com.evnevia.gymtracker.data.db

import androidx.room.Entity

/** Adaptive rest times: the rest (seconds) computed for a
 *  user + exercise pair together with the "why". */
@Entity(tableName = "rest_time", primaryKeys = ["userId", "exerciseCode"])
data class RestTimeEntity(
    val userId: String,
    val exerciseCode: String,   // exercises.code (stable)
    val seconds: Int,
    val why: String,            // human explanation of the change
    val updatedAt: Long,
)
