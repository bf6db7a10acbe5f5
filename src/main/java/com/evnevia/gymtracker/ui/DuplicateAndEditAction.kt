/*
 * Callback that duplicates the captured set through the view model, then stores the value passed
 * back in editNewId.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.runtime.MutableState

class DuplicateAndEditAction(
    private val viewModel: ExerciseViewModel,
    private val setUi: SetUi,
    private val editNewId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.duplicateAndEdit(setUi.id) { editNewId.value = it }
    }
}
