@file:JvmName("SetSuggestionKt")

package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.SetMeasurementEntity
import kotlin.math.abs
import kotlin.math.floor

const val MARK_WARMUP = "warmup"

// Share of the ideal weight used for a derived warmup set.
const val WARMUP_FRACTION = 0.5

// Reps used for a derived warmup set.
const val WARMUP_REPS = 10.0

/**
 * Suggest values for the next set to log:
 *
 *   1. warmup — the session is empty: the recalled warmup (reference, else the previous sitting),
 *      else half of the ideal's weight (snapped to the equipment for kg) at 10 reps.
 *   2. max    — three sets are already logged: the recalled max when present.
 *   3. progression — otherwise: the ideal, else the last set of this session.
 *
 * The ideal is this session's last ideal, else the reference ideal, else the previous sitting's
 * last ideal, else its first working (non-warmup) set, else this session's last working set.
 *
 * [measureIds] is the lift's logged measures. [session] is this sitting's sets, ordered. [previous]
 * is the last sitting of this lift (fallback when the session has no suitable set). [reference]
 * holds recalled sets by mark. [steps] snaps the halved weight to loadable positions.
 */
fun suggestNextSet(
    measureIds: List<String>,
    session: List<SetUi>,
    previous: List<SetUi>,
    steps: WeightSteps?,
    reference: Map<String, SetUi> = emptyMap(),
): SetSuggestion {
    if ("weight" !in measureIds) {
        // No weights → just copy the most recent entry verbatim. The warmup rule doesn't apply
        // to plain rep lifts: with nothing to halve, suggest what you last did, full stop.
        val last = session.lastOrNull()?.values ?: previous.firstOrNull()?.values ?: emptyMap()
        return SetSuggestion(last)
    }
    // The progression source: this session's last ideal, else the reference ideal, else the
    // previous sitting's last ideal, else its first working (non-warmup) set, else this
    // session's last working set.
    val ideal =
        session.lastOrNull { it.mark == "ideal" }
            ?: reference["ideal"]
            ?: previous.lastOrNull { it.mark == "ideal" }
            ?: previous.firstOrNull { it.mark != MARK_WARMUP }
            ?: session.lastOrNull { it.mark != MARK_WARMUP }
    // 1. Warmup — first set of the session: a recalled warmup, else half the ideal's weight
    //    at warmup reps.
    if (session.isEmpty()) {
        val warmup = reference[MARK_WARMUP] ?: previous.firstOrNull { it.mark == MARK_WARMUP }
        // A recalled warmup is reused unchanged rather than derived.
        if (warmup != null) return SetSuggestion(warmup.values, MARK_WARMUP)
        if (ideal != null) {
            val w = ideal.values["weight"]
            if (w != null) {
                // Only kg weights snap to the equipment steps; other units round to whole numbers.
                // Example: 45 kg halves to 22.5.
                val half = roundToStep((w.value * WARMUP_FRACTION), if (w.unit == "kg") steps else null)
                val values = ideal.values.toMutableMap()
                values["weight"] = w.copy("", value = half)
                val reps = ideal.values["reps"] ?: SetMeasurementEntity("", "reps", WARMUP_REPS, "reps")
                // Reps are always reset to 10; the default entry only covers an ideal logged
                // without reps.
                values["reps"] = reps.copy("", value = WARMUP_REPS)
                return SetSuggestion(values, MARK_WARMUP)
            }
        }
        // With no weight to halve, the first set is still tagged warmup but prefilled with
        // nothing.
        return SetSuggestion(emptyMap(), MARK_WARMUP)
    }
    // 2. Max — once three sets are logged (only when a max exists to recall).
    if (session.size == 3) {
        (session.lastOrNull { it.mark == "max" } ?: reference["max"] ?: previous.lastOrNull { it.mark == "max" })?.let {
            // Only at exactly three logged sets. The max is suggested untagged, and later sets
            // fall through to progression.
            return SetSuggestion(it.values)
        }
    }
    // 3. Progression — the ideal, else the last set.
    return SetSuggestion((ideal ?: session.last()).values)
}

/** Round [value] to the nearest loadable weight, never below one step. */
fun roundToStep(value: Double, steps: WeightSteps?): Double =
    when {
        // lb stack: snap to the nearest stack position, skipping the first one.
        steps != null && steps.lb -> stackKgValues(steps).drop(1)
            .minByOrNull { abs(it - value) } ?: value
        else -> {
            // Without configured steps the weight rounds to whole units.
            val s = if (steps?.configured == true) steps.step else 1.0
            // Adding 0.5 before floor rounds halves up: 23.7 with step 2.5 gives floor(9.98) = 9,
            // so 22.5. A result of zero is raised to one step.
            val n = floor(value / s + 0.5)
            (n * s).coerceAtLeast(s)
        }
    }
