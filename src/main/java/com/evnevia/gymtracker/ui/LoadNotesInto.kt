/*
 * Copies the view model's loaded notes into a Compose state holder.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.runtime.MutableState

internal suspend fun loadNotesInto(vm: MachineDetailViewModel, notes: MutableState<String>) { notes.value = vm.loadNotes() }
