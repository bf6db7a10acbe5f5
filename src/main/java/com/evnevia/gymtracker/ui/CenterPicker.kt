/*
 * Lets the user choose a gym location through a three-level dialog (city, then chain, then
 * location), each level loaded from CentersClient, and shows a chosen location as a card. In the
 * dialog, the city and chain selections are the only navigation state. Changing either one
 * restarts the loader, which fills the item list or sets the error flag. A tap on the last level
 * fetches that location's full record and passes it to onPicked. The card formats a
 * GymCenterEntity, turning its schedule JSON into lines through CenterSchedule.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.GymCenterEntity
import com.evnevia.gymtracker.sync.ApiResult
import com.evnevia.gymtracker.sync.CenterSchedule
import com.evnevia.gymtracker.sync.CentersClient

import java.text.DateFormatSymbols
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Drill-down picker: city -> chain -> concrete location. Each level loads
 * from the centers API and taps descend; the back button goes up one level. The
 * chosen location is handed to [onPicked].
 */
@Composable
fun CenterPickerDialog(
    onDismiss: () -> Unit,
    onPicked: (GymCenterEntity) -> Unit,
) {
    // Null means no city is chosen yet, so the dialog is on the city level.
    var city by remember { mutableStateOf<String?>(null) }
    // Null while city is set means the dialog is on the chain level; when both are set it is on
    // the location level.
    var chain by remember { mutableStateOf<String?>(null) }
    // Current level's entries: (label, locationId, or 0 on the city and chain levels).
    var items by remember { mutableStateOf<List<Pair<String, Long>>?>(null) }
    // Once set, this stays true until city or chain changes and the loader runs again.
    var error by remember { mutableStateOf(false) }

    // Keyed on both selections, so any tap or Back cancels a running load and starts the load for
    // the new level.
    LaunchedEffect(city, chain) {
        // Clearing first shows the spinner rather than the previous level's list while the new
        // level loads.
        items = null; error = false
        // City and chain names get id 0. A location's label is its name, plus a newline and the
        // address when the address is not blank. For example, name "North" with a blank address
        // gives just "North".
        val loaded: ApiResult<List<Pair<String, Long>>> = when {
            // Every result that is not Ok becomes a Failure, so each load ends by setting either
            // items or error.
            city == null -> when (val r = CentersClient.cities()) {
                is ApiResult.Ok -> ApiResult.Ok(r.value.map { it to 0L })
                else -> ApiResult.Failure(null)
            }
            // city cannot be null here because the first branch handles null, but a delegated var
            // is not smart-cast, hence the !!.
            chain == null -> when (val r = CentersClient.chains(city!!)) {
                is ApiResult.Ok -> ApiResult.Ok(r.value.map { it to 0L })
                else -> ApiResult.Failure(null)
            }
            else -> when (val r = CentersClient.centers(city!!, chain!!)) {
                is ApiResult.Ok -> ApiResult.Ok(r.value.map { o -> "${o.name}${if (o.address.isBlank()) "" else "\n${o.address}"}" to o.id })
                else -> ApiResult.Failure(null)
            }
        }
        when (loaded) {
            is ApiResult.Ok -> items = loaded.value
            else -> error = true
        }
    }

    // True while a location's details are being fetched. It disables every row so a second tap
    // cannot start another fetch.
    var picking by remember { mutableStateOf(false) }
    // This scope belongs to the dialog's composition, so a fetch still running is cancelled when
    // the dialog leaves composition.
    val scope = rememberCoroutineScope()

    // Back steps up one level by clearing chain first and city only when no chain is set. For
    // example, on the location level it clears chain, and the chain list for the same city
    // reloads.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        dismissButton = {
            if (city != null) TextButton(onClick = {
                if (chain != null) chain = null else city = null
            }) { Text(stringResource(R.string.back)) }
        },
        title = {
            Text(
                when {
                    // Uses the same null checks as the loader, so the title always matches the
                    // level being listed.
                    city == null -> stringResource(R.string.center_pick_city)
                    chain == null -> stringResource(R.string.center_pick_chain)
                    else -> stringResource(R.string.center_pick_center)
                }
            )
        },
        text = {
            Column {
                // Breadcrumb of the choices so far: "A" on the chain level, "A › B" on the
                // location level.
                if (city != null) {
                    Text(
                        listOfNotNull(city, chain).joinToString(" › "),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.secondary,
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                }
                when {
                    // Checked before items, so a failed pick, which sets error while the list is
                    // still loaded, replaces the list. On the city level there is no Back button,
                    // so a failed city load can only be left by closing the dialog.
                    error -> Text(stringResource(R.string.center_error))
                    // Null means the load started by the effect has not finished yet.
                    items == null -> CircularProgressIndicator()
                    items!!.isEmpty() -> Text(stringResource(R.string.center_none))
                    else -> LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                        // id is 0 on the city and chain levels and is only read on the location
                        // level. The list re-reads items when a new level clears them, before this
                        // branch leaves, so null reads as empty.
                        items(items.orEmpty()) { (label, id) ->
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                                // On the city and chain levels a tap only records the label, which
                                // re-keys the effect. Only the location level uses the id.
                                TextButton(
                                    enabled = !picking,
                                    modifier = Modifier.fillMaxWidth(),
                                    onClick = {
                                        if (city == null) city = label
                                        else if (chain == null) chain = label
                                        else {
                                            // Set before launching, so the rows are disabled from
                                            // the next recomposition on while the fetch runs.
                                            picking = true
                                            scope.launch {
                                                // Fetch the chosen location's details before handing it on.
                                                val found = (CentersClient.center(id) as? ApiResult.Ok)?.value
                                                // The location is fetched by id. If the call fails
                                                // or the id is unknown, the error text replaces the
                                                // list. picking is reset on both paths.
                                                if (found != null) onPicked(found) else error = true
                                                picking = false
                                            }
                                        }
                                    },
                                ) { Text(label, textAlign = TextAlign.Start) }
                            }
                        }
                    }
                }
            }
        },
    )
}

