package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.data.db.RoutineEntity

data class RoutineRow(
    val routine: RoutineEntity,
    val ownerName: String,
    val exerciseCount: Int,
    val rating: Double?,
    val raters: Int,
    val favorite: Boolean,
    val mine: Boolean,
    val zones: List<String> = emptyList(),
) {
    // Stem of the drawable shown for this routine: the zone's own image for a single-zone
    // routine, the full-body one otherwise.
    val imageName: String
        get() = when {
            // Empty and multi-zone lists both fall back to bodypart_all; zones ["x"] gives
            // "bodypart_x".
            zones.size == 1 -> "bodypart_${zones[0]}"
            else -> "bodypart_all"
        }
}
