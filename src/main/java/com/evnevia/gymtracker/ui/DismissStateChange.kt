package com.evnevia.gymtracker.ui

import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.MutableState

@Suppress("FunctionName", "RedundantVisibilityModifier")
public class DismissStateChange(
    private val row: DetailRow,
    private val pendingExercise: MutableState<DetailRow?>,
) : Function1<SwipeToDismissBoxValue, Boolean> {
    // Marks the swiped row as pending and always rejects the change, so the box springs back.
    override fun invoke(v: SwipeToDismissBoxValue): Boolean {
        // Any swipe direction other than Settled marks the row as pending; a Settled change leaves
        // the pending row untouched.
        if (v != SwipeToDismissBoxValue.Settled) {
            pendingExercise.value = row
        }
        return false
    }
}
