package com.evnevia.gymtracker.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.data.repo.RoutineRow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Browse state for the Routines tab. [filter] defaults to ALL; rows are loaded for [userId]
 * on creation and on every [reload].
 */
class RoutinesViewModel(
    private val repo: GymRepository,
    private val userId: String,
) : ViewModel() {
    private val _rows = MutableStateFlow<List<RoutineRow>>(emptyList())
    val rows: StateFlow<List<RoutineRow>> = _rows

    val filter = MutableStateFlow(RoutineFilter.ALL)

    /**
     * Loading starts at construction, so rows stays empty until the first query returns.
     */
    init { reload() }

    fun reload() {
        // Runs in viewModelScope, so a pending load is cancelled when the ViewModel is cleared.
        viewModelScope.launch { _rows.value = repo.routines.rows(userId) }
    }
}
