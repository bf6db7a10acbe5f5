package com.evnevia.gymtracker.ui

import java.time.LocalDate

/**
 * Curated illustrations for the home picture page. Each site maps to drawable basenames;
 * [pick] chooses deterministically by day of month and falls back to the site's single
 * illustration when only one exists.
 */
object HomeImages {
    val sites: Map<String, List<String>> = mapOf(
        "start_workout" to listOf("action_start_workout"),
        "start_workout_original" to listOf("action_start_workout_original"),
        "run_routine" to listOf(
            "action_run_routine_1", "action_run_routine_2", "action_run_routine_3", "action_run_routine_4",
        ),
        "my_routines" to listOf("action_my_routines"),
        "chat" to listOf("action_chat"),
        "pending_muscles" to listOf("action_pending_muscles"),
        "machines" to listOf("action_machines_1", "action_machines_2"),
        "workout_history" to listOf("action_workout_history_1", "action_workout_history_2"),
        "records" to listOf(
            "action_records_1", "action_records_2", "action_records_3", "action_records_4",
        ),
    )

    // Rotates through the site's pool by day of month.
    fun indexFor(day: Int, count: Int): Int = if (count <= 0) 0 else day % count

    /**
     * Day of month runs 1..31. Day 7 gives index 3 in a four-image pool and index 1 in a two-image
     * pool. Single-image pools always give index 0.
     */
    fun pick(site: String, today: LocalDate = LocalDate.now()): String {
        // An unknown site throws IllegalStateException rather than falling back to some default
        // image.
        val pool = checkNotNull(sites[site]) { "unknown picture site: $site" }
        return pool[indexFor(today.dayOfMonth, pool.size)]
    }
}
