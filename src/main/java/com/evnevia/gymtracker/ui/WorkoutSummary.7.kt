/*
 * Shows the summary of one finished workout, driven by flows read from WorkoutDetailViewModel.
 * While loading is true it shows a spinner; after that it shows a two-item LazyColumn. The first
 * item is a header card with time, awards, sets, kcal, volume and cardio; the second holds the
 * rating buttons, actions and per-exercise set lines. Two remembered flags open the kcal and
 * volume dialogs, whose saves call back into the view model. Share and volume saves run in a
 * coroutine scope tied to this composition, so leaving the screen cancels them.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.util.Formats
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

/**
 * The four lambdas are navigation callbacks the caller supplies, and workoutId is used only to
 * label the award icons.
 */
@Composable
fun WorkoutSummaryScreen(
    workoutId: String, onEdit: () -> Unit, onCopy: () -> Unit, onDone: () -> Unit, onPrs: () -> Unit,
    vm: WorkoutDetailViewModel = hiltViewModel(),
) {
    val data by vm.summary.collectAsStateWithLifecycle()
    val loading by vm.loading.collectAsStateWithLifecycle()
    val celebration by vm.celebration.collectAsStateWithLifecycle()
    val stats by vm.stats.collectAsStateWithLifecycle()
    // These dialog flags are held with remember, so they reset to closed whenever the screen
    // leaves composition.
    var editKcal by remember { mutableStateOf(false) }
    var editVolume by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // The kcal dialog sits before the loading check, so it stays open even while loading. A null
    // save only closes it and never calls setKcal.
    if (editKcal) EditKcalDialog(
        initial = data?.kcalDevice, onSave = { if (it != null) vm.setKcal(it); editKcal = false },
        onDismiss = { editKcal = false },
    )
    // Keyed on loading, this runs again on each change and scrolls to the top once loading becomes
    // false, including when it is already false at first composition.
    LaunchedEffect(loading) { if (!loading) listState.animateScrollToItem(0) }
    if (loading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    } else {
        // If no summary exists after loading, the composable returns early and renders nothing,
        // which also skips the volume dialog below.
        val s = data ?: return
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
            item {
                Card {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(stringResource(R.string.summary_time, Formats.duration(s.startedAt, s.endedAt)),
                            style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                        celebration?.let { c ->
                            AwardIcons(c.awards, workoutId, size = 40.dp)
                            c.awards.forEach { a ->
                                val msg = awardMessage(context, a)
                                Text(msg, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.secondary)
                            }
                        }
                        Text(stringResource(R.string.summary_total_sets, s.totalSets),
                            style = MaterialTheme.typography.titleMedium)
                        // A kcal of zero or below hides both the estimate line and the device edit
                        // button.
                        if (s.kcal > 0) {
                            // Source footnote: device tag, ¹ with a tag when adjusted, ² for VPT, ¹ otherwise.
                            val tag = when {
                                s.kcalSource == "device" -> " " + stringResource(R.string.kcal_tag_device)
                                // The branch order decides the tag: a "device" source wins even
                                // when adjusted, and an adjusted "vpt" value gets "¹" with the
                                // adjusted tag, not "²".
                                s.kcalAdjusted -> "¹ " + stringResource(R.string.kcal_tag_adjusted)
                                s.kcalSource == "vpt" -> "²"
                                else -> "¹"
                            }
                            // roundToLong rounds to the nearest whole number and sends ties
                            // upward, so 312.5 is shown as "≈ 313 kcal".
                            Text("≈ ${s.kcal.roundToLong()} kcal$tag", style = MaterialTheme.typography.titleMedium,
                                modifier = Modifier.clickable {
                                    // The list has two items, so totalItemsCount - 1 is index 1,
                                    // the details item that follows the header card.
                                    scope.launch { listState.animateScrollToItem(listState.layoutInfo.totalItemsCount - 1) }
                                })
                            // Manual device kcal entry is offered only when device kcal is enabled.
                            if (UserSettings.deviceKcal.value) TextButton(onClick = { editKcal = true },
                                contentPadding = PaddingValues(0.dp),
                                modifier = Modifier.semantics { contentDescription = "Device kcal" }) {
                                // With no device value stored, the button shows a dash in place of
                                // the number.
                                Text(stringResource(R.string.kcal_device_edit, s.kcalDevice?.toString() ?: "—") + "  ✎")
                            }
                        }
                        // Volume is rounded to whole kilograms before grouping, so 1234.6 becomes
                        // 1235 ahead of formatting.
                        Text(stringResource(R.string.summary_total_volume, Formats.grouped(s.totalVolumeKg.roundToLong())),
                            style = MaterialTheme.typography.titleMedium)
                        // The cardio line appears if either seconds or meters is positive. Seconds
                        // are turned into a millisecond span from zero, so 90 s becomes
                        // duration(0, 90000).
                        if (s.cardioSeconds > 0 || s.cardioMeters > 0.0) Text(
                            stringResource(R.string.summary_cardio, Formats.duration(0L, s.cardioSeconds * 1000L),
                                Formats.kmFromMeters(s.cardioMeters)),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        // The second list item holds the ratings, the actions and the per-exercise breakdown.
        item {
                Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The three buttons send ratings 1, 2 and 3 from left to right, and each
                        // takes an equal share of the row width through weight(1f).
                        OutlinedButton({ vm.setRating(1) }, Modifier.weight(1f)) {
                            Text("☹", Modifier.semantics {
                                contentDescription = "Hard workout"; this.role = Role.Button
                            })
                        }
                        OutlinedButton({ vm.setRating(2) }, Modifier.weight(1f)) {
                            Text("☺", Modifier.semantics {
                                contentDescription = "Good workout"; this.role = Role.Button
                            })
                        }
                        OutlinedButton({ vm.setRating(3) }, Modifier.weight(1f)) {
                            Text("☻", Modifier.semantics {
                                contentDescription = "Perfect workout"; this.role = Role.Button
                            })
                        }
                    }
                    OutlinedButton(onPrs, Modifier.fillMaxWidth()) { Text(stringResource(R.string.nav_prs)) }
                    // Edit is offered only when the workout has no sets and exactly zero cardio
                    // seconds.
                    if (s.sets.isEmpty() && s.cardioSeconds == 0L) OutlinedButton(onEdit, Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.edit))
                    }
                    val cardioReps = stringResource(R.string.cardio_title)
                    // A divider separates each exercise from the one before it, so none is drawn
                    // above the first.
                    s.exercises.forEachIndexed { index, ex ->
                        if (index > 0) HorizontalDivider(Modifier.padding(top = 8.dp))
                        Text(ex.muscleName, style = MaterialTheme.typography.titleMedium)
                        ex.sets.forEach { st ->
                            val label =
                                buildString {
                                    // With reps 10 and weight 60.0 this gives "  10 × 60.0"; with
                                    // null reps it gives just "  60.0".
                                    append("  ${st.reps?.let { "$it × " } ?: ""}${st.weightKg}")
                                    // RIR is appended only when the set has a value and the tweak
                                    // is exactly true.
                                    if (st.rir != null && Tweaks.showRir.value == true) append(" · rir ${st.rir}")
                                    if (st.rate != null) append(" · ${st.rate} /min")
                                }
                            Text(label, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    // Sharing runs in the remembered scope, so the click returns at once and does
                    // not wait for it.
                    OutlinedButton({ scope.launch { vm.share(context) } },
                        Modifier.fillMaxWidth()) { Text(stringResource(R.string.share_session)) }
                    OutlinedButton({ editVolume = true },
                        Modifier.fillMaxWidth()) { Text(stringResource(R.string.log_volume_action)) }
                }
            }
        }
        // The volume dialog opens with empty fields. Its save starts the coroutine and closes the
        // dialog at once, without waiting for the save to finish.
        if (editVolume) LogVolumeDialog(initialMinutes = null, initialKm = null,
            minutesLabel = stringResource(R.string.duration_min), kmLabel = stringResource(R.string.distance_km),
            onSave = { m, k -> scope.launch { vm.saveVolume(context, m, k) }; editVolume = false },
            onDismiss = { editVolume = false })
    }
}
