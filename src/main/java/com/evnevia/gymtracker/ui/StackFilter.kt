package com.evnevia.gymtracker.ui

/** Stack-machine filter: every row, or stack machines whose weights are confirmed or not. */
enum class StackFilter { ALL, CONFIRMED, UNCONFIRMED }
