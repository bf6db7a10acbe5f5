package com.evnevia.gymtracker.sync

object ExportImport {

    /**
     * Treats an empty string the same as a missing column, so empty ids and references are never
     * used as merge or link keys.
     */
    private fun Map<String, Any?>.textOf(col: String) = this[col]?.toString()?.takeIf { it.isNotEmpty() }
    /**
     * A missing or non-numeric value reads as 0, so such rows sort before every dated one.
     */
    private fun Map<String, Any?>.longOf(col: String) = (this[col] as? Number)?.toLong() ?: 0L
    /**
     * False for a null value, so a row whose reference column is missing or empty counts as
     * unresolved and is skipped like a dangling one.
     */
    private fun ImportTarget.has(table: String, col: String, v: String?) = v != null && exists(table, mapOf(col to v))

    /** Number of workouts that have an id to merge on, plus the span their
     * start times cover. */
    fun sessionStats(p: Map<String, List<Map<String, Any?>>>): Triple<Int, Long?, Long?> {
        // Workouts without an id are excluded from both the count and the span. A kept workout
        // with no start time counts as 0 in the minimum. Min and max are null only when nothing is
        // kept.
        val workouts = p["workout"].orEmpty().filter { it.textOf("id") != null }
        val starts = workouts.map { it.longOf("started_at") }
        return Triple(workouts.size, starts.minOrNull(), starts.maxOrNull())
    }

