/*
 * For each user and each id in MachineLoads.confirmedIds, writes a preference with
 * weightsConfirmed true, skipping machines absent from the catalog and pairs that already have a
 * preference, so existing preferences are never overwritten.
 */
package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.data.db.UserMachineEntity
import com.evnevia.gymtracker.ui.MachineLoads

internal class SeedConfirmedLoads(private val userIds: List<String>, private val repository: GymRepository) {
    suspend operator fun invoke() {
        val catalog = repository.catalog
        for (userId in userIds) for (machineId in MachineLoads.confirmedIds) {
            if (catalog.machine(machineId) == null) continue
            if (catalog.machinePref(userId, machineId) != null) continue
            catalog.upsertMachinePref(UserMachineEntity(
                userId = userId, machineId = machineId, weightsConfirmed = true))
        }
    }
}
