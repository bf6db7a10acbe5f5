package com.evnevia.gymtracker.data.db

import androidx.room.Entity

/** Per-user favorites on routines. */
@Entity(tableName = "routine_favorites", primaryKeys = ["userId", "routineId"])
data class RoutineFavoriteEntity(
    val userId: String,
    val routineId: String,
    val markedAt: Long,
)
