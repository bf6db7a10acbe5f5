package com.evnevia.gymtracker.data.repo

import androidx.room.withTransaction
import com.evnevia.gymtracker.data.db.CatalogDao
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.UserMachineEntity

class GymRepository(
    private val db: GymDatabase,
    val catalog: CatalogDao,
) {
    // ---- Machine preferences ----
    // Each setter reads the stored row (or starts from a default one) and upserts
    // a copy with a single field changed, all inside one transaction.

    suspend fun setMachineFavorite(userId: String, machineId: String, favorite: Boolean) {
        // Reading and upserting in one transaction keeps another setter from changing the same row
        // in between, so its field is not overwritten by a stale copy.
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            catalog.upsertMachinePref(cur.copy(favorite = favorite))
        }
    }

    suspend fun setMachineAvailable(userId: String, machineId: String, available: Boolean) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            catalog.upsertMachinePref(cur.copy(available = available))
        }
    }

    suspend fun setMachineNotes(userId: String, machineId: String, notes: String?) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            // A null notes value clears any stored notes.
            catalog.upsertMachinePref(cur.copy(notes = notes))
        }
    }

    suspend fun setMachineWeightSteps(userId: String, machineId: String, step: Double, limit: Double, step2: Double) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            // Values are stored by position, not by name: limit goes into step2 and the step2
            // argument into step3.
            catalog.upsertMachinePref(cur.copy(step1 = step, step2 = limit, step3 = step2))
        }
    }

    /** Stores the machine's weight unit; anything other than "kg" is saved as "lb". */
    suspend fun setMachineWeightUnit(userId: String, machineId: String, unit: String) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            // The match is case-sensitive, so "KG" or " kg" is stored as "lb".
            catalog.upsertMachinePref(cur.copy(unit = if (unit == "kg") "kg" else "lb"))
        }
    }

    suspend fun setMachineWeightsConfirmed(userId: String, machineId: String, v: Boolean) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            catalog.upsertMachinePref(cur.copy(verified = v))
        }
    }
}
