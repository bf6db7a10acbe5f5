package com.evnevia.gymtracker.chat

/** One logged set: its mark plus its reps, weight and weight unit measures. */
class SetRow(
    val mark: String,
    val reps: Double?,
    val wt: Double?,
    val unit: String?
)
