/*
 * Holds one logged set's state, with measurements keyed by names like weight and reps.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.SetMeasurementEntity

/**
 * The mark tags the set's role, such as warmup, ideal or max.
 */
data class SetUi(val id: String, val order: Int, val values: Map<String, SetMeasurementEntity>, val mark: String = "", val pending: Boolean = false)
