/*
 * Saves the typed device calorie value for a workout, then bumps a counter whose readers
 * recompose.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.evnevia.gymtracker.data.repo.GymRepository

suspend fun saveKcalDevice(
    repo: GymRepository,
    workoutId: String,
    kcalText: MutableState<String>,
    kcalTick: MutableIntState,
) {
    // Text that is not an integer, such as "12a", is saved as null.
    repo.setKcalDevice(workoutId, kcalText.value.toIntOrNull())
    kcalTick.intValue++
}
