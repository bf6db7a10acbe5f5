/*
 * Returns a fixed pair of picks, strength and cardio, without querying the repository.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.repo.GymRepository

suspend fun GymRepository.exerciseTypePicks(): List<PickItem> = listOf(
    PickItem("strength", "type_strength", "exercise_type_strength"),
    PickItem("cardio", "machine_treadmill", "exercise_type_cardio"),
)
