package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.ExerciseListRow

/** Exercise candidate for a muscle, pre-classified for ranking. */
data class MuscleCandidate(
    val row: ExerciseListRow,
    /** The picked muscle is a secondary muscle of this exercise (vs. primary). */
    val secondary: Boolean,
    /** Already used. */
    val used: Boolean
) {
    /** 0 primary · 1 secondary · 2 used primary · 3 used secondary. */
    val group: Int
        get() = (if (used) 2 else 0) + (if (secondary) 1 else 0)
}
