/*
 * Backs a workout detail screen by turning repository flows for one workout into UI state and
 * sending edits back to the repository. Set facts are observed once and shared by the session
 * totals and the per-exercise rows. Rows are rebuilt whenever the exercises, facts or pending
 * entries change, using a bodyweight read once from the workout's user. Each exposed StateFlow
 * keeps its upstream running for five seconds after its last collector leaves, and the mutating
 * methods launch in viewModelScope without returning results.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.WeSetFact
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.util.ResourceNames
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class WorkoutDetailViewModel(
    private val repo: GymRepository,
    private val workoutId: String,
    private val context: Context,
) : ViewModel() {

    /** All set facts for this workout. */
    private val facts: StateFlow<List<WeSetFact>> = repo.observeExerciseFacts(workoutId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Session totals computed from the workout's set facts. */
    val totals: StateFlow<SessionTotals> = facts
        .map { sessionTotals(it) }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            sessionTotals(emptyList()),
        )

    /** Bodyweight of the workout's user, or null when the workout or user is unknown. */
    private val bodyKg: Flow<Double?> = flow {
        // Takes only the first workout value, so this flow emits exactly once and later changes to
        // the workout's user are not picked up here.
        val workout = repo.observeWorkout(workoutId).first()
        val userId = workout?.userId
        if (workout == null || userId == null) {
            emit(null)
        } else {
            emit(repo.bodyKgOrDefault(userId))
        }
    }

    /** One row per workout-exercise: image name, title key, set summary and pending state. */
    val rows: StateFlow<List<DetailRow>?> = combine(
        repo.observeWorkoutExercises(workoutId),
        facts,
        bodyKg,
        repo.observePendingEntries(workoutId),
    ) { exercises, allFacts, kgBody, pendingIds ->
        exercises.map { we ->
            val exercise = repo.exercise(we.exerciseId)
            // Each row keeps only the facts whose weId matches its own workout-exercise.
            val exerciseFacts = allFacts.filter { f -> f.weId == we.id }
            val image = ResourceNames.exerciseImageName(
                machineId = exercise?.machineId,
                primaryMuscleId = exercise?.primaryMuscleId,
                code = exercise?.code,
                thumb = true,
            )
            // A missing exercise code is passed as an empty string.
            val label = ResourceNames.exerciseTitleKey(context, exercise?.machineId, exercise?.code ?: "")
            val summary = when {
                // With no facts the summary reads as zero sets, and exerciseSummary is not called.
                exerciseFacts.isEmpty() ->
                    context.getString(R.string.sets_count, 0)
                else -> exerciseSummary(exerciseFacts, kgBody)
            }
            DetailRow(
                weId = we.id,
                imageName = image,
                titleKey = label,
                summary = summary,
                pending = we.id in pendingIds,
            )
        }
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Unlike bodyKg, this keeps following workout changes.
     */
    val workout: StateFlow<WorkoutEntity?> = repo.observeWorkout(workoutId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Remove one exercise from the workout; the list updates reactively. */
    fun deleteExercise(weId: String) {
        // Nothing is updated locally, because the observed flows re-emit after the delete.
        viewModelScope.launch { repo.deleteWorkoutExercise(weId) }
    }

    /** Delete the whole workout, then signal the caller to leave the screen. */
    fun delete(onDone: () -> Unit) {
        viewModelScope.launch {
            repo.deleteWorkout(workoutId)
            // Runs only after the delete finishes, and is skipped if viewModelScope is cancelled
            // first.
            onDone()
        }
    }

    /** Persist the user-edited start and end times. */
    fun saveTimes(start: Long, end: Long?) {
        // A null end is passed through unchanged.
        viewModelScope.launch { repo.updateWorkoutTimes(workoutId, start, end) }
    }
}
