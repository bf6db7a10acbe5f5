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

class ExerciseListViewModel(
    repo: GymRepository,
    userId: String,
    val mode: ListMode,
    workoutId: String? = null,
) : ViewModel() {

    val query = MutableStateFlow("")
    val filters = MutableStateFlow(FilterState())
    val sort = MutableStateFlow(SortMode.USAGE)

    /** The availability selector; ALL by default. */
    val availability = MutableStateFlow(AvailabilityFilter.ALL)

    /** The stack filter; ALL by default. */
    val stack = MutableStateFlow(StackFilter.ALL)

    /** Secondary links, kept separate from the exercise rows so filtering and sorting never see them. */
    val secondaryLinks: StateFlow<List<SecondaryLink>> =
        repo.observeSecondaryLinks().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** The exercises already used in the given workout; empty when there is no workout. */
    val usedExercises: StateFlow<Set<String>> =
        flow {
            // Without a workout the source never emits, so the set stays empty.
            val source = if (workoutId == null) emptyFlow() else repo.observeUsedExercises(workoutId)
            // Repeated ids from the repository collapse into one entry.
            source.collect { emit(it.toSet()) }
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    /** Null until the first list has loaded. */
    val rows: StateFlow<List<ExerciseListRow>?> = repo.observeExerciseList(userId)
        .map { all ->
            if (mode == ListMode.MACHINES) {
                // Rows with no machine are dropped here; the rest collapse to the first row of
                // each machineId, so fields other than favorite and use count come from that row.
                // Variants used 3 and 4 times give one row with 7.
                all.filter { it.machineId != null }
                    .groupBy { it.machineId }
                    .values
                    .map { group ->
                        // One row per machine in the browse list; favorited if any variant is, use counts summed.
                        group.first().copy(
                            isFavorite = group.any { it.isFavorite },
                            useCount = group.sumOf { it.useCount },
                        )
                    }
            } else all
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun setSort(s: SortMode) { sort.value = s }
    fun setAvailability(a: AvailabilityFilter) { availability.value = a }
    fun setStack(f: StackFilter) { stack.value = f }
    fun setQuery(q: String) { query.value = q }

    /**
     * update applies the toggle as an atomic read-modify-write, so concurrent toggles are not
     * lost.
     */
    fun toggleFilter(key: FilterKey) = filters.update { it.toggleActive(key) }

    fun toggleOption(key: FilterKey, option: String) = filters.update { it.toggleOption(key, option) }

    /**
     * Query and sort are kept; only filters, availability and stack return to their defaults.
     */
    fun resetFilters() {
        filters.value = FilterState()
        availability.value = AvailabilityFilter.ALL
        stack.value = StackFilter.ALL
    }
}
