/*
 * Loads a pick list from the repository once, with the supplied loader, when the view model is
 * created, and exposes it as state.
 */
package com.evnevia.gymtracker.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.data.repo.GymRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PickerViewModel(
    repo: GymRepository,
    loader: suspend (GymRepository) -> List<PickItem>,
) : ViewModel() {
    /**
     * Null until the loader returns, so an empty list still means loaded with no items.
     */
    private val _items = MutableStateFlow<List<PickItem>?>(null)
    val items: StateFlow<List<PickItem>?> = _items

    init {
        viewModelScope.launch { _items.value = loader(repo) }
    }
}
