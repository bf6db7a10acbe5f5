/*
 * Callback that toggles the "max" mark on the captured set through the view model.
 */
package com.evnevia.gymtracker.ui

class ToggleMaxAction(
    private val viewModel: ExerciseViewModel,
    private val setUi: SetUi,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleMark(setUi.id, "max")
    }
}
