package com.evnevia.gymtracker.ui

/** Body inputs for the calorie estimate. */
data class KcalProfile(
    val bodyKg: Double? = null,
    val heightCm: Double? = null,
    val ageYears: Int? = null,
    val sex: String = "",
)
