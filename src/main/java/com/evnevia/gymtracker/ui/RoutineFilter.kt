package com.evnevia.gymtracker.ui

/** Routines-list filter. */
enum class RoutineFilter { ALL, MINE, FAVORITES }
