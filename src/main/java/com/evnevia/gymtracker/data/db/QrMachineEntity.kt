package com.evnevia.gymtracker.data.db

import androidx.room.Entity

/** Links a scanned QR value to a machine. */
@Entity(
    tableName = "qr_machines",
    primaryKeys = ["qrValue"],
)
/**
 * qrValue is the only key, so each scanned value links to exactly one machine.
 */
data class QrMachineEntity(
    val qrValue: String,
    val machineId: String,
    val linkedAt: Long,
)
