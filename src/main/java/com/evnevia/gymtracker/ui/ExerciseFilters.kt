package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.ExerciseListRow
import java.text.Normalizer

/** Body-part id meaning "every body part". */
const val ALL_BODY = "all"

/** Body-part ids, ordered head→feet. */
val BODY_PARTS_HEAD_TO_FEET = listOf("shoulders", "chest", "back", "arms", "core", "glutes", "legs")

/** "machine" vs "free". */
val KINDS = listOf("machine", "free")

/** Exercise type ids. */
val TYPES = listOf("strength", "cardio")

/** Machine ids that count as free weights rather than a machine. */
val FREE_EQUIPMENT_IDS = setOf("z_bar", "dumbbells")

/** A row is a machine exercise when it has a machine that isn't free equipment. */
fun kindOf(r: ExerciseListRow): String =
    if (r.machineId != null && r.machineId !in FREE_EQUIPMENT_IDS) "machine" else "free"

/** Applies the availability tri-state. */
fun List<ExerciseListRow>.byAvailability(f: AvailabilityFilter): List<ExerciseListRow> =
    when (f) {
        AvailabilityFilter.ALL -> this
        AvailabilityFilter.AVAILABLE -> filter { it.isAvailable }
        AvailabilityFilter.UNAVAILABLE -> filter { !it.isAvailable }
    }

/** Keeps stack machines by whether their weights are confirmed. */
fun List<ExerciseListRow>.byStack(f: StackFilter): List<ExerciseListRow> =
    when (f) {
        StackFilter.ALL -> this
        // Rows that fail isStackMachine are dropped by both CONFIRMED and UNCONFIRMED; only ALL
        // keeps them.
        StackFilter.CONFIRMED -> filter { isStackMachine(it.machineId) && it.weightsConfirmed }
        StackFilter.UNCONFIRMED -> filter { isStackMachine(it.machineId) && !it.weightsConfirmed }
    }

/** Fold case and strip accents so search ignores capitalisation and diacritics. */
fun String.plain(): String =
    Regex("\\p{M}+").replace(Normalizer.normalize(this, Normalizer.Form.NFD), "").lowercase().trim()

/**
 * Keep exercises matching every filter. When [query] is set, rank relevance-first — exact phrase,
 * then all words, then any word — then favorites, then usage (for [SortMode.USAGE] or while typing),
 * and finally by [nameOf].
 */
fun filterExercises(
    rows: List<ExerciseListRow>,
    filters: FilterState,
    query: String,
    onlyAvailable: Boolean,
    sort: SortMode = SortMode.USAGE,
    searchNamesOf: ((ExerciseListRow) -> String)? = null,
    nameOf: (ExerciseListRow) -> String,
): List<ExerciseListRow> {
    // A blank or whitespace-only query gives an empty list, which puts every row in tier 0.
    val q = query.plain().split(Regex("\\s+")).filter { it.isNotEmpty() }
    return rows.asSequence()
        .filter { r -> !onlyAvailable || r.isAvailable }
        .filter { kindOf(it) in filters.kinds }
        .filter { it.typeId in filters.types }
        .filter { it.bodyPartId in filters.bodyParts }
        .map { r ->
            // Haystack = searched names + the stored series + brand.
            // Tier: 0 exact phrase (or no query), 1 all words, 2 any word, 3 miss.
            val searched = searchNamesOf?.invoke(r) ?: nameOf(r)
            // The haystack gets the same folding as the query; otherwise accented or capitalised
            // names would never match. Missing series or brand adds only blanks.
            val hay = "$searched ${r.series ?: ""} ${r.brand ?: ""}".plain()
            val tier = when {
                // The words rejoined with single spaces form the phrase, so "Leg   Press" matches
                // "leg press". Checks are substring checks, so "row" also hits "rowing".
                q.isEmpty() || hay.contains(q.joinToString(" ")) -> 0
                q.all { hay.contains(it) } -> 1
                q.any { hay.contains(it) } -> 2
                else -> 3
            }
            r to tier
        }
        .filter { it.second < 3 }
        .sortedWith(
            compareBy<Pair<ExerciseListRow, Int>> { it.second }
                // Typing falls back to favorite-then-usage: relevance decides the match, but the
                // user's own ordering still orders the candidate set it picks from.
                .then(
                    if (sort == SortMode.USAGE || q.isNotEmpty()) {
                        // Descending on a Boolean puts favorites (true) first.
                        compareByDescending<Pair<ExerciseListRow, Int>> { it.first.isFavorite }
                            .thenByDescending { it.first.useCount }
                    } else {
                        // Favorites on top either way.
                        compareByDescending<Pair<ExerciseListRow, Int>> { it.first.isFavorite }
                    },
                )
                .thenBy { nameOf(it.first).plain() },
        )
        .map { it.first }
        .toList()
}

/**
 * The pickable exercises for one muscle: those with it as primary muscle, plus secondary ones when
 * [includeSecondary] is set or no exercise has it as primary. A candidate is marked used when its
 * exercise or its machine was already used. Sorted by group, then name.
 */
fun muscleCandidates(
    rows: List<ExerciseListRow>,
    muscleId: String,
    secondaryExercises: Set<String>,
    usedExercises: Set<String>,
    includeSecondary: Boolean,
    nameOf: (ExerciseListRow) -> String,
): List<MuscleCandidate> {
    // If no row has this muscle as primary, secondary rows are included even when includeSecondary
    // is off, so the list isn't empty.
    val include = includeSecondary || rows.none { it.primaryMuscleId == muscleId }
    // A machine counts as used once any used exercise runs on it, so other exercises on that
    // machine are marked used too. Rows with no machine never add to this set.
    val usedMachines = rows.filter { it.exerciseId in usedExercises }.mapNotNull { it.machineId }.toSet()
    return rows.mapNotNull { row ->
        val primary = row.primaryMuscleId == muscleId
        // Primary wins: a row that is primary and also listed in secondaryExercises is not flagged
        // secondary.
        val secondary = !primary && row.exerciseId in secondaryExercises
        if (!primary && (!secondary || !include)) {
            null
        } else {
            MuscleCandidate(
                row,
                secondary,
                row.exerciseId in usedExercises || (row.machineId != null && row.machineId in usedMachines),
            )
        }
    }.sortedWith(compareBy({ it.group }, { nameOf(it.row).lowercase() }))
}
