package com.evnevia.gymtracker.ui

/**
 * A machine's weight step, in its display unit. `step2`/`limit` express
 * a two-step scheme: [step] below [limit], [step2] from [limit] on.
 * A non-null [loadKg] is the discrete list of loads the stack offers
 * (in kg, without the empty position); movePlates moves along it instead
 * of the values derived from the lb steps.
 * [extrasKg]: known off-stack extra weights a movePlates result keeps
 * on top of the stack position.
 */
data class WeightSteps(
    val step: Double = 0.0,
    val limit: Double = 0.0,
    val step2: Double = 0.0,
    val lb: Boolean = false,
    val loadKg: List<Double>? = null,
    val extrasKg: List<Double> = emptyList(),
) { val configured: Boolean get() = step > 0 }
