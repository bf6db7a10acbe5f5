package com.evnevia.gymtracker.ui

/** Availability tri-state of the machine list: every machine, only available ones, or only unavailable ones. */
enum class AvailabilityFilter { ALL, AVAILABLE, UNAVAILABLE }
