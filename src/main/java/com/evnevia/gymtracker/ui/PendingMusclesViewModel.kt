/*
 * Exposes a user's exercise list, a muscle-to-body-part map, the muscles worked in one workout,
 * and secondary links as StateFlows, plus a filter state the screen edits. Each repository flow
 * runs in viewModelScope only while collected, and stays active for 5 seconds after the last
 * collector leaves. Filter changes go through the three methods, which replace the FilterState
 * value held in filters.
 */
package com.evnevia.gymtracker.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.data.db.ExerciseListRow
import com.evnevia.gymtracker.data.db.SecondaryLink
import com.evnevia.gymtracker.data.repo.GymRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

// Standalone ViewModel for the shared muscle grid. With a null workoutId
// the worked and workedSecondary sets stay empty.
class PendingMusclesViewModel(
    repo: GymRepository,
    userId: String,
    workoutId: String?,
) : ViewModel() {
    /**
     * The initial value is null rather than an empty list, so collectors can tell data that has
     * not loaded yet from a user with no exercises.
     */
    val rows: StateFlow<List<ExerciseListRow>?> = repo.observeExerciseList(userId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * If a muscleId repeats, associate keeps the last pair, so each muscle maps to exactly one
     * body part.
     */
    val zones: StateFlow<Map<String, String>> = repo.observeMuscleZones()
        .map { it.associate { p -> p.muscleId to p.bodyPartId } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    /**
     * The flow builder picks its source only when collected. With a null workoutId, emptyFlow
     * completes at once, and the state keeps its initial empty set.
     */
    val worked: StateFlow<Set<String>> = flow {
        (if (workoutId == null) emptyFlow() else repo.observeWorkedMuscles(workoutId))
            .collect { emit(it.toSet()) }
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    val workedSecondary: StateFlow<Set<String>> = flow {
        (if (workoutId == null) emptyFlow() else repo.observeWorkedSecondary(workoutId))
            .collect { emit(it.toSet()) }
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    val secondaryLinks: StateFlow<List<SecondaryLink>> = repo.observeSecondaryLinks()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val filters = MutableStateFlow(FilterState())

    /**
     * update retries the lambda until its compare-and-set succeeds, so concurrent toggles are not
     * lost.
     */
    fun toggleFilter(k: FilterKey) = filters.update { it.toggleActive(k) }
    fun toggleOption(k: FilterKey, o: String) = filters.update { it.toggleOption(k, o) }
    fun resetFilters() { filters.value = FilterState() }
}
