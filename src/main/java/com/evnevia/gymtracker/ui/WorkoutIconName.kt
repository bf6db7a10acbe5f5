package com.evnevia.gymtracker.ui

/**
 * The workout_* picture of a workout: a strength-only workout whose body parts all fall in one
 * group gets that group's picture (arms for the upper body, core, legs with glutes); cardio,
 * mixed, empty or several-group workouts get workout_mixed.
 */
fun workoutIconName(bodyParts: List<String>, isCardio: Boolean, isStrength: Boolean): String {
    val groups = bodyParts.map {
        when (it) {
            "core" -> "core"
            "legs", "glutes" -> "legs"
            else -> "arms"
        }
    }.toSet()
    return if (isStrength && !isCardio && groups.size == 1) "workout_${groups.single()}" else "workout_mixed"
}
