/*
 * Compose stepper fields for whole-number values and weights, each with a value box that opens a
 * shared scrolling wheel dialog and rows of quick-adjust buttons. The fields keep only an `open`
 * flag of their own. The current value comes in as a parameter, and every change leaves through
 * `onChange`, so the caller owns and feeds back the value. Pure helpers compute clamped or rounded
 * bumps, and `weightWheelValues` builds the ascending list the wheel needs. `ValueWheelDialog`
 * derives its selection from the scroll position and reports a pick through `onPick`, after which
 * the calling field closes the dialog by clearing `open`.
 */
package com.evnevia.gymtracker.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.ui.WeightSteps
import com.evnevia.gymtracker.ui.movePlates
import com.evnevia.gymtracker.ui.plateLb
import com.evnevia.gymtracker.ui.splitLoad
import com.evnevia.gymtracker.ui.stackKgValues
import com.evnevia.gymtracker.ui.withExtra
import com.evnevia.gymtracker.util.Formats

import kotlin.math.abs

/**
 * Passed as `max` by `MinutesField`, so its wheel lists 0..300 (301 entries) and its shortcuts
 * clamp at 300.
 */
internal const val MINUTES_MAX = 300
internal const val REPS_MAX = 200
/**
 * Ceiling of the weight wheel when the unit is exactly "kg". A current weight above it is left out
 * of the wheel list.
 */
internal const val WEIGHT_MAX_KG = 400.0
/**
 * Used for every unit string other than "kg", not only "lb".
 */
internal const val WEIGHT_MAX_LB = 900.0

// Keyboard icon for the "type with keyboard" toggle of the value wheel,
// built as an ImageVector.
private val KeyboardIcon: ImageVector by lazy {
    // The viewport matches the default size, so path coordinates map one to one onto dp. `by lazy`
    // parses the path once, on first use.
    ImageVector.Builder(name = "Keyboard", defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f)
        .addPath(
            pathData = PathParser().parsePathString(
                "M20,5L4,5c-1.1,0 -1.99,0.9 -1.99,2L2,17c0,1.1 0.9,2 2,2h16c1.1,0 2,-0.9 2,-2L22,7c0,-1.1 -0.9,-2 -2,-2zM11,8h2v2h-2L11,8zM11,11h2v2h-2v-2zM8,8h2v2L8,10L8,8zM8,11h2v2L8,13v-2zM7,13L5,13v-2h2v2zM7,10L5,10L5,8h2v2zM16,17L8,17v-2h8v2zM16,13h-2v-2h2v2zM16,10h-2L14,8h2v2zM19,13h-2v-2h2v2zM19,10h-2L17,8h2v2z"
            ).toNodes(),
            fill = SolidColor(Color.Black)
        )
        .build()
}

/** Pure: clamp [current]+[delta] into [0, [max]]. */
internal fun bumpInt(current: Int, delta: Int, max: Int): Int = (current + delta).coerceIn(0, max)

/** Pure: bump minutes, clamped into [0, [MINUTES_MAX]]. */
internal fun bumpMinutes(current: Int, delta: Int): Int = bumpInt(current, delta, MINUTES_MAX)

/** Pure: bump the weight by [delta] whole units, rounded to 0.01, never
 * below 0. */
internal fun bumpWeight(current: Double, delta: Int): Double {
    // Adds whole units to a possibly fractional weight, for example 42.5 + (-3) = 39.5.
    val next = (current + delta)
    // Rounding to two decimals absorbs binary float drift, so a sum such as 21.349999… is stored
    // as 21.35.
    val v = Math.round(next * 100.0) / 100.0
    // Only the lower bound is enforced here, for example 2.0 - 5 gives -3.0 and returns 0.0. No
    // unit maximum is applied.
    return v.coerceAtLeast(0.0)
}

/** Sorted values for the weight wheel: the stack values for lb plates, the
 * configured steps for kg, otherwise whole units up to the unit's maximum.
 * The current weight is always included when it is in range. */
