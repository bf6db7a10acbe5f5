package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.ui.components.NamedImage
import com.evnevia.gymtracker.util.ResourceNames
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/**
 * Decision logic for the record awards, plus the small UI that renders them. Kept free of Room
 * types so the engine is a plain function: the caller loads history as [AwardWorkout]s and calls
 * [evaluateAwards].
 *
 * A token combines an award id with a level ("near", "month", "record" or "big") through
 * [Awards.token]; [Awards.idOf] and [Awards.levelOf] split it again.
 */

const val AWARD_VARIANTS = 2 // number of image variants per award

/**
 * Tiers are compared numerically (max, >, > 0), so their order ranks the levels. A month best sits
 * above a near miss and below a record.
 */
private const val T_NONE = 0
private const val T_NEAR = 1
private const val T_MONTH = 2
private const val T_RECORD = 3
private const val T_BIG = 4

/**
 * T_NONE also maps to "near", so callers only pass tiers above zero.
 */
private fun levelOfTier(tier: Int): String = when (tier) {
    T_MONTH -> "month"; T_RECORD -> "record"; T_BIG -> "big"; else -> "near"
}

// Factor by which a value must beat the prior best to count as a big record.
const val AWARD_NOTABLE = 1.07

// Fraction of the prior best that a value must reach, without beating it, to count as a near miss.
const val AWARD_NEAR = 0.93

/** 0 = no award; 1 = near miss; 3 = past the prior best; 4 = notably past the prior best. */
private fun tierVs(value: Double, best: Double?): Int = when {
    // With no prior best there is nothing to beat. The first workout of an exercise, or the first
    // workout overall, earns nothing.
    best == null || best <= 0.0 -> T_NONE
    // With best 100: 108 is big (above 107), 105 is a record, 93 to 100 is a near miss (equal to
    // the best is still near), and 92.9 earns nothing.
    value > best * AWARD_NOTABLE -> T_BIG
    value > best -> T_RECORD
    value >= best * AWARD_NEAR -> T_NEAR
    else -> T_NONE
}

/**
 * Returns the award tokens [current] earns against the [previous] workouts: best set load per
 * exercise, workout calories, daily volume and weekly training days/time. At most one token per
 * award kind.
 */
fun evaluateAwards(
    current: AwardWorkout,
    previous: List<AwardWorkout>,
    zone: ZoneId = ZoneId.systemDefault(),
): List<String> {
    val earned = mutableListOf<String>()
    val allPrevSets = previous.flatMap { it.strengthSets }

    // Record set: the best tier of any set's load against the prior best load of the same exercise.
    val prevSetBestAll = allPrevSets.groupBy { it.exerciseId }.mapValues { g -> g.value.maxOf { it.load } }
    // A workout with no strength sets yields T_NONE, and so does an exercise never done before.
    val setTier = current.strengthSets.maxOfOrNull { tierVs(it.load, prevSetBestAll[it.exerciseId]) } ?: T_NONE
    if (setTier > T_NONE) earned += Awards.token("record_set", levelOfTier(setTier))

    // Calories for the workout against the best earlier workout.
    val kcal = current.kcal
    val bestKcal = previous.maxOfOrNull { it.kcal }
    val kcalTier = tierVs(kcal, bestKcal)
    if (kcalTier > T_NONE) earned += Awards.token("calorie_record", levelOfTier(kcalTier))

    // Daily volume against the best other day; awarded only when this workout raises the day's level.
    val currentDay = dayOf(zone, current.startedAt)
    val prevByDay = previous.groupBy { dayOf(zone, it.startedAt) }.mapValues { it.value.sumOf(AwardWorkout::volumeKg) }
    // The current day is left out, so the day is compared with other days only. If there are no
    // other days, both tiers are T_NONE and nothing is awarded.
    val dayBestAll = prevByDay.filterKeys { it != currentDay }.values.maxOrNull()
    val dayAfter = tierVs((prevByDay[currentDay] ?: 0.0) + current.volumeKg, dayBestAll)
    // A later workout on an already-awarded day earns only if it lifts the tier. For example,
    // other-day best 1000 and earlier today 950 is near; adding 200 makes 1150, which is big and
    // is awarded.
    if (dayAfter > tierVs(prevByDay[currentDay] ?: 0.0, dayBestAll)) earned += Awards.token("daily_record", levelOfTier(dayAfter))

    // Weekly training days and time, against all other weeks and against the other weeks touching this month.
    val currentWeek = weekOf(zone, current.startedAt)
    val prevByWeek = previous.groupBy { weekOf(zone, it.startedAt) }.toMutableMap()
    // The current week's earlier workouts are taken out, so the bests come from other weeks only.
    val currentWeekPrev = prevByWeek.remove(currentWeek) ?: emptyList()
    // Without another week to compare with, no weekly award is given.
    if (prevByWeek.isNotEmpty()) {
        val bestDaysAll = prevByWeek.maxOf { distinctDays(zone, it.value) }
        val bestMinsAll = prevByWeek.maxOf { totalSeconds(it.value) }
        val currentMonth = YearMonth.from(currentDay)
        // A week that straddles two months counts toward both.
        val prevForMonth = prevByWeek.filterValues { wk -> wk.any { YearMonth.from(dayOf(zone, it.startedAt)) == currentMonth } }
        // This is null when no other week touches this month, and then the month tier is skipped.
        val bestDaysMonth = prevForMonth.maxOfOrNull { distinctDays(zone, it.value) }
        val bestMinsMonth = prevForMonth.maxOfOrNull { totalSeconds(it.value) }
        // Award the weekly level only if including this workout raises it.
        val before = tierOf(bestDaysAll, bestMinsAll, bestDaysMonth, bestMinsMonth, zone, currentWeekPrev)
        val after = tierOf(bestDaysAll, bestMinsAll, bestDaysMonth, bestMinsMonth, zone, currentWeekPrev + current)
        if (after > before) earned += Awards.token("weekly_record", levelOfTier(after))
    }

    return earned
}

