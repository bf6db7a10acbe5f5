/*
 * Draws the inside of one routine exercise card from shared Compose state and sends every change
 * back through the view model. Image and name lookups, the draft's exercise count and the
 * measurement codes are read from state holders keyed by exercise id. Move, remove and note edits
 * go to the view model by the card's position. Tapping a set, or the add button, only writes a
 * (card index, set index) pair into the shared editing state for another part of the screen to act
 * on.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.data.db.SetMeasurementEntity
import com.evnevia.gymtracker.data.repo.PlannedExercise
import com.evnevia.gymtracker.ui.components.NamedImage

/**
 * Body of one exercise card: image, numbered title, move and remove controls,
 * the single-line note, and the planned sets. Tapping a set marks it as the
 * one being edited.
 */
internal class RoutineExerciseCardContent(
    private val exercise: PlannedExercise,
    private val model: RoutineEditViewModel,
    private val index: Int,
    private val images: MutableState<Map<String, String>>,
    private val names: MutableState<Map<String, String>>,
    private val draft: State<RoutineDraft>,
    private val measures: State<Map<String, List<String>>>,
    private val editing: MutableState<Pair<Int, Int>?>,
    private val context: Context,
) : @Composable (ColumnScope) -> Unit {

    /**
     * Because the class is itself a composable function of ColumnScope, an instance can be passed
     * wherever card content is expected.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // When no image is mapped for this exercise id, the key "img_placeholder" is
                // passed instead.
                NamedImage(
                    images.value[exercise.exerciseId] ?: "img_placeholder",
                    Modifier.size(48.dp),
                )
                // Shows the position starting at one, so index 0 shows "1. "; an unknown name
                // leaves just the number. The 1f weight takes the spare width and pushes the
                // buttons to the right edge.
                Text(
                    "${index + 1}. ${names.value[exercise.exerciseId] ?: ""}",
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp),
                    style = MaterialTheme.typography.titleSmall,
                )
                // Up is disabled on the first card, so move(index, -1) never receives 0.
                TextButton(onClick = { model.move(index, -1) }, enabled = index > 0) { Text("↑") }
                // Down is disabled on the last card: with three exercises lastIndex is 2, so only
                // cards 0 and 1 can move down.
                TextButton(onClick = { model.move(index, 1) }, enabled = index < draft.value.exercises.lastIndex) { Text("↓") }
                TextButton(onClick = { model.remove(index) }) { Text("✕") }
            }
            // The handler is remembered per model and index, so it is rebuilt when the card
            // changes position; otherwise the note would be written to the old slot.
            OutlinedTextField(
                value = exercise.note,
                onValueChange = remember(model, index) { { note: String -> model.setExercise(index) { it.copy(note = note) } } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Note (e.g. ease off — shoulder)") },
                singleLine = true,
            )
            // Measurement codes defined for this exercise; empty when none are known.
            val measurementCodes = measures.value[exercise.exerciseId].orEmpty()
            // Each row writes the pair for its own set, so the second set of the third card stores
            // 2 to 1. With no sets, only the add button shows.
            exercise.sets.forEachIndexed { setIndex, set ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = { editing.value = index to setIndex })
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text("${setIndex + 1}.", modifier = Modifier.width(32.dp), color = MaterialTheme.colorScheme.secondary)
                    // Planned values are keyed by measurement code; if a code repeats, the last
                    // entry wins.
                    val planned = set.values.associate { (code, value, unit) ->
                        code to SetMeasurementEntity(
                            setId = "p",
                            measureTypeId = code,
                            value = value,
                            unit = unit,
                        )
                    }
                    Text(summarizeSet(context, measurementCodes, planned))
                }
            }
            // A set index of -1 opens the editor for a set that does not exist yet.
            TextButton(onClick = { editing.value = index to -1 }) { Text("+ add set") }
        }
    }
}
