/*
 * Renders a form for creating or editing a workout routine, where every field reads from the
 * ViewModel's draft flow and writes back through vm.update or vm.setExercise as copy transforms of
 * that draft. Exercise names and images come from the repository in coroutines keyed on the
 * draft's exercise ids. Tapping a set stores an (exercise, set) index pair in editing, which opens
 * SetEditorDialog over the list. Save goes through vm.save and hands a returned id to onSaved.
 * Back first raises a confirmation dialog, which calls RoutineDraftHolder.clear() before leaving.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.SetMeasurementEntity
import com.evnevia.gymtracker.data.repo.PlannedSet
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.ResourceNames

/** Create/edit routine screen. Back asks to confirm before the draft is discarded. */
@Composable
fun RoutineEditScreen(userId: String, routineId: String?, userMenu: UserMenuState, onBack: () -> Unit, onHome: () -> Unit, onAddExercise: () -> Unit, onSaved: (String) -> Unit) {
    // Captured here so the coroutine lookups and the tile labels can resolve string resources by
    // name through ResourceNames.
    val context = LocalContext.current

    // ViewModel keyed per routine ("new" while a routine is being created).
    val vmRepo = rememberRepository()
    // The factory runs only when the store has no ViewModel under this key, so later changes to
    // userId for the same routine key reuse the existing instance.
    val vm = viewModel<RoutineEditViewModel>(key = "routine-edit-${routineId ?: "new"}", factory = viewModelFactory { initializer { RoutineEditViewModel(vmRepo, userId, routineId) } })
    val draft by vm.draft.collectAsStateWithLifecycle()
    val allTypes by vm.allTypes.collectAsStateWithLifecycle()
    val allZones by vm.allZones.collectAsStateWithLifecycle()
    val measuresByExercise by vm.measures.collectAsStateWithLifecycle()
    val repo = rememberRepository()
    // A new list is built on each recomposition, but LaunchedEffect compares keys by equality, so
    // the lookups below restart only when the ids or their order change.
    val exerciseIds = draft.exercises.map { it.exerciseId }

    // Exercise names can only be looked up repo-side, so they are resolved in a coroutine whenever the shown ids change.
    var exerciseNames by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Falls back to the raw id when the exercise is missing or no string matches its title key. A
    // repeated id collapses to one map entry.
    LaunchedEffect(exerciseIds) { exerciseNames = exerciseIds.associateWith { id -> val ex = repo.exercise(id); if (ex == null) id else ResourceNames.string(context, ResourceNames.exerciseTitleKey(context, ex.machineId, ex.code)) ?: id } }

    // Machine images for the exercise rows.
    var exerciseImages by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Ids are looked up one after another in the same coroutine, and the whole map is replaced
    // only once every id has been resolved.
    LaunchedEffect(exerciseIds) { exerciseImages = exerciseIds.associateWith { id -> repo.routines.exerciseImage(id) } }

    // Indices refer to the draft as it was at tap time, so the dialog code below re-checks them
    // with getOrNull.
    var editing by remember { mutableStateOf<Pair<Int, Int>?>(null) } // (exerciseIndex, setIndex) being edited in the dialog
    var confirmBack by remember { mutableStateOf(false) }

    // All three must hold. For example, a name of only spaces counts as blank and keeps Save
    // disabled, and the hint under the button is shown.
    val canSave = draft.key != null && draft.name.isNotBlank() && draft.exercises.isNotEmpty()
    val title = stringResource(if (routineId == null) R.string.routine_new_title else R.string.routine_edit_title)

    // The scaffold's back action only raises the confirmation. Leaving happens from the dialog at
    // the end.
    AppScaffold(title = title, onBack = { confirmBack = true }, onHome = onHome, userMenu = userMenu) { pad ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(pad), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                // Each keystroke is written straight into the draft, so the field always shows the
                // draft's value.
                OutlinedTextField(value = draft.name, onValueChange = { vm.update { d -> d.copy(name = it) } }, label = { Text(stringResource(R.string.routine_name)) }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(value = draft.description, onValueChange = { vm.update { d -> d.copy(description = it) } }, label = { Text(stringResource(R.string.routine_description)) }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))

                Text(stringResource(R.string.routine_types), modifier = Modifier.padding(top = 12.dp), style = MaterialTheme.typography.labelLarge)
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Types are sorted so the tile order stays stable. A tap removes the type if
                    // the draft has it and adds it otherwise.
                    allTypes.sorted().forEach { type -> FilterTile("type_$type", ResourceNames.string(context, "exercise_type_$type"), type in draft.types, 68, true) { vm.update { d -> d.copy(types = if (type in d.types) d.types - type else d.types + type) } } }
                }
                Text(stringResource(R.string.routine_zones), modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.labelLarge)
                // Known body parts come first in head-to-feet order, then any remaining zones in
                // allZones order, so a zone missing from BODY_PARTS_HEAD_TO_FEET still gets a
                // tile.
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    (BODY_PARTS_HEAD_TO_FEET.filter { it in allZones } + allZones.filterNot { it in BODY_PARTS_HEAD_TO_FEET }).forEach { zone -> FilterTile("bodypart_$zone", ResourceNames.string(context, "body_part_$zone"), zone in draft.zones, 68, true) { vm.update { d -> d.copy(zones = if (zone in d.zones) d.zones - zone else d.zones + zone) } } }
                }
                HorizontalDivider(Modifier.padding(top = 12.dp))
            }

            // Items have no key and are tracked by position. An exercise whose measures have not
            // loaded renders nothing, yet keeps its index.
            itemsIndexed(draft.exercises) { exIndex, planned ->
                val measures = measuresByExercise[planned.exerciseId] ?: return@itemsIndexed
                Column(Modifier.fillMaxWidth()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        ExerciseImage(exerciseImages[planned.exerciseId], Modifier.padding(end = 8.dp))
                        Text(exerciseNames[planned.exerciseId] ?: planned.exerciseId, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                        // Removes by position. Every later exercise shifts down one index.
                        IconButton(onClick = { vm.update { d -> d.copy(exercises = d.exercises.filterIndexed { i, _ -> i != exIndex }) } }) { Icon(Icons.Default.Delete, stringResource(R.string.delete), tint = MaterialTheme.colorScheme.error) }
                    }
                    planned.sets.forEachIndexed { setIndex, set ->
                        Row(Modifier.fillMaxWidth().clickable { editing = exIndex to setIndex }.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            // Labels are 1-based, so setIndex 0 shows as set 1.
                            Text(stringResource(R.string.set_number, setIndex + 1), modifier = Modifier.width(72.dp))
                            // Turns the set's (name, value, unit) triples into entities keyed by
                            // measure name so formatSummary can be reused. With a repeated name,
                            // the last one wins.
                            Text(set.formatSummary(set.values.associate { (name, value, unit) -> name to SetMeasurementEntity("p", name, value, unit) }), style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    // Read at composition, so the button appends a copy of whatever set was last
                    // when the row was drawn.
                    val template = planned.sets.lastOrNull()
                    // A new set copies the last set's values. With no sets yet, it starts empty.
                    TextButton(onClick = { vm.setExercise(exIndex) { it.copy(sets = it.sets + PlannedSet(template?.values ?: emptyList())) } }) { Text(stringResource(R.string.add_set)) }
                    HorizontalDivider()
                }
            }

            item {
                OutlinedButton(onClick = onAddExercise, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.routine_add_exercise)) }
                // A null id from save is ignored, so onSaved fires only when save yields an id.
                Button(onClick = { vm.save { id -> id?.let(onSaved) } }, enabled = canSave, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) { Text(stringResource(R.string.save)) }
                if (!canSave) Text(stringResource(R.string.routine_need_name_and_exercise), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.secondary)
            }
        }

        // If the exercise index is now out of range or its measures are missing, no dialog shows,
        // but editing stays set.
        editing?.let { (exIndex, setIndex) ->
            val planned = draft.exercises.getOrNull(exIndex) ?: return@let
            val measures = measuresByExercise[planned.exerciseId] ?: return@let
            // An out-of-range index falls back to the last set. With setIndex -1 and three sets,
            // getOrNull gives null, so the dialog opens pre-filled from set 3.
            val template = planned.sets.getOrNull(setIndex) ?: planned.sets.lastOrNull()
            // Same conversion as the set summary, which gives the dialog its starting values keyed
            // by measure name.
            val existing = template?.values?.associate { (name, value, unit) -> name to SetMeasurementEntity("p", name, value, unit) } ?: emptyMap()
            // A negative setIndex means a new set, so the dialog opens with no delete action and
            // saving appends a set with the entered values. For an existing set, saving replaces
            // only its values and keeps its mark.
            SetEditorDialog(availableMeasures = measures, existingValues = existing, isEditingExisting = setIndex >= 0, onDismiss = { editing = null }, onSave = { values, key ->
                vm.setExercise(exIndex) { ex -> if (setIndex < 0) ex.copy(sets = ex.sets + PlannedSet(values)) else ex.copy(sets = ex.sets.mapIndexed { i, s -> if (i == setIndex) s.copy(values = values) else s }) }
                editing = null
            }, onDelete = if (setIndex >= 0) { {
                // Deleting closes the dialog right away, so the stale index is never reused
                // against the shortened list.
                vm.setExercise(exIndex) { ex -> ex.copy(sets = ex.sets.filterIndexed { i, _ -> i != setIndex }) }
                editing = null
            } } else null)
        }

        if (confirmBack) {
            // Closes the dialog and clears RoutineDraftHolder before calling onBack. Dismissing or
            // choosing keep-editing only hides the dialog and leaves the draft as it is.
            AlertDialog(onDismissRequest = { confirmBack = false }, confirmButton = { TextButton(onClick = { confirmBack = false; RoutineDraftHolder.clear(); onBack() }) { Text(stringResource(R.string.routine_discard)) } }, dismissButton = { TextButton(onClick = { confirmBack = false }) { Text(stringResource(R.string.routine_keep_editing)) } }, title = { Text(stringResource(R.string.routine_discard_title)) }, text = { Text(stringResource(R.string.routine_discard_message)) })
        }
    }
}
