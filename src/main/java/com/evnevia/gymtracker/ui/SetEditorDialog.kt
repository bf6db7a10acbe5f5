/*
 * Shows a dialog with one decimal field per available measure, keeping the typed text in a state
 * map keyed by measure id. The map is prefilled once from the existing values, converted into the
 * units the user types. On Save, each field is parsed, with a comma accepted as the decimal mark,
 * and scaled back to stored units. onSave is called with the results, and closing the dialog is
 * left to the caller. The delete button appears only when an onDelete callback is given.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.SetMeasurementEntity
import com.evnevia.gymtracker.util.Formats

/**
 * Edits one planned set: a number field for each measure the exercise records, prefilled from
 * [existingValues]. Save hands back the filled measures as (measure, value, unit) and their ids
 * joined by ","; a field left blank is not part of the set. Distance is typed in km and kept in m.
 */
@Composable
fun SetEditorDialog(
    availableMeasures: List<String>,
    existingValues: Map<String, SetMeasurementEntity>,
    isEditingExisting: Boolean,
    onDismiss: () -> Unit,
    onSave: (List<Triple<String, Double, String>>, String) -> Unit,
    onDelete: (() -> Unit)?,
) {
    // Only distance is scaled: 2500 m stored shows as 2.5, and typing "3,2" becomes 3.2 and then
    // 3200 m; all other measures pass through unchanged.
    val scale = { id: String -> if (id == "distance") 1000.0 else 1.0 }
    // An existing value's own unit wins over the default, so a weight stored in lb keeps "lb" both
    // in its label and in what Save returns; unknown ids get "".
    val unitOf = { id: String ->
        existingValues[id]?.unit ?: when (id) { "reps" -> "reps"; "weight" -> "kg"; "duration" -> "s"; "distance" -> "m"; else -> "" }
    }
    // Remembered without a key, so the prefill happens once per dialog entry and later changes to
    // existingValues do not reset typed text.
    val texts = remember {
        mutableStateMapOf<String, String>().apply {
            existingValues.forEach { (id, m) -> put(id, Formats.number(m.value / scale(id))) }
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (isEditingExisting) R.string.edit_set else R.string.new_set)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Fields follow the order of availableMeasures, which is also the order of the
                // saved triples and of the joined ids; e.g. reps "10" with weight left blank gives
                // one triple and the id string "reps".
                availableMeasures.forEach { id ->
                    val label = when (id) {
                        "reps" -> stringResource(R.string.reps)
                        "weight" -> stringResource(R.string.weight) + " (${unitOf(id)})"
                        "duration" -> stringResource(R.string.duration_sec)
                        "distance" -> stringResource(R.string.distance_km)
                        else -> id
                    }
                    // A measure with no text in the map shows an empty field and is dropped on
                    // Save.
                    OutlinedTextField(
                        value = texts[id].orEmpty(), onValueChange = { texts[id] = it },
                        label = { Text(label) }, singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val values = availableMeasures.mapNotNull { id ->
                    texts[id]?.replace(',', '.')?.trim()?.toDoubleOrNull()?.let { Triple(id, it * scale(id), unitOf(id)) }
                }
                onSave(values, values.joinToString(",") { it.first })
            }) { Text(stringResource(R.string.save)) }
        },
        dismissButton = {
            Row {
                // The delete button uses the CrimsonSoft colour and appears only when the caller
                // passes onDelete; cancel is always shown.
                if (onDelete != null) TextButton(onClick = onDelete) { Text(stringResource(R.string.delete), color = CrimsonSoft) }
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
            }
        },
    )
}
