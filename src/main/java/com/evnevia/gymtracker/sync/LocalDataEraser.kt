/*
 * Deletes everything one profile owns from the local SQLite database inside a single Room
 * transaction, then blanks that profile's personal fields. The id subqueries nest into one another
 * and into STATEMENTS, so every statement is bound with the user id as its only argument. erase
 * first collects the profile's custom exercises, then runs STATEMENTS in list order, clearing
 * child tables before their parents. Last, it removes those exercises only where nothing else
 * still references them.
 */
package com.evnevia.gymtracker.sync

import com.evnevia.gymtracker.data.db.GymDatabase

/**
 * Borrado en cascada de los datos de un perfil concreto.
 */
object LocalDataEraser {
    // Subconsultas de ids del perfil, compuestas en STATEMENTS y OWN_EXERCISES.
    private const val W = "SELECT id FROM workout WHERE user_id = ?1"
    /**
     * Each subquery nests the one above it, and SQLite binds every ?1 to the same first argument,
     * so one user id reaches the deepest level; for example S finds sets through workout_exercise
     * through the user's workouts.
     */
    private const val WE = "SELECT id FROM workout_exercise WHERE workout_id IN ($W)"
    private const val S = "SELECT id FROM exercise_set WHERE workout_exercise_id IN ($WE)"
    private const val R = "SELECT id FROM routine WHERE owner_id = ?1"
    private const val RE = "SELECT id FROM routine_exercise WHERE routine_id IN ($R)"
    private const val RS = "SELECT id FROM routine_set WHERE routine_exercise_id IN ($RE)"
    private const val C = "SELECT id FROM chat_conversation WHERE user_id = ?1"
    private const val M = "SELECT id FROM chat_message WHERE conversation_id IN ($C)"
    /**
     * Selects exercises with a custom_name that any of the profile's workouts or routines
     * reference, so it must run while those workouts and routines still exist.
     */
    private const val OWN_EXERCISES = "SELECT id FROM exercise WHERE custom_name IS NOT NULL AND " +
        "(id IN (SELECT exercise_id FROM workout_exercise WHERE workout_id IN ($W)) OR " +
        "id IN (SELECT exercise_id FROM routine_exercise WHERE routine_id IN ($R)))"

    /**
     * Order matters: each child table is cleared while its parent rows still exist, because the
     * child's subquery finds rows through the parent; deleting from workout before set_measurement
     * would leave the measurements unmatched and undeleted.
     */
    val STATEMENTS: List<String> = listOf(
        // chat
        "DELETE FROM chat_routine_draft WHERE message_id IN ($M)",
        "DELETE FROM chat_message WHERE conversation_id IN ($C)",
        "DELETE FROM chat_conversation WHERE user_id = ?1",
        // workouts y sus hijos
        "DELETE FROM closing_message WHERE workout_id IN ($W)",
        "DELETE FROM set_measurement WHERE set_id IN ($S)",
        "DELETE FROM exercise_set WHERE workout_exercise_id IN ($WE)",
        "DELETE FROM workout_exercise WHERE workout_id IN ($W)",
        "DELETE FROM workout WHERE user_id = ?1",
        // rutinas y sus hijos
        "DELETE FROM routine_set_measurement WHERE set_id IN ($RS)",
        "DELETE FROM routine_set WHERE routine_exercise_id IN ($RE)",
        "DELETE FROM routine_exercise WHERE routine_id IN ($R)",
        "DELETE FROM routine_type WHERE routine_id IN ($R)",
        "DELETE FROM routine_zone WHERE routine_id IN ($R)",
        // compartido/social
        "DELETE FROM routine_share WHERE routine_id IN ($R) OR user_id = ?1",
        "DELETE FROM routine_rating WHERE routine_id IN ($R) OR user_id = ?1",
        "DELETE FROM routine_favorite WHERE routine_id IN ($R) OR user_id = ?1",
        "DELETE FROM routine WHERE owner_id = ?1",
        // perfil
        "DELETE FROM user_machine WHERE user_id = ?1",
        "DELETE FROM exercise_body_ratio WHERE user_id = ?1",
        "DELETE FROM rest_time WHERE user_id = ?1",
        "DELETE FROM user_body_metric WHERE user_id = ?1",
        "DELETE FROM user_gym_center WHERE user_id = ?1",
    )

    /**
     * Borra los datos del perfil en una transacción. Los ejercicios custom propios se calculan
     * con [OWN_EXERCISES] ANTES de ejecutar [STATEMENTS], que borran los workouts y rutinas
     * por los que se los encuentra.
     */
    fun erase(db: GymDatabase, userId: String, nowMs: Long = System.currentTimeMillis()) {
        val sdb = db.openHelper.writableDatabase
        db.runInTransaction {
            // Ejercicios custom usados en mis workouts o rutinas; solo se borran los que
            // ya no referencia ningún workout_exercise ni routine_exercise.
            val own = sdb.query(OWN_EXERCISES, arrayOf<Any>(userId)).use { c ->
                buildList { while (c.moveToNext()) add(c.getString(0)) }
            }
            // Every statement takes the user id as ?1; an exception thrown here leaves
            // runInTransaction without marking success, so the earlier deletes are rolled back.
            for (sql in STATEMENTS) sdb.execSQL(sql, arrayOf<Any>(userId))
            // For each collected exercise, its muscle and measure rows go first and the exercise
            // row last, each only if no workout_exercise or routine_exercise still points at it,
            // so an exercise that another profile also uses stays intact.
            for (id in own) {
                sdb.execSQL(
                    "DELETE FROM exercise_muscle WHERE exercise_id = ?1 " +
                        "AND NOT EXISTS (SELECT 1 FROM workout_exercise WHERE exercise_id = ?1) " +
                        "AND NOT EXISTS (SELECT 1 FROM routine_exercise WHERE exercise_id = ?1)",
                    arrayOf<Any>(id)
                )
                sdb.execSQL(
                    "DELETE FROM exercise_measure WHERE exercise_id = ?1 " +
                        "AND NOT EXISTS (SELECT 1 FROM workout_exercise WHERE exercise_id = ?1) " +
                        "AND NOT EXISTS (SELECT 1 FROM routine_exercise WHERE exercise_id = ?1)",
                    arrayOf<Any>(id)
                )
                sdb.execSQL(
                    "DELETE FROM exercise WHERE id = ?1 " +
                        "AND NOT EXISTS (SELECT 1 FROM workout_exercise WHERE exercise_id = ?1) " +
                        "AND NOT EXISTS (SELECT 1 FROM routine_exercise WHERE exercise_id = ?1)",
                    arrayOf<Any>(id)
                )
            }
            // The user row itself is kept: birth_date becomes NULL, the text fields become empty
            // strings, and updated_at takes nowMs through ?2.
            sdb.execSQL(
                "UPDATE \"user\" SET birth_date = NULL, sex = '', gym_chain = '', " +
                    "gym_center = '', updated_at = ?2 WHERE id = ?1",
                arrayOf<Any>(userId, nowMs)
            )
        }
    }
}
