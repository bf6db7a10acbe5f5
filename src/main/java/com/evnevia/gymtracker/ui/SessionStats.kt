/*
 * Turns logged sets into display text and totals. A set counts as strength when it has reps, or as
 * cardio when it has only a duration or a distance. Weights are converted to kilograms before
 * sets, reps, volume, time and distance are summed for each class.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.WeSetFact
import com.evnevia.gymtracker.util.Formats

/**
 * Sets with this exercise id are left out of sessionTotals but still counted by exerciseSummary.
 */
const val WARM_UP_EXERCISE_ID = "ex_warm_up"

/** Sessions longer than 20 minutes or with two or more exercises need a confirmation before deletion. */
fun deleteNeedsConfirmation(durationMs: Long, exercises: Int) =
    durationMs > 20 * 60_000L || exercises >= 2

private fun kg(f: WeSetFact): Double? {
    val w = f.weight ?: return null
    // Any unit other than "lb" is taken as kilograms.
    return if (f.weightUnit == "lb") w * KG_PER_LB else w
}

/**
 * A set with reps is strength even if it also has a duration; a set with no reps, duration or
 * distance falls in neither class.
 */
private fun isStrength(f: WeSetFact) = f.reps != null
// Cardio sets carry no reps but a duration or a distance.
private fun isCardio(f: WeSetFact) =
    f.reps == null && (f.durationS != null || f.distanceM != null)

/** Most frequent value; ties go to the larger value. */
fun mostCommon(values: List<Long>): Long? =
    values.groupingBy { it }.eachCount().maxWithOrNull(compareBy({ it.value }, { it.key }))?.key

/** Example: "3s 8 rep 50kg · 24 r · 1200 kg"; body weight adds "· ≈ 312 kcal". */
fun exerciseSummary(facts: List<WeSetFact>, bodyKg: Double? = null): String {
    val strength = facts.filter(::isStrength)
    val cardio = facts.filter(::isCardio)
    val parts = mutableListOf<String>()
    if (strength.isNotEmpty()) {
        val reps = mostCommon(strength.map { Math.round(it.reps!!) })
        // Sets without a weight are skipped here but count as 0 kg in volume; if no set has a
        // weight, both the kg label and the volume part are left out.
        val weight = mostCommon(strength.mapNotNull(::kg).map { Math.round(it) })
        val volume = Math.round(strength.sumOf { (it.reps ?: 0.0) * (kg(it) ?: 0.0) })
        parts.add("${strength.size}s $reps rep" + (weight?.let { " ${it}kg" } ?: ""))
        parts.add(Formats.grouped(Math.round(strength.sumOf { it.reps ?: 0.0 })) + " r")
        if (weight != null) parts.add(Formats.grouped(volume) + " kg")
    }
    if (cardio.isNotEmpty()) {
        val secs = cardio.sumOf { it.durationS ?: 0.0 }.toInt()
        val meters = cardio.sumOf { it.distanceM ?: 0.0 }
        parts.add("${cardio.size}s")
        if (secs > 0) parts.add(Formats.duration(0, secs * 1000L))
        if (meters > 0) parts.add(Formats.kmFromMeters(meters) + " km")
    }
    // Calories need a body weight and are based on the strength set count and the total cardio
    // seconds.
    if (bodyKg != null && facts.isNotEmpty()) {
        val kcal = Math.round(
            estimateKcal(strength.size, cardio.sumOf { it.durationS ?: 0.0 }, bodyKg))
        parts.add("≈ $kcal kcal")
    }
    return parts.joinToString(" · ")
}

fun sessionTotals(allFacts: List<WeSetFact>): SessionTotals {
    val facts = allFacts.filterNot { it.exerciseId == WARM_UP_EXERCISE_ID }
    val strength = facts.filter(::isStrength)
    val cardio = facts.filter(::isCardio)
    return SessionTotals(
        strengthSets = strength.size,
        reps = Math.round(strength.sumOf { it.reps ?: 0.0 }),
        volumeKg = Math.round(strength.sumOf { (it.reps ?: 0.0) * (kg(it) ?: 0.0) }),
        cardioSets = cardio.size,
        cardioSeconds = cardio.sumOf { it.durationS ?: 0.0 }.toInt(),
        cardioMeters = cardio.sumOf { it.distanceM ?: 0.0 },
    )
}
