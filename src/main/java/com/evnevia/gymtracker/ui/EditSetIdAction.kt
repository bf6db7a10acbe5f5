/*
 * Callback that writes the captured set's id into the shared editingId Compose state.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.runtime.MutableState

class EditSetIdAction(
    private val setUi: SetUi,
    private val editingId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        editingId.value = setUi.id
    }
}
