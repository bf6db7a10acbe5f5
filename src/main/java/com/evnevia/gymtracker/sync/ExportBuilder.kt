/*
 * Collects every row that belongs to one user, table by table, into an ordered map keyed by table
 * name. Each WHERE entry pairs a table with a filter whose ?1 is the user id. Child tables reach
 * the user through nested id subqueries built from the W to RS, M and C constants. build runs one
 * SELECT * per entry in the map's order, and rowsOf turns each cursor into a list of
 * column-ordered maps. The caller-supplied settings rows are then appended under the user_setting
 * key.
 */
package com.evnevia.gymtracker.sync

import android.database.Cursor
import com.evnevia.gymtracker.data.db.GymDatabase

/**
 * Reads one user's rows from every exported table through raw
 * SupportSQLiteDatabase queries, decoding each row into a Map.
 */
object ExportBuilder {

    /**
     * Each constant selects the ids of one parent level for user ?1 by nesting the level above it.
     * For example, S walks from exercise_set to workout_exercise to workout.
     */
    private const val W = "SELECT id FROM workout WHERE user_id = ?1"
    private const val WE = "SELECT id FROM workout_exercise WHERE workout_id IN (SELECT id FROM workout WHERE user_id = ?1)"
    private const val S = "SELECT id FROM exercise_set WHERE workout_exercise_id IN (SELECT id FROM workout_exercise WHERE workout_id IN (SELECT id FROM workout WHERE user_id = ?1))"
    private const val R = "SELECT id FROM routine WHERE owner_id = ?1"
    private const val RE = "SELECT id FROM routine_exercise WHERE routine_id IN (SELECT id FROM routine WHERE owner_id = ?1)"
    private const val RS = "SELECT id FROM routine_set WHERE routine_exercise_id IN (SELECT id FROM routine_exercise WHERE routine_id IN (SELECT id FROM routine WHERE owner_id = ?1))"
    private const val M = "SELECT id FROM chat_message WHERE conversation_id IN (SELECT id FROM chat_conversation WHERE user_id = ?1)"
    private const val C = "SELECT id FROM chat_conversation WHERE user_id = ?1"

    // LinkedHashMap so iteration/construction order is deterministic.
    private val WHERE: LinkedHashMap<String, String> = linkedMapOf(
        "user" to "id = ?1",
        "user_body_metric" to "user_id = ?1",
        "user_machine" to "user_id = ?1",
        "exercise_body_ratio" to "user_id = ?1",
        "rest_time" to "user_id = ?1",
        "workout" to "user_id = ?1",
        "workout_exercise" to "workout_id IN ($W)",
        "exercise_set" to "workout_exercise_id IN ($WE)",
        "set_measurement" to "set_id IN ($S)",
        "closing_message" to "workout_id IN ($W)",
        "routine" to "owner_id = ?1",
        "routine_exercise" to "routine_id IN ($R)",
        "routine_set" to "routine_exercise_id IN ($RE)",
        "routine_set_measurement" to "set_id IN ($RS)",
        "routine_type" to "routine_id IN ($R)",
        "routine_zone" to "routine_id IN ($R)",
        "routine_rating" to "user_id = ?1",
        "routine_favorite" to "user_id = ?1",
        "user_gym_center" to "user_id = ?1",
        "gym_center" to "id IN (SELECT center_id FROM user_gym_center WHERE user_id = ?1)",
        "chat_conversation" to "user_id = ?1",
        "chat_message" to "conversation_id IN ($C)",
        "chat_routine_draft" to "message_id IN ($M)",
        "exercise" to "custom_name IS NOT NULL AND (" +
            "id IN (SELECT exercise_id FROM workout_exercise WHERE workout_id IN ($W)) OR " +
            "id IN (SELECT exercise_id FROM routine_exercise WHERE routine_id IN ($R)))",
    )

    /**
     * Every filter uses the numbered parameter ?1, which SQLite binds to the same value wherever
     * it appears, including inside subqueries, so the single userId argument is enough for all
     * nested levels.
     */
    fun build(db: GymDatabase, userId: String, settings: List<Map<String, Any?>> = emptyList()): Map<String, List<Map<String, Any?>>> {
        val sdb = db.openHelper.readableDatabase
        val tables = LinkedHashMap<String, List<Map<String, Any?>>>()
        for ((table, where) in WHERE) {
            sdb.query("SELECT * FROM $table WHERE $where", arrayOf(userId)).use { c -> tables[table] = rowsOf(c) }
        }
        // Map plus returns a new ordered map with user_setting added after the database tables; if
        // that key were already present, the settings list would replace it.
        return tables + mapOf(ExportTables.USER_SETTING to settings)
    }

    /** Decode every column of a cursor into a Map, preserving column order. */
    private fun rowsOf(c: Cursor): List<Map<String, Any?>> {
        val out = ArrayList<Map<String, Any?>>()
        while (c.moveToNext()) {
            val row = LinkedHashMap<String, Any?>()
            for (i in 0 until c.columnCount) {
                // Integers become Long and reals become Double; null and blob columns both fall
                // through to null.
                row[c.getColumnName(i)] = when (c.getType(i)) {
                    Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
                    Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
                    Cursor.FIELD_TYPE_STRING -> c.getString(i)
                    else -> null
                }
            }
            out += row
        }
        return out
    }
}
