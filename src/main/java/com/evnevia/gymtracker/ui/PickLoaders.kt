package com.evnevia.gymtracker.ui

import android.content.Context
import com.evnevia.gymtracker.data.repo.GymRepository

// Loaders of the start-workout wizard: each gives PickerScreen the picks of one step.

/** The body parts that hold exercises of [type]. */
fun pickBodyLoader(type: String): suspend (GymRepository) -> List<PickItem> = { it.bodyPartPicks(type) }

/** By muscle or by machine, for [bodyPart]. */
fun pickModeLoader(bodyPart: String): suspend (GymRepository) -> List<PickItem> = { it.muscleMachinePicks(bodyPart) }

/** The muscles of [type] in [bodyPart]. */
fun pickMuscleLoader(type: String, bodyPart: String): suspend (GymRepository) -> List<PickItem> =
    { it.musclePicks(type, bodyPart) }

/** The exercises of [type] in [bodyPart]; a null [muscle] keeps every muscle. */
fun pickExerciseLoader(type: String, bodyPart: String, muscle: String?, ctx: Context): suspend (GymRepository) -> List<PickItem> =
    { it.exercisePicks(type, bodyPart, muscle, ctx) }
