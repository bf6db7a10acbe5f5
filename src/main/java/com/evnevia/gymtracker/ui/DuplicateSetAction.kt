/*
 * Callback object that asks the view model to duplicate the captured set.
 */
package com.evnevia.gymtracker.ui

class DuplicateSetAction(
    private val viewModel: ExerciseViewModel,
    private val setUi: SetUi,
) : () -> Unit {
    override fun invoke() {
        viewModel.duplicate(setUi.id)
    }
}
