@file:JvmName("WeightStepsKt")

package com.evnevia.gymtracker.ui

import kotlin.math.abs
import kotlin.math.floor

const val DEFAULT_PLATE_LB = 10.0
const val STACK_MAX_LB = 600.0

val GENERIC_WEIGHT_STEPS = listOf(1.0, 2.0, 3.0, 5.0, 7.0, 9.0, 10.0)

/** Approximate lb → kg, rounded to whole kg. */
fun lbToKg(lb: Double): Double = floor(0.45 * lb + 0.5)

fun isStackMachine(machineId: String?): Boolean =
    machineId != null && listOf(
        "plate_loaded", "dumbbell", "z_bar", "smith", "total_gym", "treadmill",
        "stationary_bike", "hanging", "cybex_ion_abdominal_bench", "abs_company", "dip_vkr",
    ).none { machineId.contains(it) }

/** Stack positions in lb from 0 up to [STACK_MAX_LB], switching to step2 at the limit. */
fun stackLbValues(steps: WeightSteps?): List<Double> {
    val s1 = steps?.step?.takeIf { it > 0 } ?: DEFAULT_PLATE_LB
    val lim = steps?.limit ?: 0.0
    val s2 = steps?.step2?.takeIf { it > 0 } ?: 0.0
    val out = mutableListOf(0.0)
    var v = 0.0
    while (v < STACK_MAX_LB) {
        // Once v reaches limit, step2 is used (1e-9 absorbs sum drift). E.g. step 10, limit 50,
        // step2 5 gives …, 40, 50, 55, 60. The last entry can pass STACK_MAX_LB: step 7 ends at
        // 602.
        v += if (lim > 0 && s2 > 0 && v >= lim - 1e-9) s2 else s1
        out.add(Math.round(v * 100.0) / 100.0)
    }
    return out
}

fun stackKgValues(steps: WeightSteps?): List<Double> =
    steps?.loadKg?.let { listOf(0.0) + it }
        ?: stackLbValues(steps).map { lbToKg(it) }.distinct()

/** Moves [plates] stack positions from the position under [currentKg], keeping a known extra weight. */
fun movePlates(currentKg: Double, plates: Int, steps: WeightSteps?): Double {
    val kgs = stackKgValues(steps)
    // The 0.05 tolerance lets a value just under a position count as on it; below the first
    // position, the first is used.
    val base = kgs.lastOrNull { it <= currentKg + 0.05 } ?: kgs.first()
    // A remainder is kept only if it is within 0.15 of a listed extra; otherwise the result snaps
    // to the stack.
    val extra = (currentKg - base).takeIf { diff ->
        diff > 0.05 && steps?.extrasKg?.any { abs(it - diff) < 0.15 } == true
    } ?: 0.0
    val index = kgs.indexOf(base)
    // Clamped to the first and last positions, rounded to 0.1 kg.
    return Math.round((kgs[(index + plates).coerceIn(0, kgs.lastIndex)] + extra) * 10.0) / 10.0
}

/** Splits [kg] into the stack position and a matching known extra weight. */
fun splitLoad(kg: Double, steps: WeightSteps?): Pair<Double, Double> {
    val kgs = stackKgValues(steps)
    val base = kgs.lastOrNull { it <= kg + 0.05 } ?: kgs.first()
    val extra = steps?.extrasKg?.firstOrNull { kg - base > 0.05 && abs(it - (kg - base)) < 0.15 } ?: 0.0
    return base to extra
}

fun withExtra(kg: Double, extra: Double, steps: WeightSteps?): Double =
    Math.round((splitLoad(kg, steps).first + extra) * 10.0) / 10.0

fun plateLb(steps: WeightSteps?): Double =
    steps?.step2?.takeIf { it > 0 } ?: steps?.step?.takeIf { it > 0 } ?: DEFAULT_PLATE_LB

/** 범용 무게 입력 칸의 단계 옵션 — 설정된 머신은
 *  + 기준 = 현재값에서 가는 쪽, − 기준 = 현재값에서 오는 쪽. */
fun weightStepOptions(steps: WeightSteps?, current: Double, add: Boolean): List<Double> {
    if (steps != null && steps.configured) {
        // Exactly at limit, + uses step2 but − uses step. E.g. limit 50: 50 + 5 = 55, 50 − 10 =
        // 40.
        val useSecond = steps.limit > 0 && steps.step2 > 0 &&
            (if (add) current >= steps.limit else current > steps.limit)
        return listOf(if (useSecond) steps.step2 else steps.step)
    }
    return GENERIC_WEIGHT_STEPS
}

fun applyWeightStep(current: Double, amount: Double, add: Boolean): Double =
    (if (add) current + amount else current - amount).coerceAtLeast(0.0)