fun weightWheelValues(steps: WeightSteps?, unit: String, current: Double): List<Double> {
    // Any unit other than "kg" takes the lb ceiling.
    val max = if (unit == "kg") WEIGHT_MAX_KG else WEIGHT_MAX_LB
    // A sorted set removes duplicates and keeps the ascending order that `ValueWheelDialog`
    // requires, so re-adding the current weight never duplicates an entry.
    val out = sortedSetOf<Double>()
    // The lb-plate branch is checked first, so it wins when the steps are both lb and configured.
    if (unit == "kg" && steps != null && steps.lb) {
        out.addAll(stackKgValues(steps))
    } else if (unit == "kg" && steps != null && steps.configured) {
        // First step up to the limit, the second step above it.
        var v = 0.0
        // The 1e-9 tolerance keeps a running sum that lands a hair above max, such as
        // 400.0000000001, inside the list.
        while (v <= max + 1e-9) {
            // Each stored value is rounded, but `v` keeps accumulating unrounded.
            out.add(Math.round(v * 100.0) / 100.0)
            // With step 2.5, limit 20 and step2 5, this gives 0, 2.5, …, 20, then 25, 30. At v=20
            // the limit test passes, so step2 applies from then on. A zero limit or step2 keeps
            // the first step throughout.
            v += if (steps.limit > 0.0 && steps.step2 > 0.0 && v >= steps.limit - 1e-9) steps.step2 else steps.step
        }
    } else {
        // Whole numbers only: 401 entries for kg and 901 otherwise.
        for (v in 0..max.toInt()) {
            out.add(v.toDouble())
        }
    }
    // Zero and out-of-range weights are not added. A weight of 42.3 on the whole-unit list is
    // inserted between 42 and 43, so the wheel can open exactly on it.
    if (current > 0.0 && current <= max) {
        out.add(Math.round(current * 100.0) / 100.0)
    }
    // The set iterates in ascending order, so the list is already sorted.
    return out.toList()
}

/**
 * Visible label: -3 gives "−3" with a typographic minus sign, and 5 gives "+5". The shown callers
 * never pass 0.
 */
private fun short(d: Int): String = if (d > 0) "+$d" else "−${-d}"

/** Quick-adjust button showing the signed delta. */
@Composable
private fun ShortcutButton(
    delta: Int,
    what: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Only the visible text goes through `short`. The spoken description is built separately
    // below.
    FilledTonalButton(
        onClick = onClick,
        modifier = modifier.semantics(mergeDescendants = false) {
            // A negative Int already carries its ASCII minus, so only positives get a "+" prefix,
            // for example "Reps +3" and "Reps -3".
            contentDescription = "$what ${if (delta > 0) "+" else ""}$delta"
        },
        contentPadding = PaddingValues(horizontal = 2.dp),
    ) { Text(short(delta), fontSize = 18.sp, maxLines = 1) }
}

/** Bordered box showing the value; tapping it opens the wheel. */
@Composable
private fun ValueBox(text: String, tag: String, desc: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // `testTag` lets UI tests find the box, and the description replaces the bare number for
    // screen readers.
    Box(
        modifier = modifier
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .testTag(tag)
            .semantics(mergeDescendants = false) { contentDescription = desc },
        contentAlignment = Alignment.Center,
    ) { Text(text, fontSize = 24.sp, fontWeight = FontWeight.Bold) }
}

/** Integer stepper: label beside a value box that opens the wheel, and a
 * row of quick-adjust buttons (-5 -3 -1 +1 +3 +5) below it. */