    /**
     * Merge `payload` into [target], strictly additive: a row is added only if
     * its merge key (id, or the profile rows' natural keys) isn't already
     * there. Custom exercises, each routine, each workout, each conversation
     * and the profile rows run as separate transactions; a failing one is
     * reported in the result's failures and the others go on.
     */
    fun merge(payload: Map<String, List<Map<String, Any?>>>, target: ImportTarget, userId: String): ImportResult {
        var r = ImportResult()
        val failures = mutableListOf<String>()
        var skipped = 0

        fun unit(label: String, block: () -> Int): Boolean {
            return try {
                // The block's return value is its skip count, added only when the transaction
                // succeeds. A failed unit contributes a failure entry but no skips.
                skipped += target.transaction(block)
                true
            } catch (e: Exception) {
                failures += "$label: ${e.message ?: e::class.java.simpleName}"
                false
            }
        }

        fun rows(t: String) = payload[t].orEmpty()
        // Rows whose key column is missing land under the null key, which no lookup below ever
        // reads.
        fun group(t: String, col: String) = rows(t).groupBy { it.textOf(col) }

        // ── Custom exercises ───────────────────────────────────────────────
        // Only rows with a custom name are merged; those whose exercise type
        // is missing locally are skipped.
        unit("exercise") {
            var sk = 0
            for (e in rows("exercise")) {
                val id = e.textOf("id") ?: continue
                if (e.textOf("custom_name") == null) continue
                if (target.has("exercise", "id", id)) continue
                if (!target.has("exercise_type", "id", e.textOf("exercise_type_id"))) { sk++; continue }
                val machine = e.textOf("machine_id")?.takeIf { target.has("machine", "id", it) }
                target.insert("exercise", e + mapOf("machine_id" to machine))
            }
            sk
        }

        // ── Routines ───────────────────────────────────────────────────────
        val routinesById = rows("routine").mapNotNull { r -> r.textOf("id")?.let { it to r } }.toMap()
        val reByRoutine = group("routine_exercise", "routine_id")
        val rsByRe = group("routine_set", "routine_exercise_id")
        val rsmBySet = group("routine_set_measurement", "set_id")
        val rtByRoutine = group("routine_type", "routine_id")
        val rzByRoutine = group("routine_zone", "routine_id")

        // Parents before forks, so a routine's copied_from target is local by
        // the time it's inserted.
        fun depth(x: Map<String, Any?>, seen: Set<String> = emptySet()): Int {
            val parent = x.textOf("copied_from_routine_id")?.let { routinesById[it] } ?: return 0
            // The seen set stops a copied_from cycle. For C ← B ← A (A copied from B, B from C),
            // depths are 0, 1, 2, so C is inserted first.
            return if (parent.textOf("id") in seen) 0 else 1 + depth(parent, seen + (x.textOf("id") ?: ""))
        }
        for (x in routinesById.values.sortedBy { depth(it) }) {
            val id = x.textOf("id")!!
            if (target.has("routine", "id", id)) { r = r.copy(routinesAlreadyThere = r.routinesAlreadyThere + 1); continue }
            val ok = unit("routine $id") {
                var sk = 0
                // The fork link is cleared when the parent isn't local, for example when it was
                // absent from the payload or its own unit failed.
                val forkOf = x.textOf("copied_from_routine_id")?.takeIf { target.has("routine", "id", it) }
                target.insert("routine", x + mapOf("owner_id" to userId, "copied_from_routine_id" to forkOf))
                for (re in reByRoutine[id].orEmpty()) {
                    val reId = re.textOf("id") ?: continue
                    // Dropping a routine_exercise also drops its sets and measurements, yet it
                    // adds only one to the skip count.
                    if (!target.has("exercise", "id", re.textOf("exercise_id"))) { sk++; continue }
                    target.insert("routine_exercise", re)
                    for (rs in rsByRe[reId].orEmpty()) {
                        val rsId = rs.textOf("id") ?: continue
                        target.insert("routine_set", rs)
                        for (m in rsmBySet[rsId].orEmpty()) {
                            if (target.has("measure_type", "id", m.textOf("measure_type_id"))) target.insert("routine_set_measurement", m) else sk++
                        }
                    }
                }
                for (t in rtByRoutine[id].orEmpty()) {
                    if (target.has("exercise_type", "id", t.textOf("exercise_type_id"))) target.insert("routine_type", t) else sk++
                }
                for (z in rzByRoutine[id].orEmpty()) {
                    if (target.has("body_part", "id", z.textOf("body_part_id"))) target.insert("routine_zone", z) else sk++
                }
                sk
            }
            if (ok) r = r.copy(routinesAdded = r.routinesAdded + 1)
        }

        // ── Workouts ───────────────────────────────────────────────────────
        val weByWorkout = group("workout_exercise", "workout_id")
        val setsByWe = group("exercise_set", "workout_exercise_id")
        val measBySet = group("set_measurement", "set_id")
        val closingByWorkout = group("closing_message", "workout_id")

        for (w in rows("workout").sortedBy { it.longOf("started_at") }) {
            val id = w.textOf("id") ?: continue
            if (target.has("workout", "id", id)) { r = r.copy(workoutsAlreadyThere = r.workoutsAlreadyThere + 1); continue }
            val ok = unit("workout $id") {
                var sk = 0
                // A routine added earlier in this same merge counts as local, because routines run
                // before workouts.
                target.insert("workout", w + mapOf("user_id" to userId,
                    "routine_id" to w.textOf("routine_id")?.takeIf { target.has("routine", "id", it) }))
                for (we in weByWorkout[id].orEmpty()) {
                    val weId = we.textOf("id") ?: continue
                    if (!target.has("exercise", "id", we.textOf("exercise_id"))) { sk++; continue }
                    target.insert("workout_exercise", we + mapOf("routine_exercise_id" to
                        we.textOf("routine_exercise_id")?.takeIf { target.has("routine_exercise", "id", it) }))
                    for (s in setsByWe[weId].orEmpty()) {
                        val sId = s.textOf("id") ?: continue
                        target.insert("exercise_set", s + mapOf("routine_set_id" to
                            s.textOf("routine_set_id")?.takeIf { target.has("routine_set", "id", it) }))
                        for (m in measBySet[sId].orEmpty()) {
                            if (target.has("measure_type", "id", m.textOf("measure_type_id"))) target.insert("set_measurement", m) else sk++
                        }
                    }
                }
                // Existence is checked by workout_id rather than row id, so at most one closing
                // message is kept per workout.
                for (c in closingByWorkout[id].orEmpty()) if (!target.has("closing_message", "workout_id", id)) target.insert("closing_message", c)
                sk
            }
            if (ok) r = r.copy(workoutsAdded = r.workoutsAdded + 1)
        }

        // ── Chat history ───────────────────────────────────────────────────
        // A draft keeps its routine link only if that routine exists locally.
        val msgByConv = group("chat_message", "conversation_id")
        val draftByMsg = group("chat_routine_draft", "message_id")
        for (c in rows("chat_conversation").sortedBy { it.longOf("started_at") }) {
            val id = c.textOf("id") ?: continue
            if (target.has("chat_conversation", "id", id)) { r = r.copy(conversationsAlreadyThere = r.conversationsAlreadyThere + 1); continue }
            val ok = unit("chat $id") {
                var sk = 0
                target.insert("chat_conversation", c + mapOf("user_id" to userId))
                // Messages are inserted in timestamp order. A message without ts sorts first.
                for (m in msgByConv[id].orEmpty().sortedBy { it.longOf("ts") }) {
                    val mId = m.textOf("id") ?: continue
                    // An existing message is counted as skipped, and its drafts are not visited.
                    if (target.has("chat_message", "id", mId)) { sk++; continue }
                    target.insert("chat_message", m)
                    for (d in draftByMsg[mId].orEmpty()) {
                        if (target.has("chat_routine_draft", "id", d.textOf("id"))) sk++
                        else target.insert("chat_routine_draft", d + mapOf("routine_id" to
                            d.textOf("routine_id")?.takeIf { target.has("routine", "id", it) }))
                    }
                }
                sk
            }
            if (ok) r = r.copy(conversationsAdded = r.conversationsAdded + 1)
        }

        // ── Profile: key rows + link/FK rows ───────────────────────────────
        unit("profile") {
            var sk = 0
            // A metric row without an id always fails the `has` check and is inserted.
            for (b in rows("user_body_metric")) {
                val id = b.textOf("id")
                if (!target.has("user_body_metric", "id", id)) target.insert("user_body_metric", b + mapOf("user_id" to userId))
            }
            for (m in rows("user_machine")) {
                val mid = m.textOf("machine_id")
                if (!target.has("machine", "id", mid)) { sk++; continue }
                // `mid` cannot be null here, because `has` returned true.
                if (!target.exists("user_machine", mapOf("user_id" to userId, "machine_id" to mid!!)))
                    target.insert("user_machine", m + mapOf("user_id" to userId))
            }
            for (b in rows("exercise_body_ratio")) {
                val eid = b.textOf("exercise_id") ?: continue
                if (target.exists("exercise_body_ratio", mapOf("user_id" to userId, "exercise_id" to eid))) continue
                target.insert("exercise_body_ratio", b + mapOf("user_id" to userId))
            }
            for (t in rows("rest_time")) {
                val code = t.textOf("exercise_code") ?: continue
                if (target.exists("rest_time", mapOf("user_id" to userId, "exercise_code" to code))) continue
                target.insert("rest_time", t + mapOf("user_id" to userId))
            }
            for (c in rows("gym_center")) if (!target.has("gym_center", "id", c.textOf("id"))) target.insert("gym_center", c)
            for (l in rows("user_gym_center")) {
                val cid = l.textOf("center_id")
                if (!target.has("gym_center", "id", cid)) { sk++; continue }
                // Matches on user_id alone, so a user keeps a single gym link. Any later rows are
                // ignored without counting as skipped.
                if (!target.exists("user_gym_center", mapOf("user_id" to userId)))
                    target.insert("user_gym_center", l + mapOf("user_id" to userId))
            }
            for (g in rows("routine_rating")) {
                if (!target.has("routine", "id", g.textOf("routine_id"))) { sk++; continue }
                if (!target.has("routine_rating", "id", g.textOf("id"))) target.insert("routine_rating", g + mapOf("user_id" to userId))
            }
            for (f in rows("routine_favorite")) {
                val rid = f.textOf("routine_id")
                if (!target.has("routine", "id", rid)) { sk++; continue }
                if (!target.exists("routine_favorite", mapOf("user_id" to userId, "routine_id" to rid!!)))
                    target.insert("routine_favorite", f + mapOf("user_id" to userId))
            }
            sk
        }

        return r.copy(rowsSkipped = skipped, failures = failures)
    }
}
