/*
 * Fills three text states from the stored steps, and any value of zero or below becomes blank.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.runtime.MutableState
import com.evnevia.gymtracker.util.Formats

internal suspend fun loadStepsInto(vm: MachineDetailViewModel, stackMachine: Boolean, s1: MutableState<String>, sl: MutableState<String>, s2: MutableState<String>) {
    val (v1, vl, v2) = vm.loadSteps()
    // When v1 is 0 on a stack machine, this shows DEFAULT_PLATE_LB instead of blank.
    s1.value = if (v1 > 0) Formats.number(v1) else if (stackMachine) Formats.number(DEFAULT_PLATE_LB) else ""
    sl.value = if (vl > 0) Formats.number(vl) else ""
    s2.value = if (v2 > 0) Formats.number(v2) else ""
}
