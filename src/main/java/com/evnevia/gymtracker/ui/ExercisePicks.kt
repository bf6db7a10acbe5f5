/*
 * Builds one pick per exercise matching the type, body part and optional muscle, with its image
 * and title names taken from ResourceNames.
 */
package com.evnevia.gymtracker.ui

import android.content.Context

import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.util.ResourceNames

/**
 * The last pick value is null when the exercise has no primary muscle.
 */
suspend fun GymRepository.exercisePicks(
    type: String, bodyPart: String, muscle: String?, ctx: Context,
): List<PickItem> = exercises(type, bodyPart, muscle).map { e ->
    PickItem(
        e.exerciseId,
        ResourceNames.exerciseImageName(e.machineId, e.primaryMuscleId, e.code, true),
        ResourceNames.exerciseTitleKey(ctx, e.machineId, e.code),
        e.primaryMuscleId?.let { "muscle_$it" },
    )
}
