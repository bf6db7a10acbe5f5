/*
 * Loads one workout and the user's history from the database and flattens them into a single
 * JSONObject. build first reads the workout row. It then finds the user's two latest finished
 * workouts that started earlier, counts finished workouts and reads the profile. Finally it calls
 * buildExercises once per section: today, prev1 and prev2. buildExercises walks the workout's
 * exercises in order, reads each non-pending set's reps, weight and unit through correlated
 * subqueries into SetRow values, and resolves display names through ResourceNames. build returns
 * null only when the workout id matches no row.
 */
package com.evnevia.gymtracker.chat

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import com.evnevia.gymtracker.ui.ProfileOptions
import com.evnevia.gymtracker.util.ResourceNames
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Arma el JSON con los datos de cierre de una sesión: perfil (edad/sexo) + ejercicios con peso en
 * kg/reps (grupo muscular = PRIMARY) de hoy, la anterior y la previa. Los pesos en lb se pasan a kg.
 */
object ClosingDataBuilder {

    fun build(context: Context, db: SupportSQLiteDatabase, workoutId: String): JSONObject? {
        // An unfinished workout (null ended_at) uses started_at as its end, so duration_min comes
        // out as 0. A missing workout leaves build through the non-local return with null.
        val (userId, startedAt, endedAt) = db.query(
            "SELECT user_id, started_at, ended_at FROM workout WHERE id = ?", arrayOf(workoutId)
        ).use { if (it.moveToFirst()) Triple(it.getString(0), it.getLong(1), if (it.isNull(2)) it.getLong(1) else it.getLong(2)) else return null }

        // Up to two finished workouts of the same user that started earlier, newest first; with
        // fewer than two, prev1 and prev2 fall back to empty arrays.
        val prevIds = db.query(
            "SELECT id FROM workout WHERE user_id = ? AND ended_at IS NOT NULL AND started_at < ? " +
                "ORDER BY started_at DESC LIMIT 2",
            arrayOf(userId, startedAt.toString())
        ).use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }

        // Counts only finished workouts, the current one included once it has ended_at, so
        // first_session is true when this count is 0 or 1.
        val totalSessions = db.query(
            "SELECT COUNT(*) FROM workout WHERE user_id = ? AND ended_at IS NOT NULL",
            arrayOf(userId)
        ).use { it.moveToFirst(); it.getInt(0) }

        val profile = db.query(
            "SELECT birth_date, sex FROM user WHERE id = ?", arrayOf(userId)
        ).use { if (it.moveToFirst()) Pair(if (it.isNull(0)) null else it.getLong(0), it.getString(1) ?: "") else null }

        fun section(id: String?): JSONArray = if (id != null) buildExercises(db, context, id) else JSONArray()

        return JSONObject().apply {
            put("age", ProfileOptions.ageYears(profile?.first) ?: JSONObject.NULL)
            // A missing profile or a sex value starting with "X:" is sent as an empty string.
            put("sex", profile?.second?.let { if (it.startsWith("X:")) "" else it } ?: "")
            put("workout_id", workoutId)
            put("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(startedAt)))
            // Whole minutes, truncated by integer division: 5,430,000 ms gives 90.
            put("duration_min", ((endedAt - startedAt) / 60000).toInt())
            put("sessions_total", totalSessions)
            put("first_session", totalSessions <= 1)
            put("today", section(workoutId))
            put("prev1", section(prevIds.getOrNull(0)))
            put("prev2", section(prevIds.getOrNull(1)))
        }
    }

    private const val LB_TO_KG = 0.45359237

    private fun buildExercises(db: SupportSQLiteDatabase, context: Context, wid: String): JSONArray {
        val arr = JSONArray()
        val wexes = db.query(
            "SELECT we.id, e.id, e.code, e.machine_id FROM workout_exercise we " +
                "JOIN exercise e ON e.id = we.exercise_id " +
                "WHERE we.workout_id = ? ORDER BY we.order_index",
            arrayOf(wid)
        ).use { c -> buildList { while (c.moveToNext()) add(arrayOf(c.getString(0), c.getString(1), c.getString(2), c.getString(3))) } }
        for ((weId, exerciseId, code, machine) in wexes) {
            val sets = JSONArray()
            val rows = db.query(
                "SELECT s.mark, " +
                    "(SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'reps'), " +
                    "(SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight'), " +
                    "(SELECT unit FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight') " +
                    "FROM exercise_set s WHERE s.workout_exercise_id = ? AND s.pending = 0 ORDER BY s.order_index",
                arrayOf(weId)
            ).use { c ->
                buildList {
                    while (c.moveToNext()) {
                        // Reps are read as doubles and truncated later by toInt, so 8.7 becomes 8.
                        val reps = if (c.isNull(1)) null else c.getDouble(1)
                        val w = if (c.isNull(2)) null else c.getDouble(2)
                        add(SetRow(c.getString(0), reps, w, c.getString(3)))
                    }
                }
            }
            for (s in rows) {
                // Only unit "lb" is converted (100 lb gives 45.359237 kg); any other unit, null
                // included, passes through as kg. A missing weight or reps value is written as 0.
                val kg = s.wt?.let { if (s.unit == "lb") it * LB_TO_KG else it }
                sets.put(JSONObject().put("kg", kg ?: 0.0).put("reps", s.reps?.toInt() ?: 0).put("warmup", s.mark == "warmup"))
            }
            // Exercises with no non-pending sets are left out of the section.
            if (sets.length() == 0) continue
            val muscle = db.query(
                "SELECT muscle_id FROM exercise_muscle WHERE exercise_id = ? AND role = 'PRIMARY' LIMIT 1",
                arrayOf(exerciseId)
            ).use { if (it.moveToFirst()) it.getString(0) else null }
            // Exercises without a PRIMARY muscle row are grouped as "general".
            val group = muscle?.let { ResourceNames.string(context, "muscle_$it") } ?: "general"
            arr.put(
                JSONObject().put("code", code)
                    .put("exercise", ResourceNames.string(context, ResourceNames.exerciseTitleKey(context, machine, code)))
                    .put("group", group).put("sets", sets)
            )
        }
        return arr
    }
}