/** Card showing the selected center's details + weekly opening times. */
@Composable
fun CenterInfoCard(c: GymCenterEntity, onChange: () -> Unit) {
    // Uses the default locale. The lambda below indexes this array directly with the day number it
    // receives, and capitalises the first letter, turning "mon" into "Mon".
    val days = DateFormatSymbols.getInstance().shortWeekdays
    // Returns null when there is no usable schedule. That case is shown as a fallback text further
    // down instead of lines.
    val lines = CenterSchedule.lines(
        c.scheduleJson,
        { d -> days[d].replaceFirstChar { it.uppercase(Locale.ROOT) } },
        stringResource(R.string.center_closed),
        stringResource(R.string.center_weights),
    )
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(c.name, style = MaterialTheme.typography.titleMedium)
            // Blank parts are dropped so no separator is left dangling. A blank chain with city
            // "X" gives just "X".
            Text(
                listOf(c.chain, c.city).filter { it.isNotBlank() }.joinToString(" · "),
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.secondary,
            )
            // The address line appears only when there is an address. A postal code alone is never
            // shown.
            if (c.address.isNotBlank()) {
                Text(listOf(c.address, c.postalCode).filter { it.isNotBlank() }.joinToString(", "),
                    style = MaterialTheme.typography.bodyMedium)
            }
            Text(stringResource(R.string.center_schedule), style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.padding(top = 6.dp))
            if (lines == null) {
                Text(stringResource(R.string.center_no_schedule), style = MaterialTheme.typography.bodySmall)
            } else {
                lines.forEach { l -> Text(l, style = MaterialTheme.typography.bodyMedium) }
            }
            // Only calls onChange, right-aligned. What changing the center means is up to the
            // caller.
            TextButton(onClick = onChange, modifier = Modifier.align(Alignment.End)) {
                Text(stringResource(R.string.center_change))
            }
        }
    }
}
