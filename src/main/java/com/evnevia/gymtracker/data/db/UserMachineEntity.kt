package com.evnevia.gymtracker.data.db

import androidx.room.Entity

/** Per-user overlay on a catalog machine: favorite, availability, notes, weight steps and unit,
 *  and whether the weights were confirmed. */
@Entity(tableName = "user_machines", primaryKeys = ["userId", "machineId"])
data class UserMachineEntity(
    val userId: String,
    val machineId: String,
    val isFavorite: Boolean = false,
    val isAvailable: Boolean = true,
    val notes: String = "",
    val weightStep: Double = 0.0,
    val weightStepLimit: Double = 0.0,
    val weightStep2: Double = 0.0,
    val weightUnit: String = "lb",
    val weightsConfirmed: Boolean = false,
)
