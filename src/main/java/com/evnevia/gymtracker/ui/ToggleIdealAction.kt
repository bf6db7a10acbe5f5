/*
 * Callback that toggles the "ideal" mark on the captured set through the view model.
 */
package com.evnevia.gymtracker.ui

class ToggleIdealAction(
    private val viewModel: ExerciseViewModel,
    private val setUi: SetUi,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleMark(setUi.id, "ideal")
    }
}
