package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.SetMeasurementEntity

/** A suggestion for the next set: prefilled measurement values plus the mark it would tag. */
data class SetSuggestion(val values: Map<String, SetMeasurementEntity>, val mark: String = "")
