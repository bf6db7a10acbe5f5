package com.evnevia.gymtracker.ui

/** Opening and closing times for one day; -1 when unset. */
data class DayHours(
    val open: Int = -1, val close: Int = -1,
    val weightsClose: Int = -1)