@Composable
fun IntStepperField(
    label: String,
    value: Int,
    max: Int,
    tag: String,
    onChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Whether the wheel dialog is shown. The value itself is never stored here.
    var open by remember { mutableStateOf(false) }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, style = MaterialTheme.typography.titleMedium)
            ValueBox(
                text = value.toString(),
                tag = tag,
                desc = "Open $label wheel",
                modifier = Modifier.width(96.dp).height(56.dp),
                onClick = { open = true },
            )
        }
        // Quick-adjust row spanning the field width.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each tap is computed from the `value` parameter and clamped by `bumpInt`, for
            // example 198 + 5 with max 200 gives 200, and 2 - 3 gives 0.
            for (d in listOf(-5, -3, -1, 1, 3, 5)) {
                ShortcutButton(
                    delta = d, what = label,
                    modifier = Modifier.weight(1f),
                    onClick = { onChange(bumpInt(value, d, max)) },
                )
            }
        }
    }
    if (open) {
        // Every integer from 0 to max as a Double, so max 300 yields 301 entries. `start` is the
        // current value, so the wheel opens on it.
        val values = (0..max).map { it.toDouble() }
        ValueWheelDialog(
            label = label,
            values = values,
            start = value.toDouble(),
            format = { it.toInt().toString() },
            onDismiss = { open = false },
        ) {
            // Wheel entries are whole numbers, so `toInt` is exact. The dialog closes only after
            // the caller has been told.
            onChange(it.toInt()); open = false
        }
    }
}

/** Duration stepper: thin wrapper over [IntStepperField]. */
@Composable
fun MinutesField(label: String, minutes: Int, onChange: (Int) -> Unit, modifier: Modifier = Modifier) =
    IntStepperField(label, minutes, MINUTES_MAX, "minutes_value", onChange, modifier)

/** Weight stepper field: label above a row of minus shortcuts, the value box
 * that opens the wheel and plus shortcuts; extra-load chips below when the
 * steps define extras. */
@Composable
fun WeightStepperField(
    label: String,
    weight: Double,
    text: String,
    unit: String,
    steps: WeightSteps?,
    onChange: (Double) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Wheel visibility flag. The weight itself stays with the caller.
    var open by remember { mutableStateOf(false) }
    // Plate buttons appear only for kg with lb steps. The safe call makes null steps count as no
    // plate.
    val hasPlate = unit == "kg" && steps?.lb == true
    // `steps!!` cannot fail here because `hasPlate` implies non-null steps. The result is an empty
    // fragment when there is no plate and is shared by both plate buttons.
    val plateDesc = if (hasPlate) "Plato ${Formats.number(plateLb(steps!!))} lb" else ""
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
        Text(label, style = MaterialTheme.typography.titleMedium)
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Left column: minus shortcuts, plus the remove-plate button for
            // stack plates.
            Column(Modifier.width(64.dp), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                // Top to bottom from -10 to -1. Results never go below 0, for example 4 - 5 gives
                // 0.
                for (d in listOf(-10, -7, -5, -3, -1)) {
                    // Like every shortcut, this works from the `weight` parameter, not from
                    // `text`.
                    ShortcutButton(d, label, modifier = Modifier.fillMaxWidth().height(40.dp), onClick = { onChange(bumpWeight(weight, d)) })
                }
                // `steps!!` in the click handler is guarded by `hasPlate`. The direction -1 is
                // handed to `movePlates`, and its result goes straight to `onChange`.
                if (hasPlate) {
                    FilledTonalButton(
                        onClick = { onChange(movePlates(weight, -1, steps!!)) },
                        modifier = Modifier.fillMaxWidth().height(40.dp).testTag("plate_minus")
                            .semantics(mergeDescendants = false) { contentDescription = "Quitar $plateDesc" },
                        colors = ButtonDefaults.filledTonalButtonColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
                        contentPadding = PaddingValues(horizontal = 0.dp),
                    ) { Text("−lb", fontSize = 14.sp) }
                }
            }
            // Shows the caller's preformatted `text`, not `weight`, so formatting is the caller's
            // choice. Blank text shows "0".
            ValueBox(
                text = text.ifBlank { "0" },
                tag = "weight_value",
                desc = "Open $label wheel",
                modifier = Modifier.weight(1f).height(72.dp),
                onClick = { open = true },
            )
            // Mirror of the left column, with plus deltas.
            Column(Modifier.width(64.dp), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                // No upper clamp applies, so these can raise the weight past the wheel's ceiling.
                for (d in listOf(1, 3, 5, 7, 10)) {
                    ShortcutButton(d, label, modifier = Modifier.fillMaxWidth().height(40.dp), onClick = { onChange(bumpWeight(weight, d)) })
                }
                // Same guard as the minus plate button, with direction +1.
                if (hasPlate) {
                    FilledTonalButton(
                        onClick = { onChange(movePlates(weight, 1, steps!!)) },
                        modifier = Modifier.fillMaxWidth().height(40.dp).testTag("plate_plus")
                            .semantics(mergeDescendants = false) { contentDescription = "Añadir $plateDesc" },
                        colors = ButtonDefaults.filledTonalButtonColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
                        contentPadding = PaddingValues(horizontal = 0.dp),
                    ) { Text("+lb", fontSize = 14.sp) }
                }
            }
        }
        // Extra-load chips: pick the extra on top of the main weight, 0 = none.
        if (unit == "kg" && steps != null && steps.extrasKg.isNotEmpty()) {
            // Only the extra part of the split is used, to decide which chip is selected.
            val (_, extra) = splitLoad(weight, steps)
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.extra_load), style = MaterialTheme.typography.labelLarge)
                // The "0" chip is selected only when the extra is exactly 0.0.
                FilterChip(
                    selected = extra == 0.0,
                    onClick = { onChange(withExtra(weight, 0.0, steps)) },
                    label = { Text("0") },
                    modifier = Modifier.semantics(mergeDescendants = false) {
                        contentDescription = "Extra 0"
                    },
                )
                for (e in steps.extrasKg) {
                    // Tolerance for float comparison, so an extra of 2.4999 still selects the 2.5
                    // chip.
                    val sel = abs(extra - e) < 0.05
                    FilterChip(
                        selected = sel,
                        onClick = { onChange(withExtra(weight, e, steps)) },
                        label = { Text("+${Formats.number(e)}") },
                        modifier = Modifier.semantics(mergeDescendants = false) {
                            contentDescription = "Extra $e"
                        },
                    )
                }
            }
        }
    }
    if (open) {
        // Keyed on `steps`, `unit` and `weight`, so the list of up to 901 entries is rebuilt only
        // when one of them changes.
        val values = remember(steps, unit, weight) { weightWheelValues(steps, unit, weight) }
        // The title carries the unit, for example "Weight (kg)". Only this caller enables typing.
        ValueWheelDialog(
            label = "$label ($unit)",
            values = values,
            start = weight,
            format = { Formats.number(it) },
            allowTyping = true,
            onDismiss = { open = false },
        ) {
            // With typing on, `it` may be a typed value that is not among the wheel entries.
            onChange(it); open = false
        }
    }
}