private fun dayOf(zone: ZoneId, ms: Long): LocalDate = Instant.ofEpochMilli(ms).atZone(zone).toLocalDate()
private fun weekOf(zone: ZoneId, ms: Long): LocalDate = dayOf(zone, ms).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
private fun distinctDays(zone: ZoneId, l: List<AwardWorkout>) = l.map { dayOf(zone, it.startedAt) }.toSet().size
private fun totalSeconds(l: List<AwardWorkout>) = l.sumOf { it.durationMs }

/** Weekly level: 0 none / 1 near the all-time best / 2 month best / 3-4 past the all-time best. */
private fun tierOf(bestDaysAll: Int, bestMinsAll: Long, bestDaysMonth: Int?, bestMinsMonth: Long?, zone: ZoneId, l: List<AwardWorkout>): Int {
    // A week with no earlier workouts scores T_NONE, so any tier reached with this workout is
    // awarded.
    if (l.isEmpty()) return T_NONE
    val d = distinctDays(zone, l); val mi = totalSeconds(l).toDouble()
    // A week has at most 7 days, and best+1 exceeds best×1.07 for any best up to 7. So a day-count
    // record always reaches T_BIG, and T_RECORD can only come from time.
    val aboveAll = d > bestDaysAll * AWARD_NOTABLE || mi > bestMinsAll * AWARD_NOTABLE
    return when {
        aboveAll -> T_BIG
        d > bestDaysAll || mi > bestMinsAll -> T_RECORD
        // bestMinsMonth is non-null whenever bestDaysMonth is, because both come from the same
        // map.
        bestDaysMonth != null && (d > bestDaysMonth || mi > bestMinsMonth!!) -> T_MONTH
        // A near miss is judged against the all-time best only.
        d >= bestDaysAll || mi >= bestMinsAll * AWARD_NEAR -> T_NEAR
        else -> T_NONE
    }
}

/** Bucket a variant for an item from workout+item entropy so it stays stable within the workout. */
fun awardImageName(awardId: String, workoutId: String): String {
    // floorMod keeps the result in 0 until AWARD_VARIANTS even when the hash sum is negative or
    // has overflowed. Variant 1 uses the unsuffixed name.
    val v = Math.floorMod(workoutId.hashCode() + awardId.hashCode(), AWARD_VARIANTS) + 1
    return if (v == 1) "award_$awardId" else "award_${awardId}_$v"
}

