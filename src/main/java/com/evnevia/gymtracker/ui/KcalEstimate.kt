package com.evnevia.gymtracker.ui

/**
 * Calorie estimate by MET (1 MET ≈ 1 kcal per kg per hour) with the resting burn from the
 * Mifflin-St Jeor formula taken off for the net figure.
 */
private const val SET_SECONDS = 120.0   // one strength set with its rest
private const val STRENGTH_MET = 5.0
private const val CARDIO_MET = 7.0
private const val IDLE_MET = 1.5        // time in the gym outside sets and cardio
private const val DEFAULT_KG = 75.0

private fun metOfMark(mark: String): Double = when (mark) {
    "warmup" -> 3.5
    "max" -> 6.0
    else -> STRENGTH_MET
}

/** Gross kcal of [strengthSets] sets and [cardioSeconds] of cardio for a body of [bodyKg]. */
fun estimateKcal(strengthSets: Int, cardioSeconds: Double, bodyKg: Double): Double =
    bodyKg * (strengthSets * SET_SECONDS * STRENGTH_MET + cardioSeconds * CARDIO_MET) / 3600.0

/**
 * Workout estimate: one strength set per mark in [marks], [cardioSeconds] of cardio and the rest
 * of [durationS] as idle time, for the body in [profile]. Missing profile values widen the band.
 */
fun estimateKcal(marks: List<String>, cardioSeconds: Int, profile: KcalProfile, durationS: Double): Kcal {
    val kg = profile.bodyKg ?: DEFAULT_KG
    val active = marks.size * SET_SECONDS + cardioSeconds
    val total = maxOf(durationS, active)
    val metSeconds = marks.sumOf { metOfMark(it) * SET_SECONDS } + cardioSeconds * CARDIO_MET +
        (total - active) * IDLE_MET
    val gross = kg * metSeconds / 3600.0
    val sexTerm = when (profile.sex) { "M" -> 5.0; "F" -> -161.0; else -> -78.0 }
    val bmr = 10 * kg + 6.25 * (profile.heightCm ?: 170.0) - 5 * (profile.ageYears ?: 35) + sexTerm
    val net = (gross - bmr * total / 86_400.0).coerceAtLeast(0.0)
    val missing = listOf(profile.bodyKg, profile.heightCm, profile.ageYears, profile.sex.ifEmpty { null }).count { it == null }
    return Kcal(gross, net, 15 + 5 * missing)
}
