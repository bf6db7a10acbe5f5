package com.evnevia.gymtracker.sync

/** What multi-user sync serializes, and what it deliberately never does. */
object ExportTables {
    /** Tables included in the export payload, in import order. */
    val EXPORTED: List<String> = listOf(
        "user", "user_body_metric", "user_machine", "exercise_body_ratio", "rest_time",
        "workout", "workout_exercise", "exercise_set", "set_measurement", "closing_message",
        "routine", "routine_exercise", "routine_set", "routine_set_measurement", "routine_type",
        "routine_zone", "routine_rating", "routine_favorite",
        "chat_conversation", "chat_message", "chat_routine_draft",
        "exercise", "gym_center", "user_gym_center", "user_setting",
    )

    /**
     * Only custom exercises (custom_name not null) that this user's workouts or routines reference
     * are exported. Exercises with a null custom_name are never included in the payload.
     */
    const val EXERCISE = "exercise"

    /** Pseudo-table key in the export payload: the user's settings rows, carried alongside
     *  the database tables but not backed by a database table. */
    const val USER_SETTING = "user_setting"

    /** Local-only tables — never read for export nor written on import. */
    val NEVER_EXPORTED = setOf(
        "body_part", "muscle", "exercise_type", "measure_type",
        "machine", "machine_muscle", "exercise_muscle", "exercise_measure",
        "text_override", "gym_option", "qr_machine",
        "routine_share", "user_group", "user_group_member",
    )
}