/** Row of award trophy images; near misses are drawn faded. */
@Composable
fun AwardIcons(awards: List<String>, workoutId: String, size: Dp = 26.dp, modifier: Modifier = Modifier) {
    if (awards.isEmpty()) return
    val ctx = LocalContext.current
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.Top) {
        awards.forEach { t ->
            val awardId = Awards.idOf(t)
            NamedImage(
                awardImageName(awardId, workoutId), Modifier.size(size).clip(RoundedCornerShape(5.dp))
                    .alpha(if (Awards.levelOf(t) == "near") 0.6f else 1f), awardMessage(ctx, t),
            )
        }
    }
}

/**
 * Fullscreen celebration overlay: an optional celebrate_f/celebrate_m intro page, then one page per
 * award with its message. Tap to advance; tapping the last page calls [onDone].
 */
@Composable
fun CelebrationDialog(sex: String, awards: List<String>, workoutId: String, onDone: () -> Unit) {
    val ctx = LocalContext.current
    val pages = remember(sex, awards, workoutId) {
        buildList {
            when (sex) {
                "F" -> add("celebrate_f")
                "M" -> add("celebrate_m")
            }
            addAll(awards.map { awardImageName(Awards.idOf(it), workoutId) })
        }
    }
    // This is 1 when an intro page was added and 0 otherwise. It offsets page indexes into
    // [awards].
    val firstAward = pages.size - awards.size
    var index by remember { mutableStateOf(0) }
    // Outside taps reach the clickable box instead of closing the dialog. A back press still calls
    // [onDone].
    Dialog(onDone, DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
        Box(
            Modifier.fillMaxSize().background(Color.Black).clickable {
                if (index + 1 < pages.size) index++ else onDone()
            }.semantics { contentDescription = "Celebration ${pages[index]}" },
            contentAlignment = Alignment.Center,
        ) {
            // Show the whole image without cropping.
            NamedImage(pages[index], Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            Column(
                Modifier.align(Alignment.BottomCenter).padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The intro page has no award message.
                if (index >= firstAward) Text(
                    awardMessage(ctx, awards[index - firstAward]),
                    Modifier.background(Color(0x99000000), RoundedCornerShape(12.dp)).padding(horizontal = 14.dp, vertical = 8.dp),
                    color = Color.White, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(stringResource(R.string.celebrate_tap), Modifier.padding(top = 8.dp), color = Color.White)
            }
        }
    }
}

fun awardMessage(context: Context, token: String): String {
    val id = Awards.idOf(token); val level = Awards.levelOf(token)
    // The "record" level uses the bare name. For example, calorie_record at level big becomes
    // "award_calorie_record_big".
    return ResourceNames.builtIn(context, "award_${id}${if (level == "record") "" else "_$level"}", id)
}

/** Award tokens: "<id>:<level>", stored on a workout as a comma-separated list. */
object Awards {
    fun token(id: String, level: String): String = "$id:$level"

    fun idOf(token: String): String = token.substringBefore(':')

    /** A token without a level counts as a plain record. */
    fun levelOf(token: String): String = token.substringAfter(':', "record")

    /** Tokens of a stored list; blank entries are dropped. */
    fun parse(stored: String): List<String> = stored.split(',').map { it.trim() }.filter { it.isNotEmpty() }
}

/** One strength set for the awards: its exercise, weight in kg and reps. */
data class AwardSet(val exerciseId: String, val kg: Double, val reps: Double) {
    /** Estimated one-rep max (Epley), so sets of different rep counts compare. */
    val load: Double get() = kg * (1 + reps / 30.0)
}

/** One workout as the awards see it: its times, set count, strength sets and kcal. */
data class AwardWorkout(
    val id: String,
    val startedAt: Long,
    val endedAt: Long,
    val sets: Int,
    val strengthSets: List<AwardSet>,
    val kcal: Double,
) {
    val durationMs: Long get() = (endedAt - startedAt).coerceAtLeast(0)
    val volumeKg: Double get() = strengthSets.sumOf { it.kg * it.reps }
}
