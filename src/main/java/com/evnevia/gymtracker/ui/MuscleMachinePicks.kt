/*
 * Offers a fixed muscle-or-machine choice, where only the muscle pick's name varies with the body
 * part.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.repo.GymRepository

suspend fun GymRepository.muscleMachinePicks(bodyPart: String): List<PickItem> = listOf(
    PickItem("muscle", "bodypart_$bodyPart", "by_muscle"),
    PickItem("machine", "machine_lat_pulldown", "by_machine"),
)
