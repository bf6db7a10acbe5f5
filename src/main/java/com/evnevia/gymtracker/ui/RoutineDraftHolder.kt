package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.ExerciseListRow
import com.evnevia.gymtracker.data.repo.PlannedExercise
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Process-lifetime stash for the create-routine flow. It is held in memory only, so it is
 * lost on process death.
 */
object RoutineDraftHolder {
    val draft = MutableStateFlow(RoutineDraft())

    fun clear() { draft.value = RoutineDraft() }

    /** Appends [row] to the in-flight draft. De-duplicates types/zones via Set semantics. */
    fun addExercise(row: ExerciseListRow) {
        // update reruns the lambda if another writer changed the draft meanwhile, so rapid adds
        // are not lost. A null body part adds no zone; exercises may repeat.
        draft.update { current ->
            current.copy(
                exercises = current.exercises + PlannedExercise(row.exerciseId),
                types = current.types + row.typeId,
                zones = current.zones + listOfNotNull(row.bodyPartId),
            )
        }
    }
}
