/*
 * Renders the post-workout summary as one scrolling list, and renders nothing while `summary` is
 * null. The list holds a totals card, a calorie estimate whose figure can be replaced through a
 * dialog that saves the device reading via the repository, a prompt to sync sessions held in
 * SyncManager's buffer, and one card per body zone. Flags such as `editKcal`, `celebrating` and
 * `closingState` are read during composition and flipped by click handlers or coroutines, which
 * causes recomposition. Saving and syncing each clear their flag only after the suspending call
 * returns.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * The repository and the Android context are read from composition locals. The repository supplies
 * the profile and user id used for syncing, and the context is needed for sharing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkoutSummaryScreen(
  workoutId: String,
) {
  val repo = LocalRepo.current
  val context = androidx.compose.ui.platform.LocalContext.current
  // The scaffold's content padding is applied to the LazyColumn below, before its own 16dp content
  // padding.
  ScreenScaffold(
    screenKey = "summary",
    title = "Nice work",
  ) { padding ->
    val summary = summary ?: return@ScreenScaffold
    // Cancel, dismiss and a completed save all set `editKcal` false. The field keeps only digits,
    // capped at four, so typing "12a345" leaves "1234".
    if (editKcal) {
      // This state lives only while the dialog is composed, so each reopening reseeds it from the
      // stored device value, or from empty text.
      var txt by remember { mutableStateOf(summary.kcalDevice?.toString() ?: "") }
      AlertDialog(
        onDismissRequest = { editKcal = false },
        confirmButton = {
          TextButton(onClick = {
            scope.launch {
              // Empty text gives null, so clearing the field passes null to saveDeviceKcal.
              val v = txt.toDoubleOrNull()
              repo.saveDeviceKcal(workoutId, v)
              // Both lines run only after saveDeviceKcal returns, so the dialog stays open until
              // the save finishes.
              kcalTick++
              editKcal = false
            }
          }) { Text("Save", modifier = Modifier.semantics {
        contentDescription = "Save"
      }) }
        },
        dismissButton = { TextButton(onClick = { editKcal = false }) { Text("Cancel", modifier = Modifier.semantics {
        contentDescription = "Cancel"
      }) } },
        title = { Text("Your device's calories") },
        text = { OutlinedTextField(
        value = txt,
        onValueChange = { txt = it.filter { ch -> ch.isDigit() }.take(4) },
        label = { Text("Calories") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.semantics {
      contentDescription = "Device kcal field"
    },
      ) },
      )
    }
    // The property is copied to a local val so the null check smart-casts for the condition and
    // the call.
    val celebration = celebration
    // The dialog needs a non-null celebration, the `celebrating` flag and at least one award. Its
    // dismiss callback clears the flag.
    if (celebration != null && celebrating && celebration.awards.isNotEmpty()) {
      CelebrationDialog(celebration.sex, celebration.awards, workoutId) { celebrating = false }
    }
    LazyColumn(
      modifier = Modifier.fillMaxSize().padding(padding),
      state = listState,
      contentPadding = PaddingValues(16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      item {
        ResizableBlock(blockKey = "summary_totals") {
        Card(Modifier.fillMaxWidth()) { Column(
          Modifier.padding(16.dp).semantics(mergeDescendants = true) {
          liveRegion = LiveRegionMode.Polite
          // For example, 3 crew, group 4 sets/20 reps, 5 sets, 40 reps, 30 min, kcal 210.7 and 1
          // PR gives "3 taking part. Group: 4 sets, 20 reps. 5 sets, 40 reps, 30 minutes. About
          // 210 calories. 1 personal record." Unlike the visible text, the group part here depends
          // on isGroup alone.
          contentDescription = "Workout summary: " + buildString {
            val nCrew = summary.crew.size
            if (nCrew > 1) append("$nCrew taking part. ")
            if (summary.isGroup) append("Group: ${summary.groupSets} sets, ${summary.groupReps} reps. ")
            append("${summary.sets} sets, ${summary.reps} reps, ${summary.durationMin} minutes. ")
            if (summary.kcal > 0) append("About ${summary.kcal.toInt()} calories. ")
            if (summary.prCount > 0) append("${summary.prCount} personal ${if (summary.prCount == 1) "record" else "records"}. ")
          }
        }, verticalArrangement = Arrangement.spacedBy(8.dp)) {
          // The crew block, including the group line, appears only when more than one person took
          // part.
          if (summary.crew.size > 1) {
            Text(
              text = "Together",
              style = androidx.compose.ui.text.TextStyle(
                fontFamily = FontFamily.SansSerif,
                fontWeight = FontWeight.SemiBold,
                fontSize = 14.sp,
                lineHeight = 20.sp,
              ),
              color = colorResource(Res.color.color_ink),
            )
            Text(
              text = "${summary.crew.size} taking part",
              color = colorResource(Res.color.color_ink_muted),
            )
            if (summary.isGroup) {
              Text(
              text = "Group: ${summary.groupSets} sets  ·  ${summary.groupReps} reps",
              color = colorResource(Res.color.color_ink_muted),
            )
            }
          }
          Text(
              text = buildString {
                // The kcal and record segments are appended only when positive. toInt truncates,
                // so 210.7 shows as 210.
                append("${summary.sets} sets  ·  ${summary.reps} reps  ·  ${summary.durationMin} min")
                if (summary.kcal > 0) append("  ·  ~${summary.kcal.toInt()} kcal")
                if (summary.prCount > 0) append("  ·  ${summary.prCount} personal ${if (summary.prCount == 1) "record" else "records"}")
              },
              fontFamily = FontFamily.SansSerif,
              fontWeight = FontWeight.SemiBold,
              fontSize = 14.sp,
              lineHeight = 20.sp,
            )
          // The kcal figure is an estimate; offer to refine it with the
          // reading from the user's device.
          if (summary.kcal > 0) {
            // The wording depends on rpeUsed. The visible text and the spoken label both use the
            // truncated estimate.
            Text(
              text = if (summary.rpeUsed)
                  "About ${summary.kcal.toInt()} calories (roughly, based on your weight, how hard you worked, and a steadier calorie rate — a guide, not exact)"
                else
                  "About ${summary.kcal.toInt()} calories (roughly, based on your weight and this lift's effort — a guide, not exact)",
              color = colorResource(Res.color.color_ink_muted),
              style = androidx.compose.ui.text.TextStyle(fontSize = 12.sp),
              modifier = Modifier.semantics { contentDescription = "${summary.kcal.toInt()} calories, an estimate" },
            )
            // The button opens the dialog above. Its label shows the saved device value truncated,
            // or a prompt when none is saved.
            TextButton(onClick = { editKcal = true }) {
              Text(
                if (summary.kcalDevice != null) "Calories from your device: ${summary.kcalDevice.toInt()} (edit)"
                else "Calories from your device? Enter them",
                modifier = Modifier.semantics { contentDescription = "Refine the calorie total with your device's reading" },
              )
            }
          }
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The current summary and the context are handed to shareSummaryText for export.
            OutlinedButton(onClick = {
            shareSummaryText(summary, context)
          }, modifier = Modifier.semantics { contentDescription = "Export this workout as text to share" }) { Text("Share this workout") }
          }
        } }
        }
      }
      // Offers to sync the sessions still held in the local buffer, now or later.
      item {
        ResizableBlock(blockKey = "summary_closing") {
        // Collecting the flow as state recomposes this block whenever SyncManager emits a new
        // buffered-sessions value.
        val depth by com.evnevia.gymtracker.data.repo.SyncManager.bufferedSessions.collectAsState()
        // The card is shown only while SyncManager.isEmpty reports the buffer as holding
        // something.
        if (!com.evnevia.gymtracker.data.repo.SyncManager.isEmpty(depth)) {
          Card(Modifier.fillMaxWidth()) { Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
              text = if (closingState)
                    "Putting wifi on… old sessions fill your history in review mode and put no one on a leaderboard (D-6)."
                  else
                    "The buffer still holds older sessions. Want to put wifi on now so they fill in as 'unconfirmed' and sort themselves out later (D-9)?",
              style = androidx.compose.ui.text.TextStyle(fontFamily = FontFamily.SansSerif, fontSize = 15.sp),
            )
            if (closingError != null) {
              Text(
              text = closingError.orEmpty(),
              color = colorResource(Res.color.color_error),
            )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
              // Setting `closingState` first disables this button through `enabled`, so a second
              // tap cannot start another call. The old error is cleared, and the flag resets only
              // after closeGapNow returns. A null user id is sent as "me".
              Button(onClick = {
                scope.launch {
                  closingState = true
                  closingError = null
                  com.evnevia.gymtracker.data.repo.SyncManager.closeGapNow(
                    workoutId = workoutId,
                    gymId = repo.profile.value.gymId,
                    ownerId = repo.userId.value ?: "me",
                    displayName = repo.profile.value.name,
                  )
                  closingState = false
                }
              }, enabled = !closingState) { Text(if (closingState) "Closing…" else "Put wifi on now") }
              // "Later" only calls refreshBufferDepth and starts no sync.
              OutlinedButton(onClick = { refreshBufferDepth() }) { Text("Later") }
            }
          } }
        }
        // The message sits outside the card, so it can still show after the buffer empties and the
        // card disappears.
        if (!com.evnevia.gymtracker.data.repo.SyncManager.isEmpty(closingMsg)) {
          Text(
              text = closingMsg.orEmpty(),
              color = colorResource(Res.color.color_ink_muted),
              style = androidx.compose.ui.text.TextStyle(fontSize = 13.sp),
            )
        }
        }
      }
      // With no zones, this note replaces the zone cards, since the items call below then emits
      // nothing.
      if (summary.zones.isEmpty()) {
        item {
          Text(
              text = "No zone data for this workout (add zones to exercises in Settings for the future-you note in Week Six).",
              style = MaterialTheme.typography.bodyMedium,
            )
        }
      }
      // The fixed key keeps this explanation row's identity stable. It appears only with a
      // positive estimate.
      if (summary.kcal > 0.0) {
        item("kcal_explain") {
          Text(
            text = "Calorie burn estimate: weight × duration × intensity (MET).",
            color = colorResource(Res.color.color_ink_muted),
            style = androidx.compose.ui.text.TextStyle(fontSize = 11.sp),
          )
        }
      }
      // Keys come from bodyPartId, so zones must have distinct ids. LazyColumn rejects duplicate
      // keys.
      items(summary.zones, key = { it.bodyPartId }) { zt ->
        ResizableBlock(blockKey = "summary_zone_${zt.bodyPartId}") {
        Card(
          Modifier.fillMaxWidth().semantics(mergeDescendants = true) {
          // For example, name "upper_back" with 42.9 seconds is read as "upper back: 42 seconds".
          contentDescription = "${zt.name.replace("_", " ")}: ${zt.seconds.toInt()} seconds"
        },
        ) {
          Row(
            Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
          ) {
            // This reads the first element of `view`, so every zone needs a non-empty `view`.
            Text(
              text = "${zt.name.replace("_", " ")} ${zt.view[0]}",
              fontFamily = FontFamily.SansSerif,
              fontWeight = FontWeight.Bold,
              fontSize = 15.sp,
              lineHeight = 22.sp,
            )
            Text(
              text = "${zt.seconds.toInt()}s",
              fontFamily = FontFamily.SansSerif,
              fontWeight = FontWeight.SemiBold,
              fontSize = 14.sp,
              lineHeight = 20.sp,
            )
          }
        }
        }
      }
    }
  }
}
