/*
 * Callback object that confirms the captured set through the view model.
 */
package com.evnevia.gymtracker.ui

class ConfirmSetAction(
    private val viewModel: ExerciseViewModel,
    private val setUi: SetUi,
) : () -> Unit {
    override fun invoke() {
        viewModel.confirm(setUi.id)
    }
}
