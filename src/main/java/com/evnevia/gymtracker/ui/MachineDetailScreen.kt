/*
 * Shows and edits one machine for one user, reading machine info and the user's preferences as
 * flows from MachineDetailViewModel. Favourite, availability, unit and confirmation changes go
 * straight to view-model setters. Notes and the three weight-step fields are local text state that
 * is filled once per machine; notes are written back on every keystroke, while steps are written
 * only when Save is pressed. Renaming and restoring both send an EditRow for the product-name key
 * through saveTexts. The QR button runs a suspend check that can raise the replace dialog, and
 * confirming that dialog starts a scan whose result replaces the machine's QR.
 */
package com.evnevia.gymtracker.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.PhotoCarousel
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.Formats
import com.evnevia.gymtracker.util.ResourceNames
import kotlinx.coroutines.launch

/** Machine page: photos, variants, the user's preferences on it, its names and its QR link. */
@Composable
fun MachineDetailScreen(userId: String, machineId: String, userMenu: UserMenuState, onBack: () -> Unit, onHome: () -> Unit) {
    // Keyed by user and machine, so opening another machine or signing in as someone else gets a
    // separate view model.
    val vm = repoViewModel(key = "machine-$userId-$machineId") { MachineDetailViewModel(it, userId, machineId) }
    val info by vm.info.collectAsStateWithLifecycle()
    val pref by vm.pref.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The same key both reads the product name shown under the title and identifies the name in
    // the EditRows saved by rename and restore.
    val nameKey = "machine_product_$machineId"
    // When this comes back blank, the check further down hides the product-name line.
    val name = ResourceNames.string(context, nameKey, "")
    val title = ResourceNames.string(context, "machine_$machineId")
    // These four fields stay empty until the LaunchedEffect below loads stored values into them.
    val notes = remember { mutableStateOf("") }
    val s1 = remember { mutableStateOf("") }
    val sl = remember { mutableStateOf("") }
    val s2 = remember { mutableStateOf("") }
    val askReplaceQr = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<String?>(null) }
    // True only when MachineLoads has a spec for this machine; it is handed to the step loader,
    // and the same spec lookup decides whether the loads block appears.
    val stack = MachineLoads.spec(machineId) != null
    // Reruns only when machineId changes, so typing in the fields is not overwritten on
    // recomposition.
    LaunchedEffect(machineId) { loadNotesInto(vm, notes); loadStepsInto(vm, stack, s1, sl, s2) }
    // Remembered per view model, so the availability switch receives the same handler on every
    // recomposition.
    val setAvailable = remember(vm) { availabilitySetter(vm) }

    AppScaffold(title, onBack, onHome, userMenu) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The photo list is looked up once per machine rather than on each recomposition.
            PhotoCarousel(remember(machineId) { ResourceNames.machinePhotos(context, machineId, true) }, description = title)
            Text(title, style = MaterialTheme.typography.titleLarge)
            if (name.isNotBlank()) Text(name, color = MaterialTheme.colorScheme.secondary)
            // Nothing about muscles or variants is shown until info has loaded.
            info?.let { i ->
                if (i.muscles.isNotEmpty()) Text(i.muscles.joinToString { ResourceNames.string(context, "muscle_${it.muscleId}") })
                i.variants.forEach { v ->
                    Text(ResourceNames.string(context, v.titleKey), style = MaterialTheme.typography.titleSmall)
                    Text((v.primary + v.secondary).joinToString { ResourceNames.string(context, it) })
                }
            }
            LabeledSwitch(stringResource(R.string.favorite), pref.isFavorite) { vm.setFavorite(it) }
            LabeledSwitch(stringResource(R.string.available_in_gym), pref.isAvailable, setAvailable)
            // Each keystroke updates the shown text and is also passed to vm.setNotes; there is no
            // separate save for notes.
            OutlinedTextField(notes.value, { notes.value = it; vm.setNotes(it) }, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.machine_notes)) }, placeholder = { Text(stringResource(R.string.machine_notes_hint)) })
            Text(stringResource(R.string.weight_unit))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is shown selected when the stored weightUnit equals its code, "kg" or
                // "lb".
                listOf("kg" to R.string.unit_kg_label, "lb" to R.string.unit_lb_label).forEach { (u, label) ->
                    FilterChip(pref.weightUnit == u, { vm.setUnit(u) }, { Text(stringResource(label)) })
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                listOf(s1 to R.string.weight_step_1, sl to R.string.weight_step_limit, s2 to R.string.weight_step_2).forEach { (st, label) ->
                    OutlinedTextField(st.value, { st.value = it }, Modifier.weight(1f), label = { Text(stringResource(label)) }, singleLine = true)
                }
            }
            // Text that does not parse as a Double, including a blank field, is sent as 0.0; e.g.
            // "2.5" gives 2.5 and "" gives 0.0.
            Button({ vm.setSteps(s1.value.toDoubleOrNull() ?: 0.0, sl.value.toDoubleOrNull() ?: 0.0, s2.value.toDoubleOrNull() ?: 0.0) }) {
                Text(stringResource(R.string.save))
            }
            MachineLoads.spec(machineId)?.let { spec ->
                Text(stringResource(R.string.loads_title), style = MaterialTheme.typography.titleSmall)
                // A plate with a pound figure shows that figure and " lb = " before its kg value,
                // while a plate with a null pound value shows only the kg value.
                Text(stringResource(R.string.loads_plates) + ": " + spec.plates.joinToString { (lb, kg) ->
                    (lb?.let { Formats.number(it) + " lb = " } ?: "") + Formats.number(kg) + " kg" })
                Text(if (spec.extrasKg.isEmpty()) stringResource(R.string.loads_extra_none)
                    else stringResource(R.string.loads_extra) + ": " + spec.extrasKg.joinToString { Formats.number(it) + " kg" })
                Text(spec.source, style = MaterialTheme.typography.bodySmall)
                LabeledSwitch(stringResource(R.string.weights_confirmed), pref.weightsConfirmed) { vm.setConfirmed(it) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Opens the rename dialog, prefilled with the current product name; a null value
                // keeps it closed.
                TextButton({ editing.value = name }) { Text(stringResource(R.string.edit_name)) }
                // Sends the same kind of row as the rename dialog, but with an empty string where
                // the typed name goes, along with ResourceNames.builtIn for this key and machine.
                TextButton({ vm.saveTexts(listOf(EditRow(name, nameKey, ResourceNames.langOf(context), "",
                    ResourceNames.builtIn(context, nameKey, machineId)))) }) { Text(stringResource(R.string.restore_names)) }
            }
            // checkMachineQr is the only call here that receives askReplaceQr, so it is what can
            // raise the replace dialog below.
            Button({ scope.launch { checkMachineQr(vm, context, askReplaceQr) } }) { Text(stringResource(R.string.scan_qr)) }
        }
    }
    // The text field writes into editing itself, so Save sends whatever text the dialog last
    // showed.
    editing.value?.let { text ->
        AlertDialog(onDismissRequest = { editing.value = null },
            title = { Text(stringResource(R.string.product_name)) },
            text = { OutlinedTextField(text, { editing.value = it }, singleLine = true) },
            confirmButton = { TextButton({
                vm.saveTexts(listOf(EditRow(name, nameKey, ResourceNames.langOf(context), text,
                    ResourceNames.builtIn(context, nameKey, machineId))))
                editing.value = null
            }) { Text(stringResource(R.string.save)) } },
            dismissButton = { TextButton({ editing.value = null }) { Text(stringResource(R.string.cancel)) } })
    }
    if (askReplaceQr.value) AlertDialog(onDismissRequest = { askReplaceQr.value = false },
        title = { Text(stringResource(R.string.qr_replace_title)) },
        text = { Text(stringResource(R.string.qr_replace_text)) },
        confirmButton = { TextButton({
            askReplaceQr.value = false
            // The dialog flag is cleared first, so the dialog is gone before the scan starts; the
            // toast shows once the scanned code has been passed to vm.replaceQr.
            scanQr(context) { qr -> vm.replaceQr(qr); Toast.makeText(context, R.string.qr_replaced, Toast.LENGTH_LONG).show() }
        }) { Text(stringResource(R.string.qr_replace_yes)) } },
        dismissButton = { TextButton({ askReplaceQr.value = false }) { Text(stringResource(R.string.cancel)) } })
}

@Composable
private fun LabeledSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The label takes all the width left over, which pushes the switch to the end of the row.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked, onChange)
    }
}
