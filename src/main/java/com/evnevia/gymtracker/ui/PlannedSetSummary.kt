package com.evnevia.gymtracker.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.evnevia.gymtracker.data.db.SetMeasurementEntity
import com.evnevia.gymtracker.data.repo.PlannedSet

/** One line for a planned set, its measures in the set's own order (see summarizeSet). */
@Composable
fun PlannedSet.formatSummary(measured: Map<String, SetMeasurementEntity>): String =
    LocalContext.current.summarizeSet(values.map { it.first }, measured)
