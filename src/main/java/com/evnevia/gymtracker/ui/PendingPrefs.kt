package com.evnevia.gymtracker.ui

import kotlinx.coroutines.flow.MutableStateFlow

// Process-wide preference; defaults to true.
object PendingPrefs {
    /**
     * Every collector in the process shares this one value.
     */
    val filterSecondary = MutableStateFlow(true)
}
