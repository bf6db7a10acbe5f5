/*
 * Callback that toggles the "warmup" mark on the captured set through the view model.
 */
package com.evnevia.gymtracker.ui

class ToggleWarmupAction(
    private val viewModel: ExerciseViewModel,
    private val setUi: SetUi,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleMark(setUi.id, "warmup")
    }
}
