package com.evnevia.gymtracker.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.data.repo.GymRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Backs the History screen: observes the workouts for a user, then joins each with its
 * exercise-facts flow to build [HistoryRow]s.
 *
 * An empty history emits `flowOf(emptyList())` directly, since `combine` needs at least one
 * source flow to produce a value.
 */
class HistoryViewModel(
    private val repo: GymRepository,
    userId: String,
) : ViewModel() {

    /** `null` until the first list of rows has been built. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val rows: StateFlow<List<HistoryRow>?> =
        repo.observeHistory(userId)
            .flatMapLatest { wos ->
                if (wos.isEmpty()) flowOf(emptyList<HistoryRow>())
                else combine(wos.map { wo ->
                    repo.observeExerciseFacts(wo.id).map { wo to it }
                }) { pairs ->
                    pairs.map { (wo, facts) ->
                        HistoryRow(
                            workoutId = wo.id,
                            icon = workoutIconName(
                                bodyParts = repo.bodyPartsOf(wo.id),
                                isCardio = facts.isNotEmpty() && facts.all { f -> f.reps == null },
                                isStrength = facts.isNotEmpty() && facts.all { f -> f.reps != null },
                            ),
                            startedAt = wo.startedAt,
                            endedAt = wo.endedAt,
                            exercises = repo.exerciseCount(wo.id),
                            totals = sessionTotals(facts),
                            awards = Awards.parse(wo.awards),
                        )
                    }
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Returns before the delete finishes and reports no result or error; the screen sees the
     * change only if [rows] re-emits.
     */
    fun delete(workoutId: String) {
        // Runs in viewModelScope, so the delete is cancelled if the ViewModel is cleared before it
        // completes. Each call starts its own coroutine, so two quick deletes are not queued
        // behind one another.
        viewModelScope.launch { repo.deleteWorkout(workoutId) }
    }
}
