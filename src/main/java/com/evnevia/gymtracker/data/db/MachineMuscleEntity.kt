/*
 * Join rows linking machines to muscles; the composite key lets each machine–muscle pair appear
 * only once, carrying a single role string.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Deleting either the machine or the muscle removes its link rows through the cascades.
 */
@Entity(
    tableName = "machine_muscles",
    primaryKeys = ["machineId", "muscleId"],
    foreignKeys = [
        ForeignKey(MachineEntity::class,
            parentColumns = ["id"], childColumns = ["machineId"],
            onDelete = ForeignKey.CASCADE),
        ForeignKey(MuscleEntity::class,
            parentColumns = ["id"], childColumns = ["muscleId"],
            onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("machineId"), Index("muscleId")],
)
data class MachineMuscleEntity(
    val machineId: String,
    val muscleId: String,
    val role: String,
)
