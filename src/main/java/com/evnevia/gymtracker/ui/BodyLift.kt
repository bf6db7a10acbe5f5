package com.evnevia.gymtracker.ui

/**
 * Body-weight exercise load: the share of body weight the exercise moves ([ratio], 0.30 = 30 %),
 * the latest logged body weight and the lifted weight that follows from both, in kg.
 */
data class BodyLift(val ratio: Double, val bodyKg: Double, val liftKg: Double) {
    companion object {
        /** Lifted weight for [kg] of body weight at [ratio], rounded to 0.1 kg. */
        fun liftOf(kg: Double, ratio: Double): Double = Math.round(kg * ratio * 10.0) / 10.0
    }
}
