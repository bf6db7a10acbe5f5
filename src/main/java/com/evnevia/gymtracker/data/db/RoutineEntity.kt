package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

// ────────────────────────────────────────────────────────────────────────────
// Routines
// ────────────────────────────────────────────────────────────────────────────

@Entity(tableName = "routines")
data class RoutineEntity(
    @PrimaryKey val id: String,
    val ownerId: String,
    val name: String,
    val description: String = "",
    val visibility: String = "private",
    val copiedFromRoutineId: String? = null,
    val copiedAt: Long? = null,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long? = null,
)
