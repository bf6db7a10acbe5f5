/*
 * Int callback that forwards a rest value unchanged to the view model's setRest.
 */
package com.evnevia.gymtracker.ui

class SetRestReference(private val viewModel: ExerciseViewModel) : (Int) -> Unit {
    override fun invoke(rest: Int) = viewModel.setRest(rest)
}
