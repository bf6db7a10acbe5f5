/*
 * Builds a ChatData text snapshot of one user's gym state from the database. The snapshot holds
 * machines with their muscles and last logged load, the open workout's exercises and sets, one
 * line per finished workout in the history window, the latest body weight, age and sex. build
 * drives everything. machineLine, exercises and spanLine run extra queries per row through rows.
 * exercises feeds both the open session and the history lines, and Set.text renders each set with
 * Spanish labels.
 */
package com.evnevia.gymtracker.chat

import android.content.Context
import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteDatabase
import com.evnevia.gymtracker.ui.ProfileOptions
import com.evnevia.gymtracker.ui.UserSettings
import com.evnevia.gymtracker.util.ResourceNames
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ChatDataBuilder {
    const val HISTORY_DAYS = 14
    fun build(context: Context, db: SupportSQLiteDatabase, userId: String, now: Long = System.currentTimeMillis()): ChatData {
        // Created per build call and passed to spanLine, so every line uses the same pattern.
        val day = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        // Only machines flagged is_available = 0 for this user are dropped; active machines with
        // no user_machine row stay listed.
        val machines = db.rows(
            "SELECT id FROM machine WHERE is_active = 1 AND id NOT IN (SELECT machine_id FROM user_machine WHERE user_id = ? AND is_available = 0) ORDER BY id", arrayOf(userId)
        ) { it.getString(0) }.joinToString("\n") { machineLine(db, context, userId, it) }
        // Window in ms: historyWeeks 2 gives 2 * 7 * 86,400,000 = 1,209,600,000 ms before now.
        val since = now - UserSettings.historyWeeks.value * 7 * 86_400_000L
        // Unfinished workouts match whatever their age; finished ones match only if they started
        // inside the window.
        val ws = db.rows("SELECT id, started_at, ended_at FROM workout WHERE user_id = ? AND (ended_at IS NULL OR started_at >= ?) ORDER BY started_at", arrayOf(userId, since.toString())) { it.span() }
        // Rows are sorted by started_at, so with several open workouts the latest-started one
        // becomes the session.
        val open = ws.lastOrNull { it.end == null }
        // The header is the start time and elapsed minutes. Each exercise lists its non-pending
        // sets, or "sin series" when it has none.
        val session = open?.let { "${day.format(Date(it.start))}, ${(now - it.start) / 60_000} min\n" + exercises(db, context, it).joinToString("\n") { (t, s) -> "$t: ${s.joinToString("; ") { x -> x.text() }.ifBlank { "sin series" }}" } }.orEmpty()
        val history = ws.filter { it.end != null }.joinToString("\n") { spanLine(db, context, day, it) }
        // Newest recorded non-null weight, or null when none exists.
        val weight = db.rows("SELECT weight_kg FROM user_body_metric WHERE user_id = ? AND weight_kg IS NOT NULL ORDER BY recorded_at DESC LIMIT 1", arrayOf(userId)) { it.getDouble(0) }.firstOrNull()
        val prof = db.rows("SELECT birth_date, sex FROM user WHERE id = ?", arrayOf(userId)) { (if (it.isNull(0)) null else it.getLong(0)) to (it.getString(1) ?: "") }.firstOrNull()
        // Sex values starting with "X:" become empty; a missing user row passes a null birth date
        // to ageYears.
        val age = ProfileOptions.ageYears(prof?.first); val sex = prof?.second.orEmpty().takeUnless { it.startsWith("X:") }.orEmpty()
        return ChatData(machines, session, history, weight, age, sex)
    }
    private fun name(c: Context, key: String) = ResourceNames.string(c, key)
    /**
     * Maps every row with f and closes the cursor through use, even when f throws.
     */
    private fun <T> SupportSQLiteDatabase.rows(sql: String, args: Array<String>, f: (Cursor) -> T): List<T> =
        query(sql, args).use { cur -> buildList { while (cur.moveToNext()) add(f(cur)) } }
    private fun machineLine(db: SupportSQLiteDatabase, c: Context, userId: String, id: String): String {
        // Ordered by role; PRIMARY muscles fill the first muscle column and every other role fills
        // the second.
        val ms = db.rows("SELECT muscle_id, role FROM machine_muscle WHERE machine_id = ? ORDER BY role", arrayOf(id)) { it.getString(0) to it.getString(1) }
        // Takes the newest workout first, then a set marked ideal, then the heaviest weight;
        // warmups are excluded. Reps come through a LEFT JOIN, so a set without reps still matches
        // with null reps.
        val last = db.rows("SELECT w.value, r.value FROM set_measurement w JOIN exercise_set s ON s.id = w.set_id JOIN workout_exercise we ON we.id = s.workout_exercise_id JOIN exercise e ON e.id = we.exercise_id JOIN workout k ON k.id = we.workout_id LEFT JOIN set_measurement r ON r.set_id = s.id AND r.measure_type_id = 'reps' WHERE w.measure_type_id = 'weight' AND e.machine_id = ? AND k.user_id = ? AND s.mark <> 'warmup' ORDER BY k.started_at DESC, (s.mark = 'ideal') DESC, w.value DESC LIMIT 1",
            arrayOf(id, userId)) { it.getDouble(0) to (if (it.isNull(1)) null else it.getDouble(1)) }.firstOrNull()
        // 80.0 with 8 reps gives "80 kg x 8"; 82.5 without reps gives "82.5 kg"; no matching set
        // gives "sin datos".
        val lastTxt = last?.let { (w, r) -> val ws = if (w % 1.0 == 0.0) w.toLong().toString() else "%.1f".format(Locale.US, w)
            val rs = r?.let { " x ${it.toLong()}" }.orEmpty(); "$ws kg$rs" } ?: "sin datos"
        // Fields are id, machine name, primary muscles, other muscles and the last-load text.
        return "$id | ${name(c, "machine_$id")} | ${ms.filter { it.second == "PRIMARY" }.joinToString(", ") { name(c, "muscle_${it.first}") }} | ${ms.filter { it.second != "PRIMARY" }.joinToString(", ") { name(c, "muscle_${it.first}") }} | $lastTxt"
    }
    /**
     * Column order must match the workout SELECT: id, started_at, ended_at.
     */
    private fun Cursor.span() = WorkoutSpan(getString(0), getLong(1), if (isNull(2)) null else getLong(2))
    private fun exercises(db: SupportSQLiteDatabase, c: Context, w: WorkoutSpan): List<Pair<String, List<Set>>> {
        // Exercises come in order_index order. Reps, weight, unit and duration are correlated
        // subqueries, so a missing measurement reads as null.
        val ex = db.rows("SELECT we.id, e.code, e.machine_id FROM workout_exercise we JOIN exercise e ON e.id = we.exercise_id WHERE we.workout_id = ? ORDER BY we.order_index", arrayOf(w.id)) { Triple(it.getString(0), it.getString(1), it.getString(2)) }
        return ex.map { (id, code, machine) ->
            val title = name(c, ResourceNames.exerciseTitleKey(c, machine, code))
            title to db.rows("SELECT s.mark, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'reps'), (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight'), (SELECT unit FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight'), (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'duration') FROM exercise_set s WHERE s.workout_exercise_id = ? AND s.pending = 0 ORDER BY s.order_index", arrayOf(id)) {
                Set(it.getString(0), if (it.isNull(1)) null else it.getDouble(1), if (it.isNull(2)) null else it.getDouble(2), it.getString(3), if (it.isNull(4)) null else it.getDouble(4))
            }
        }
    }
    // Best working set per exercise: heaviest weight first, then most reps
    private fun spanLine(db: SupportSQLiteDatabase, c: Context, day: SimpleDateFormat, w: WorkoutSpan) =
        "${day.format(Date(w.start))} | ${exercises(db, c, w).joinToString("; ") { (t, s) -> "$t ${s.filter { it.mark != "warmup" }.maxByOrNull { (it.weight ?: 0.0) * 1000 + (it.reps ?: 0.0) }?.text() ?: "-"}" }} | ${((w.end ?: w.start) - w.start) / 60_000} min"
    /**
     * One logged set; reps, weight and duration are null when not measured.
     */
    class Set(val mark: String, val reps: Double?, val weight: Double?, val unit: String?, val duration: Double?) {
        fun text(): String {
            // Uses the first form that fits: reps with weight ("8 x 60 kg", unit defaulting to
            // kg), then reps alone, then duration / 60 as minutes (90 gives "1.5 min"), else "-".
            val core = if (reps != null && weight != null) "${fmt(reps)} x ${fmt(weight)} ${unit ?: "kg"}" else if (reps != null) "${fmt(reps)} reps" else if (duration != null) "${fmt(duration / 60)} min" else "-"
            // Any other mark adds no suffix.
            return core + (when (mark) { "warmup" -> " (calentamiento)"; "max" -> " (máx)"; "ideal" -> " (ideal)"; else -> "" })
        }
        /**
         * Whole values print without decimals; others get one decimal with a dot separator from
         * Locale.US.
         */
        private fun fmt(v: Double) = if (v % 1.0 == 0.0) v.toLong().toString() else "%.1f".format(Locale.US, v)
    }
}
