package com.evnevia.gymtracker.ui

import android.content.Context
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.SetMeasurementEntity
import com.evnevia.gymtracker.util.Formats

/**
 * One line for a set's values, in the exercise's measure order: "10 × 40 kg" for reps with a
 * weight, else the parts joined by " · " (reps, weight, duration as m:ss, distance in km).
 * Measures without a value are skipped; a set with none shows "-".
 */
fun Context.summarizeSet(measureIds: List<String>, values: Map<String, SetMeasurementEntity>): String {
    val reps = values["reps"]
    val weight = values["weight"]
    val parts = (measureIds + (values.keys - measureIds.toSet())).mapNotNull { id ->
        val m = values[id] ?: return@mapNotNull null
        when (id) {
            "reps" -> if (weight != null) null else "${Formats.number(m.value)} ${getString(R.string.unit_reps)}"
            "weight" -> if (reps != null) "${Formats.number(reps.value)} × ${Formats.number(m.value)} ${m.unit}"
                else "${Formats.number(m.value)} ${m.unit}"
            "duration" -> Formats.seconds(m.value.toInt())
            "distance" -> "${Formats.kmFromMeters(m.value)} ${getString(R.string.unit_km)}"
            else -> "${Formats.number(m.value)} ${m.unit}"
        }
    }
    return parts.joinToString(" · ").ifEmpty { "-" }
}

@JvmName("summarizeSetIn")
fun summarizeSet(context: Context, measureIds: List<String>, values: Map<String, SetMeasurementEntity>): String =
    context.summarizeSet(measureIds, values)