/** Value wheel: one centered column of values that snaps to the nearest one.
 * With [allowTyping], a toggle swaps the wheel for a text field. Values MUST
 * be sorted ascending. */
@Composable
fun ValueWheelDialog(
    label: String,
    values: List<Double>,
    start: Double,
    format: (Double) -> String,
    onDismiss: () -> Unit,
    allowTyping: Boolean = false,
    onPick: (Double) -> Unit,
) {
    // The dialog leaves composition when closed, so each opening starts in wheel mode with fresh
    // text.
    var typing by remember { mutableStateOf(false) }
    // Start blank when the wheel's value is 0.
    var typed by remember { mutableStateOf(if (start == 0.0) "" else format(start)) }
    // Typed text parsed into a value within [0, last value], or null.
    val typedValue = typed.trim().replace(',', '.').toDoubleOrNull()?.takeIf { it >= 0.0 && it <= values.last() }
    val focus = remember { FocusRequester() }
    // Every wheel dimension is a multiple of this row height, so changing it keeps the band and
    // padding aligned.
    val itemH = 52.dp
    val state = rememberLazyListState()
    // Snapping to the center makes a fling come to rest with one item in the middle band.
    val fling = rememberSnapFlingBehavior(state, SnapPosition.Center)
    // This is the nearest value to `start`. For 0..300 with start 42, that is index 42. An empty
    // list falls back to 0.
    val startIndex = remember(values, start) { values.indices.minByOrNull { abs(values[it] - start) } ?: 0 }
    // Runs once. Because the top content padding is two rows, the scrolled-to item lands in the
    // third row, inside the selection band.
    LaunchedEffect(Unit) { state.scrollToItem(startIndex) }
    // Selected index derived from the scroll position: the visible item whose
    // center is closest to the viewport center.
    val selected by remember {
        derivedStateOf {
            val info = state.layoutInfo
            // The viewport offsets span the padded area, so `mid` is the centre of the five-row
            // box.
            val mid = (info.viewportStartOffset + info.viewportEndOffset) / 2
            // Reads of `layoutInfo` inside `derivedStateOf` make this re-evaluate on scroll.
            // Before the first layout there are no visible items, so `startIndex` is used.
            info.visibleItemsInfo.minByOrNull { abs(it.offset + it.size / 2 - mid) }?.index
                ?: startIndex
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { if (typing) typedValue?.let(onPick) else onPick(values[selected.coerceIn(0, values.lastIndex)]) },
                enabled = !typing || typedValue != null,
            ) { Text(stringResource(R.string.ok)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(label) },
        text = {
            Column(horizontalAlignment = Alignment.Start) {
                // Only one of the field and the wheel is composed at a time, but both states
                // persist across toggles.
                if (typing) {
                    // Error only for non-blank text that isn't a value in range.
                    val bad = typed.isNotBlank() && typedValue == null
                    OutlinedTextField(
                        value = typed,
                        // Keep only digits, '.' and ','.
                        onValueChange = { typed = it.filter { c -> c.isDigit() || c == '.' || c == ',' } },
                        modifier = Modifier.fillMaxWidth().height(2 * itemH).focusRequester(focus).testTag("weight_typed"),
                        label = { Text(label) },
                        isError = bad,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true,
                    )
                    // Focus the field once it is shown.
                    LaunchedEffect(Unit) { focus.requestFocus() }
                } else {
                // Five rows: two rows of padding above and two below the centre row.
                Box(Modifier.fillMaxWidth().height(5 * itemH), contentAlignment = Alignment.TopCenter) {
                    // Selection band: two dividers bracketing the slot where
                    // the center-snapped item rests.
                    Box(
                        Modifier.padding(top = 2 * itemH).fillMaxWidth().height(itemH),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The band sits two rows down, matching the list's top padding.
                        HorizontalDivider(Modifier.align(Alignment.TopCenter))
                        HorizontalDivider(Modifier.align(Alignment.BottomCenter))
                    }
                    // Two rows of vertical padding let the first and last values scroll into the
                    // middle band.
                    LazyColumn(
                        Modifier.fillMaxWidth().testTag("value_wheel"),
                        state = state,
                        contentPadding = PaddingValues(vertical = 2 * itemH),
                        flingBehavior = fling,
                    ) {
                        // `isSel` follows the live scroll, so highlighting moves while dragging.
                        itemsIndexed(values) { i, v ->
                            val isSel = i == selected
                            Box(
                                Modifier.fillMaxWidth().height(itemH),
                                contentAlignment = Alignment.Center,
                            ) {
                                // Size and weight mark the selected item.
                                Text(
                                    format(v),
                                    fontSize = if (isSel) 26.sp else 20.sp,
                                    fontWeight = if (isSel) FontWeight.Bold else FontWeight.Normal,
                                )
                            }
                        }
                    }
                }
                }
                // The toggle is shown only when typing is allowed. Switching back keeps both the
                // typed text and the scroll position.
                if (allowTyping) {
                    // Toggle between the wheel and typing the value.
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // `typing` flips on each tap. The button carries the spoken description,
                        // so the icon has none.
                        IconButton(
                            onClick = { typing = !typing },
                            modifier = Modifier.testTag("weight_keyboard").semantics(mergeDescendants = false) {
                                contentDescription = "Type the value with the keyboard"
                            },
                        ) {
                            // The explicit black tint matches the vector's own black fill.
                            Icon(
                                imageVector = KeyboardIcon,
                                contentDescription = null,
                                tint = Color.Black,
                            )
                        }
                    }
                }
            }
        },
    )
}
