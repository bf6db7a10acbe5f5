/*
 * Maps each muscle id of a type and body part to a muscle-prefixed pick.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.repo.GymRepository

suspend fun GymRepository.musclePicks(type: String, bodyPart: String): List<PickItem> =
    muscleIds(type, bodyPart).map { PickItem(it, "muscle_$it", "muscle_$it") }
