package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.SetFact

/**
 * Exact kilograms per international avoirdupois pound.
 */
const val KG_PER_LB = 0.45359237

// Volume of a single set in kilograms (weight × reps); weights logged in pounds are converted first.
fun setVolumeKg(f: SetFact): Double {
    val w = f.weight ?: return 0.0
    // Only the exact string "lb" is converted; any other unit, including null, is taken as
    // kilograms. For example, 100 lb becomes 45.359237 kg.
    val kg = if (f.weightUnit == "lb") KG_PER_LB * w else w
    // A set with a weight but no reps counts as zero volume.
    return (f.reps ?: 0.0) * kg
}

// Build a quick per-zone, per-muscle rollup from a session's facts. Sets without a body part are
// dropped from zone groupings.
fun buildSummary(startedAt: Long, endedAt: Long, facts: List<SetFact>): WorkoutSummary {
    val grouped = facts.filter { it.bodyPartId != null }
        .groupBy { it.bodyPartId!! }
        .map { (bp, facts) ->
            ZoneTotals(
                bodyPartId = bp,
                sets = facts.size,
                volumeKg = facts.sumOf(::setVolumeKg),
                muscles = facts.groupBy { it.muscleId }
                    .map { (m, mFacts) ->
                        MuscleTotals(
                            muscleId = m,
                            sets = mFacts.size,
                            volumeKg = mFacts.sumOf(::setVolumeKg),
                        )
                    }
                    .sortedWith(compareByDescending<MuscleTotals> { it.volumeKg }.thenByDescending { it.sets }),
            )
        }
        .sortedBy { zone ->
            // Show zones in head-to-feet order. Unknown body parts sink to the end.
            BODY_PARTS_HEAD_TO_FEET.indexOf(zone.bodyPartId).takeIf { it >= 0 } ?: Int.MAX_VALUE
        }
    // Totals include sets without a body part, so they can exceed the sum of the zone rows. Summed
    // duration is truncated, so 89.9 s becomes 89.
    return WorkoutSummary(
        startedAt = startedAt,
        endedAt = endedAt,
        totalSets = facts.size,
        totalVolumeKg = facts.sumOf(::setVolumeKg),
        zones = grouped,
        cardioSeconds = facts.sumOf { (it.durationS ?: 0.0) }.toInt(),
        cardioMeters = facts.sumOf { it.distanceM ?: 0.0 },
    )
}
