package com.evnevia.gymtracker.data.repo

import android.content.Context
import androidx.room.withTransaction
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.ChatData
import com.evnevia.gymtracker.chat.ChatDataBuilder
import com.evnevia.gymtracker.chat.ChatStore
import com.evnevia.gymtracker.chat.ClosingDataBuilder
import com.evnevia.gymtracker.chat.ClosingFeedback
import com.evnevia.gymtracker.data.db.BodyMetricEntity
import com.evnevia.gymtracker.data.db.ClosingMessageEntity
import com.evnevia.gymtracker.data.db.ExerciseBodyRatioEntity
import com.evnevia.gymtracker.data.db.ExerciseSetEntity
import com.evnevia.gymtracker.data.db.GymCenterEntity
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.GymOptionEntity
import com.evnevia.gymtracker.data.db.MuscleZone
import com.evnevia.gymtracker.data.db.QrMachineEntity
import com.evnevia.gymtracker.data.db.RestTimeEntity
import com.evnevia.gymtracker.data.db.SecondaryLink
import com.evnevia.gymtracker.data.db.UserEntity
import com.evnevia.gymtracker.data.db.UserGymCenterEntity
import com.evnevia.gymtracker.data.db.UserMachineEntity
import com.evnevia.gymtracker.data.db.WeSetFact
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.data.db.WorkoutExerciseEntity
import com.evnevia.gymtracker.sync.ApiResult
import com.evnevia.gymtracker.sync.CentersClient
import com.evnevia.gymtracker.sync.ExportBuilder
import com.evnevia.gymtracker.sync.ExportImport
import com.evnevia.gymtracker.sync.ImportResult
import com.evnevia.gymtracker.sync.LocalDataEraser
import com.evnevia.gymtracker.sync.RoomImportTarget
import com.evnevia.gymtracker.ui.AwardSet
import com.evnevia.gymtracker.ui.AwardWorkout
import com.evnevia.gymtracker.ui.Awards
import com.evnevia.gymtracker.ui.KG_PER_LB
import com.evnevia.gymtracker.ui.Kcal
import com.evnevia.gymtracker.ui.KcalChoice
import com.evnevia.gymtracker.ui.KcalProfile
import com.evnevia.gymtracker.ui.ProfileOptions
import com.evnevia.gymtracker.ui.ReferenceRule
import com.evnevia.gymtracker.ui.SetUi
import com.evnevia.gymtracker.ui.UserSettings
import com.evnevia.gymtracker.ui.WorkoutSummary
import com.evnevia.gymtracker.ui.buildSummary
import com.evnevia.gymtracker.ui.estimateKcal
import com.evnevia.gymtracker.ui.evaluateAwards
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Repository over the on-device Room database: sign-in, data export/import
 * and closing summaries, with routines and chat built on the same handle.
 */
class GymRepository internal constructor(
    private val db: GymDatabase,
    private val session: SessionStore,
    private val ready: Deferred<Unit>,
) {
    private val users = db.userDao()
    internal val workouts = db.workoutDao()
    val catalog = db.catalogDao()

    /** Routine management. */
    val routines = RoutineRepository(db)

    /** Chat storage, sharing the routines repository. */
    val chat = ChatStore(db, routines)

    /** The signed-in user's id, or null when nothing is signed in. */
    val currentUserId: Flow<String?> = session.currentUserId

    internal fun newId(): String = UUID.randomUUID().toString()
    internal fun now(): Long = System.currentTimeMillis()

    /** Sign in by email once the database is ready. */
    suspend fun signIn(email: String): UserEntity? {
        // Database access waits until the ready signal completes, so a sign-in issued during
        // startup suspends here instead of querying early.
        ready.await()
        // Surrounding whitespace is trimmed before lookup. An unknown email returns null and
        // leaves the current session unchanged.
        val user = users.byEmail(email.trim()) ?: return null
        session.setCurrentUser(user.id)
        return user
    }

    /**
     * Only the session changes here, so sign-out does not wait for the database to be ready.
     */
    suspend fun signOut() = session.setCurrentUser(null)

    suspend fun eraseLocalData(userId: String) = withContext(Dispatchers.IO) {
        ready.await()
        LocalDataEraser.erase(db, userId)
        // The session is cleared only after the erase returns, so if erasing throws, the user
        // stays signed in.
        session.setCurrentUser(null)
    }

    // ---- data export / import -----

    /** Room's schema version of the open database. */
    fun roomVersion(): Int = db.openHelper.readableDatabase.version

    /** Build the export payload for `userId`, passing `settings` along. */
    suspend fun buildExport(
        userId: String,
        settings: List<Map<String, Any?>> = emptyList(),
    ): Map<String, List<Map<String, Any?>>> = withContext(Dispatchers.IO) {
        ready.await()
        ExportBuilder.build(db, userId, settings)
    }

    /** Merge an export payload into the database, returning the import result. */
    suspend fun importExport(
        payload: Map<String, List<Map<String, Any?>>>,
        userId: String,
    ): ImportResult = withContext(Dispatchers.IO) {
        ready.await()
        // Import and export both wait for readiness and run on the IO dispatcher, keeping blocking
        // Room work off the caller's thread.
        ExportImport.merge(payload, RoomImportTarget(db), userId)
    }

    fun observeUser(id: String): Flow<UserEntity?> = users.observe(id)

    /** Latest body weight for `userId`, or null when none has been recorded. */
    fun observeLatestWeight(userId: String): Flow<BodyMetricEntity?> =
        users.observeLatestWeight(userId)

    // ---- closing summaries ---------------------------------------------------

    /** A saved closing summary for `workoutId`, or null. */
    suspend fun savedClosing(workoutId: String): ChatClient.Closing? =
        db.chatDao().closingOf(workoutId)?.let {
            // The saved row maps field for field onto a Closing, including its stored rating and
            // rating reason.
            ChatClient.Closing(
                good = it.good,
                progress = it.progress,
                curiosity = it.curiosity,
                cheer = it.cheer,
                rest = it.rest,
                closingId = it.closingId,
                rating = it.rating,
                ratingReason = it.ratingReason,
            )
        }

    /** Persist a session's closing summary for later re-display. */
    suspend fun saveClosing(workoutId: String, c: ChatClient.Closing) {
        db.chatDao().saveClosing(
            ClosingMessageEntity(
                workoutId = workoutId,
                good = c.good,
                progress = c.progress,
                curiosity = c.curiosity,
                cheer = c.cheer,
                rest = c.rest,
                createdAt = now(),
                closingId = c.closingId,
            ),
        )
    }
    /** Record the user's feedback on a closing, with the reason cleaned by
     *  [ClosingFeedback], then flush the pending closing ratings. */
    suspend fun rateClosing(workoutId: String, rating: String, reason: String) {
        val dao = db.chatDao()
        // The stored reason is the cleaned value from ClosingFeedback, not the raw input.
        val kept = ClosingFeedback.cleanReason(rating, reason)
        // The rating is written with its timestamp before the flush, so this rating is among the
        // pending ones the flush sees.
        dao.rateClosing(workoutId, rating, kept, now())
        flushClosingRatings()
    }

    // ---- closing feedback ---------------------------------------------------

    /**
     * Closing ratings are persisted locally and retried here: every rating that
     * is still unsent is handed to [ClosingFeedback.flush], and each one that
     * went through is marked sent. Any failure ends up in the returned [Result].
     */
    suspend fun flushClosingRatings(): Result<Unit> = runCatching {
        val dao = db.chatDao()
        val pending = dao.unsentRatings().map {
            ClosingFeedback.Pending(it.workoutId, it.closingId, it.rating, it.ratingReason, it.ratingSent)
        }
        // Only items returned by flush are marked, so any rating that failed to send stays unsent
        // for a later retry.
        ClosingFeedback.flush(pending) { PendingRatingSender()(it) }.forEach {
            // A null rating here throws inside runCatching, so ratings marked earlier in this loop
            // stay marked and the rest are retried on the next call.
            dao.markRatingSent(it.workoutId, it.rating!!, it.reason ?: "")
        }
    }

    /**
     * Stores the per-exercise rest advice locally. Silently ignored when the
     * workout row or its owner isn't local (no owner to attach rest times to).
     */
    suspend fun saveRestTimes(workoutId: String, rest: Map<String, ChatClient.RestAdvice>) {
        val userId = workouts.byId(workoutId)?.userId ?: return
        // The owner lookup runs first, but an empty map still writes nothing.
        if (rest.isEmpty()) return
        db.chatDao().upsertRestTimes(rest.map { (code, r) ->
            RestTimeEntity(
                exerciseCode = code,
                userId = userId,
                seconds = r.seconds,
                why = r.why,
                updatedAt = System.currentTimeMillis(),
            )
        })
    }

    /**
     * Null when no rest time is stored for this user and exercise code.
     */
    suspend fun restSeconds(userId: String, code: String): Int? =
        db.chatDao().restSeconds(userId, code)

    /**
     * Builds the closing-chat `data` payload for a workout from the local
     * database.
     */
    fun closingData(context: Context, workoutId: String): JSONObject? =
        ClosingDataBuilder.build(context, db.openHelper.readableDatabase, workoutId)

    /**
     * The on-device dataset behind chat's data block for a user.
     */
    fun chatData(context: Context, userId: String): ChatData =
        ChatDataBuilder.build(context, db.openHelper.readableDatabase, userId)

    /**
     * Profile for the burn estimate: the profile row plus latest body weight and
     * height metrics. Values stay null when nothing's logged yet; sex is empty
     * unless it is "F" or "M".
     */
    suspend fun kcalProfile(userId: String): KcalProfile {
        // Null when the user has no profile row, which leaves age null and sex empty.
        val u = users.byId(userId)
        // first() reads the flow's current value once and stops collecting, so this call never
        // keeps observing.
        val weight = users.observeLatestWeight(userId).first()?.weightKg
        // The height metric is widened to Double because KcalProfile takes it that way.
        val height = users.observeLatestHeight(userId).first()?.heightCm?.toDouble()
        return KcalProfile(
            bodyKg = weight,
            heightCm = height,
            ageYears = ProfileOptions.ageYears(u?.birthDateEpochDay),
            sex = u?.sex?.takeIf { it == "F" || it == "M" } ?: "",
        )
    }

    /**
     * Latest body weight in kg, or 75.0 when none is logged.
     */
    suspend fun bodyKgOrDefault(userId: String): Double =
        users.observeLatestWeight(userId).first()?.weightKg ?: 75.0

    // Suspending updates for a user's name, sex and gym, and the saving and loading of text overrides.
    fun observeLatestHeight(userId: String): Flow<com.evnevia.gymtracker.data.db.BodyMetricEntity?> =
        users.observeLatestHeight(userId)

    suspend fun updateName(userId: String, first: String, last: String) {
        // An unknown userId makes this a silent no-op.
        val u = users.byId(userId) ?: return
        users.update(u.copy(firstName = first.trim(), lastName = last.trim(), updatedAt = now()))
    }

    /** Loads text overrides from the DB into the in-memory cache. */
    suspend fun loadTextOverrides() {
        // Suspends until ready completes, so the catalog is not read before then.
        ready.await()
        com.evnevia.gymtracker.util.TextOverrides.replaceAll(
            catalog.textOverrides().map { Triple(it.key, it.lang, it.value) },
        )
    }

    /** Save (or, if blank, delete) one text override; refreshes the cache live. */
    suspend fun setTextOverride(key: String, lang: String, value: String) {
        ready.await()
        if (value.isBlank()) {
            catalog.deleteTextOverride(key, lang)
        } else {
            catalog.upsertTextOverride(
                com.evnevia.gymtracker.data.db.TextOverrideEntity(key, lang, value.trim()),
            )
        }
        com.evnevia.gymtracker.util.TextOverrides.put(key, lang, value)
    }

    suspend fun updateSex(userId: String, sex: String) {
        val u = users.byId(userId) ?: return
        users.update(u.copy(sex = sex, updatedAt = now()))
    }

    suspend fun updateGym(userId: String, chain: String, center: String) {
        val u = users.byId(userId) ?: return
        users.update(u.copy(gymChain = chain.trim(), gymCenter = center.trim(), updatedAt = now()))
        // A chain from outside the preset GYM_CHAINS list is stored as a "chain" option; blank or
        // preset chains add nothing.
        if (chain.isNotBlank() && chain.trim() !in com.evnevia.gymtracker.ui.ProfileOptions.GYM_CHAINS) {
            users.insertGymOption(GymOptionEntity("chain", chain.trim()))
        }
        // Centers are grouped per chain: chain " FitHub " gives kind "center:fithub". A center
        // with a blank chain is saved on the user but not kept as an option.
        if (center.isNotBlank() && chain.isNotBlank()) {
            val kind = "center:" + chain.trim().lowercase()
            users.insertGymOption(GymOptionEntity(kind, center.trim()))
        }
    }

    // Calls that read or write through the DAOs first wait on ready. The observe* flows return the DAO
    // flow directly, without waiting.
    /** Link a centre (by id): store its snapshot, set the link, and update the
     *  user's gym chain/centre name from it. */
    suspend fun linkCenter(userId: String, c: GymCenterEntity) {
        ready.await()
        // The centre is stored before the link is written, so the link never names a centre that
        // isn't stored yet.
        users.upsertCenter(c)
        users.linkCenter(UserGymCenterEntity(userId, c.id, now()))
        updateGym(userId, c.chain, c.name)
    }

    /**
     * Re-fetch the user's linked centre and persist the fresh snapshot.
     * Returns the updated entity only when something actually differs; null
     * when unchanged, unlinked, or the fetch failed (the cached snapshot
     * stays in place).
     */
    suspend fun refreshCenter(userId: String): GymCenterEntity? {
        val cur = linkedCenter(userId) ?: return null
        // Any result other than ApiResult.Ok counts as a failed fetch and leaves the cached
        // snapshot untouched.
        val fresh = (CentersClient.center(cur.id) as? ApiResult.Ok)?.value ?: return null
        // An equal snapshot skips the write and reports no change.
        if (fresh == cur) return null
        users.upsertCenter(fresh)
        return fresh
    }

    suspend fun unlinkCenter(userId: String) {
        ready.await()
        users.unlinkCenter(userId)
    }

    fun observeCenter(userId: String): Flow<GymCenterEntity?> = users.observeCenter(userId)

    suspend fun linkedCenter(userId: String): GymCenterEntity? {
        ready.await()
        return users.linkedCenter(userId)
    }

    // ── Gym suggestions ──────────────────────────────────────────────────────
    suspend fun gymSuggestions(kind: String): List<String> = users.gymOptions(kind)

    // ── Post-workout celebration: the user's sex (empty when unknown or the
    // workout is missing) and this session's awards.
    suspend fun celebration(workoutId: String): Celebration {
        // A missing workout yields an empty sex and no awards rather than failing.
        val w = workouts.byId(workoutId) ?: return Celebration("", emptyList())
        val sex = users.byId(w.userId)?.sex ?: ""
        return Celebration(sex, Awards.parse(w.awards))
    }

    // ── Birth date ───────────────────────────────────────────────────────────
    /**
     * Store only the birth date (as an epoch day) and the update time; nothing
     * else on the user changes. Does nothing when the user is unknown.
     */
    suspend fun updateBirthDate(userId: String, epochDay: Long) {
        val u = users.byId(userId) ?: return
        // copy keeps every other field, so only birthDateEpochDay and updatedAt change.
        users.update(u.copy(birthDateEpochDay = epochDay, updatedAt = now()))
    }

    // ── Body-metric history ──────────────────────────────────────────────────
    suspend fun addWeight(userId: String, kg: Double) =
        users.insertMetric(BodyMetricEntity(newId(), userId, now(), kg, null))

    /**
     * Each metric row holds one measurement; as with weight, the unused column is null.
     */
    suspend fun addHeight(userId: String, cm: Int) =
        users.insertMetric(BodyMetricEntity(newId(), userId, now(), null, cm))

    // ── Observers ────────────────────────────────────────────────────────────
    fun observeOpenWorkout(userId: String): Flow<WorkoutEntity?> = workouts.observeOpenWorkout(userId)

    fun observeHistory(userId: String): Flow<List<WorkoutEntity>> = workouts.observeHistory(userId)

    fun observeWorkout(id: String): Flow<WorkoutEntity?> = workouts.observe(id)

    /** Sets new start/end times on a workout; does nothing if it doesn't exist. */
    suspend fun updateWorkoutTimes(workoutId: String, startedAt: Long, endedAt: Long?) {
        val w = workouts.byId(workoutId) ?: return
        val updated = w.copy(startedAt = startedAt, endedAt = endedAt, updatedAt = now())
        workouts.update(updated)
    }

    fun observeWorkoutExercises(workoutId: String): Flow<List<WorkoutExerciseEntity>> =
        workouts.observeWorkoutExercises(workoutId)

    /** Distinct body parts trained in a workout. */
    suspend fun bodyPartsOf(workoutId: String): List<String> = workouts.bodyPartsOf(workoutId)

    /** Returns the user's open workout, or creates and inserts a new one. */
    suspend fun startWorkout(userId: String): WorkoutEntity = db.withTransaction {
        // The lookup and the insert run in one transaction, so an existing open workout is reused
        // instead of a second one being created.
        val existing = workouts.openWorkout(userId)
        if (existing != null) existing else {
            val w = WorkoutEntity(newId(), userId, now(), null, now(), now())
            workouts.insert(w)
            w
        }
    }

    /** Finish a workout. If it has no exercises it is discarded entirely
     *  — no empty session is kept.
     *  Otherwise it is closed, its kcal burned snapshotted, awards computed. */
    suspend fun finishWorkout(workoutId: String): Boolean {
        // An unknown id and a discarded workout both return false. True means the workout still
        // exists and is closed.
        val w = workouts.byId(workoutId) ?: return false
        // prune unconfirmed entries before counting exercises
        dropUnconfirmed(workoutId)

        // The empty check runs before the endedAt check, so even an already finished workout is
        // deleted, returning false, if pruning leaves it with no exercises.
        if (workouts.exerciseCount(workoutId) == 0) {
            // empty workout: throw it away, don't litter history
            workouts.deleteWorkout(workoutId)
            return false
        }

        // A workout that is already closed keeps its original end time, kcal and awards. Only the
        // pruning above is applied again.
        if (w.endedAt != null) return true // already finished
        val closed = w.copy(endedAt = now(), updatedAt = now())
        workouts.update(closed)
        // snapshot kcal, then award badges
        workouts.update(withKcal(closed).let { it.copy(awards = computeAwards(it).joinToString(",")) })
        return true
    }

    /** Removes the workout's pending entries and routine entries that were
     *  never started. */
    private suspend fun dropUnconfirmed(workoutId: String) {
        // drop leftover pending entries
        workouts.deletePendingOfWorkout(workoutId)
        // remove routine prefills that have no real sets
        workouts.deleteUnstartedRoutineEntries(workoutId)
    }

    // ── Awards (computed on the fly from the data) ───────────────────────────

    /** Evaluate the awards a workout earns against the user's other finished
     *  workouts. Weights in lb are converted to kg. */
    private suspend fun computeAwards(w: WorkoutEntity): List<String> {
        // All award sets are loaded once and grouped, so each workout is a map lookup. A workout
        // with no sets gets an empty list.
        val byWorkout = workouts.awardSets(w.userId).groupBy { it.workoutId }
        val bodyKg = bodyKgOrDefault(w.userId)
        fun asWorkout(x: WorkoutEntity): AwardWorkout {
            val sets = byWorkout[x.id].orEmpty().mapNotNull { s ->
                val reps = s.reps ?: return@mapNotNull null
                val raw = s.weight ?: return@mapNotNull null
                // Only "lb" is converted, by the exact factor 0.45359237 (100 lb → 45.36 kg); any
                // other unit is taken as kg.
                val kg = if (s.weightUnit == "lb") raw * KG_PER_LB else raw
                // Sets missing reps or weight, or with zero values, earn no awards, yet still
                // count toward the workout's set total below.
                if (reps > 0 && kg > 0) AwardSet(s.exerciseId, kg, reps) else null
            }
            // An unfinished workout ends at its start. Without a stored kcal value, it is
            // estimated from its total set count.
            return AwardWorkout(
                x.id, x.startedAt, x.endedAt ?: x.startedAt, byWorkout[x.id].orEmpty().size, sets,
                x.kcalEstimate?.toDouble() ?: estimateKcal(byWorkout[x.id].orEmpty().size, 0.0, bodyKg),
            )
        }
        val cur = asWorkout(w)
        val all = workouts.finishedWorkouts(w.userId, w.id).map { asWorkout(it) }
        return evaluateAwards(cur, all)
    }

    /** Awards stored on this workout; empty when the workout is missing. */
    suspend fun workoutAwards(workoutId: String): List<String> =
        Awards.parse(workouts.byId(workoutId)?.awards.orEmpty())

    /** Delete one exercise entry from a workout. */
    suspend fun deleteWorkoutExercise(weId: String) = workouts.deleteWorkoutExercise(weId)

    /** Delete a workout. */
    suspend fun deleteWorkout(workoutId: String) = workouts.deleteWorkout(workoutId)

    suspend fun exerciseCount(workoutId: String) = workouts.exerciseCount(workoutId)
    fun observeExerciseFacts(workoutId: String): Flow<List<WeSetFact>> =
        workouts.observeExerciseFacts(workoutId)

    fun observePendingEntries(workoutId: String): Flow<List<String>> =
        workouts.observePendingEntries(workoutId)

    /** Close a workout that was left open. Drops unconfirmed entries, then, if
     *  no exercise is left, deletes the now-empty workout; otherwise closes it
     *  at its last activity with kcal estimated from what is left.
     *  No-op on a missing or already finished workout. */
    suspend fun closeInterrupted(workoutId: String) {
        val w = workouts.byId(workoutId) ?: return
        // An already finished workout is left unchanged, so repeated calls are harmless.
        if (w.endedAt != null) return
        // Unconfirmed entries are dropped before counting, so a workout holding only those is
        // deleted rather than closed.
        dropUnconfirmed(workoutId)
        if (workouts.exerciseCount(workoutId) == 0) {
            workouts.deleteWorkout(workoutId)
            return
        }
        val last = workouts.lastActivity(workoutId) ?: w.startedAt
        // maxOf keeps endedAt from falling before startedAt if the last activity is earlier.
        workouts.update(
            withKcal(w.copy(endedAt = maxOf(last, w.startedAt), updatedAt = now()))
        )
    }

    // ── Catalog / machines / user prefs ──────────────────────────────────────

    suspend fun bodyPartIds(typeId: String) = catalog.bodyPartIds(typeId)
    suspend fun muscleIds(typeId: String, bodyPartId: String) = catalog.muscleIds(typeId, bodyPartId)
    suspend fun exercises(typeId: String, bodyPartId: String, muscleId: String?) =
        catalog.exercises(typeId, bodyPartId, muscleId)

    suspend fun exercise(id: String) = catalog.exercise(id)
    suspend fun measuresOf(exerciseId: String) = catalog.measuresOf(exerciseId)
    fun observeExerciseList(userId: String) = catalog.observeExerciseList(userId)

    suspend fun machine(id: String) = catalog.machine(id)
    suspend fun musclesOfMachine(machineId: String) = catalog.musclesOfMachine(machineId)
    suspend fun exercisesOfMachine(machineId: String) = catalog.exercisesOfMachine(machineId)
    suspend fun musclesOfExercise(exerciseId: String) = catalog.musclesOfExercise(exerciseId)
    fun observeMachinePref(userId: String, machineId: String) =
        catalog.observeMachinePref(userId, machineId)

    // ---- Machine preferences ----
    // Each setter reads the stored row (or starts from a default one) and upserts
    // a copy with a single field changed, all inside one transaction.

    suspend fun setMachineFavorite(userId: String, machineId: String, favorite: Boolean) {
        // Reading and upserting in one transaction keeps another setter from changing the same row
        // in between, so its field is not overwritten by a stale copy.
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            catalog.upsertMachinePref(cur.copy(isFavorite = favorite))
        }
    }

    suspend fun setMachineAvailable(userId: String, machineId: String, available: Boolean) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            catalog.upsertMachinePref(cur.copy(isAvailable = available))
        }
    }

    suspend fun setMachineNotes(userId: String, machineId: String, notes: String?) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            // A null notes value clears any stored notes.
            catalog.upsertMachinePref(cur.copy(notes = notes.orEmpty()))
        }
    }

    suspend fun setMachineWeightSteps(userId: String, machineId: String, step: Double, limit: Double, step2: Double) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            catalog.upsertMachinePref(cur.copy(weightStep = step, weightStepLimit = limit, weightStep2 = step2))
        }
    }

    /** Stores the machine's weight unit; anything other than "kg" is saved as "lb". */
    suspend fun setMachineWeightUnit(userId: String, machineId: String, unit: String) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            // The match is case-sensitive, so "KG" or " kg" is stored as "lb".
            catalog.upsertMachinePref(cur.copy(weightUnit = if (unit == "kg") "kg" else "lb"))
        }
    }

    suspend fun setMachineWeightsConfirmed(userId: String, machineId: String, v: Boolean) {
        db.withTransaction {
            val cur = catalog.machinePref(userId, machineId)
                ?: UserMachineEntity(userId, machineId)
            catalog.upsertMachinePref(cur.copy(weightsConfirmed = v))
        }
    }

    // ---- Workout end summary -----------------------------------------------

    /** End-of-workout summary built from the workout's set facts; `null` when the workout
     *  is unknown. The kcal shown is picked by [KcalChoice.pick] from the app estimate, the
     *  typed app value, the device value and the factor learned from past app/device pairs,
     *  and is labelled by its source. */
    suspend fun workoutSummary(workoutId: String): WorkoutSummary? {
        val w = workouts.byId(workoutId) ?: return null
        // An unfinished workout is measured up to now, so repeated calls give growing durations.
        val duration = buildSummary(
            w.startedAt,
            w.endedAt ?: now(),
            workouts.setFacts(workoutId),
        )
        // A stored estimate wins; otherwise it is computed now, and toInt truncates the gross
        // value (e.g. 312.9 becomes 312).
        val model = w.kcalEstimate ?: calcKcal(w).gross.toInt()
        val factor = KcalChoice.factor(
            workouts.kcalPairs(w.userId).map { it.app to it.device },
        )
        val shown = KcalChoice.pick(
            model,
            w.kcalVpt,
            w.kcalDevice,
            UserSettings.kcalSource.value,
            UserSettings.deviceKcal.value,
            factor,
        )
        // When pick returns null, the model estimate is shown, labelled "app" and not adjusted.
        return duration.copy(
            kcal = shown?.kcal?.toDouble() ?: model.toDouble(),
            kcalSource = shown?.source ?: "app",
            kcalAdjusted = shown?.adjusted == true,
            kcalDevice = w.kcalDevice,
        )
    }

    /** User-typed app value. null leaves the stored value unchanged. */
    suspend fun setKcalVpt(workoutId: String, kcal: Int?) {
        // Null is skipped rather than written, so a typed value cannot be cleared through this
        // method.
        if (kcal != null) workouts.setKcalVpt(workoutId, kcal)
    }

    /** Device value; out-of-range / 0 is stored as missing. */
    suspend fun setKcalDevice(workoutId: String, kcal: Int?) {
        // Zero, negatives and values of 10000 or more become null, and null is written, so they
        // clear any stored device value.
        workouts.setKcalDevice(workoutId, kcal?.takeIf { it in 1..9999 })
    }

    /** Estimate a workout's kcal from its set facts, strength marks and the user's [kcalProfile]. */
    private suspend fun calcKcal(w: WorkoutEntity): Kcal {
        val summary = buildSummary(w.startedAt, w.endedAt ?: now(), workouts.setFacts(w.id))
        return estimateKcal(workouts.strengthMarks(w.id), summary.cardioSeconds, kcalProfile(w.userId), summary.durationMs / 1000.0)
    }

    private suspend fun withKcal(w: WorkoutEntity): WorkoutEntity {
        val k = calcKcal(w)
        // The formula label is saved with each estimate so stored values record how they were
        // computed.
        return w.copy(kcalEstimate = k.rounded, kcalMin = k.low, kcalMax = k.high, kcalMethod = KCAL_FORMULA)
    }

    // ---- Lookups + live streams --------------------------------------------

    suspend fun ownerOfWorkoutExercise(weId: String) = workouts.ownerOfWorkoutExercise(weId)
    suspend fun previousEntry(userId: String, exerciseId: String, excludeWeId: String) =
        workouts.previousEntry(userId, exerciseId, excludeWeId)

    // ---- Workout exercises -------------------------------------------------

    /** Open an exercise in a workout, idempotent: reopening returns the SAME entry. */
    suspend fun openExercise(workoutId: String, exerciseId: String): String = db.withTransaction {
        // The lookup runs inside the same transaction as the insert, so opening the same exercise
        // twice yields one entry and the same id.
        workouts.findWorkoutExercise(workoutId, exerciseId)?.let { return@withTransaction it.id }
        val entity = WorkoutExerciseEntity(
            newId(), workoutId, exerciseId,
            workouts.maxExerciseOrder(workoutId) + 1, now(), null,
        )
        workouts.insertWorkoutExercise(entity)
        entity.id
    }

    fun observeWorkoutExercise(id: String) = workouts.observeWorkoutExercise(id)
    suspend fun workoutExercise(id: String) = workouts.workoutExercise(id)

    fun observeSets(weId: String) = workouts.observeSets(weId)
    fun observeMeasurements(weId: String) = workouts.observeMeasurements(weId)
    fun observeSetCount(weId: String) = workouts.observeSetCount(weId)

    /**
     * Writes the set and its measurements in one transaction, so a failure leaves neither. A null
     * setId adds a new set; a pending set is stored unconfirmed, which confirmSet clears later.
     */
    suspend fun saveSet(
        weId: String,
        setId: String?,
        values: List<Triple<String, Double, String>>, // measureTypeId, number, unit
        mark: String = "",
        pending: Boolean = false,
    ): Unit = db.withTransaction {
        SaveSetAction(setId, this, weId, mark, pending, values)()
    }

    suspend fun deleteSet(setId: String) = workouts.deleteSet(setId)

    suspend fun confirmSet(setId: String) = workouts.confirmSet(setId, now())

    /** Per-mark reference sets (last marked) for [exerciseId], taken from the entries picked by [ReferenceRule]. */
    suspend fun referenceSets(
        userId: String,
        exerciseId: String,
        excludeWeId: String,
    ): Map<String, SetUi> {
        val entries = workouts.entrySetCounts(userId, exerciseId, excludeWeId)
        // The rule is fed only the per-entry set counts and returns indices into entries, which
        // are mapped back to entry ids.
        val updating = ReferenceRule.updating(entries.map { it.n })
        val entryIds = updating.map { entries[it].weId }
        // If no entries qualify, return early and skip the per-mark queries.
        if (entryIds.isEmpty()) return emptyMap()
        val out = mutableListOf<Pair<String, SetUi>>()
        for (mark in listOf("warmup", "ideal", "max")) {
            // A mark with no set in these entries, or whose set row is gone, is left out of the
            // map.
            val setId = workouts.lastMarkedSetIdIn(entryIds, mark) ?: continue
            val s = workouts.setById(setId) ?: continue
            val ms = workouts.measurementsOf(setId)
            // If a set has two measurements of the same type, associateBy keeps the last one.
            val byType = ms.associateBy { it.measureTypeId }
            out += mark to SetUi(s.id, s.orderIndex, byType, s.mark)
        }
        return out.toMap()
    }

    fun observeBodyRatio(userId: String, exerciseId: String, code: String): Flow<Double?> =
        BodyRatioFlow(catalog.observeBodyRatio(userId, exerciseId), code)

    suspend fun setBodyRatio(userId: String, exerciseId: String, ratio: Double) =
        catalog.upsertBodyRatio(ExerciseBodyRatioEntity(userId, exerciseId, ratio))

    fun observeWorkedMuscles(workoutId: String): Flow<List<String>> =
        workouts.observeWorkedMuscles(workoutId)

    fun observeWorkedSecondary(workoutId: String): Flow<List<String>> =
        workouts.observeWorkedSecondary(workoutId)

    fun observeUsedExercises(workoutId: String): Flow<List<String>> =
        workouts.observeUsedExercises(workoutId)

    fun observeSecondaryLinks(): Flow<List<SecondaryLink>> = catalog.observeSecondaryLinks()

    fun observeMuscleZones(): Flow<List<MuscleZone>> = catalog.observeMuscleZones()

    suspend fun machineOfQr(qr: String): String? = catalog.machineOfQr(qr)

    suspend fun hasQr(machineId: String): Boolean = catalog.qrCountOfMachine(machineId) > 0

    /**
     * Removes the machine's existing codes before adding this one, in one transaction.
     */
    suspend fun replaceQr(qr: String, machineId: String) = db.withTransaction {
        catalog.deleteQrOfMachine(machineId)
        catalog.upsertQr(QrMachineEntity(qr, machineId, now()))
    }

    suspend fun seedConfirmedLoads(userIds: List<String>) = db.withTransaction {
        SeedConfirmedLoads(userIds, this)()
    }

    /**
     * Unlike replaceQr, leaves other codes of the machine in place.
     */
    suspend fun linkQr(qr: String, machineId: String) {
        catalog.upsertQr(QrMachineEntity(qr, machineId, now()))
    }

    // ---- Marcas ----------------------------------------------------------

    suspend fun toggleMark(setId: String, mark: String) {
        val current = workouts.markOf(setId)
        // Choosing the current mark again clears it to an empty string.
        workouts.setMark(setId, if (current == mark) "" else mark)
    }

    /**
     * Runs in one transaction so the new set and its measurement copies appear together; returns
     * null when the source set is missing.
     */
    suspend fun duplicateSet(setId: String): String? = db.withTransaction {
        val source = workouts.setById(setId) ?: return@withTransaction null
        val newId = newId()
        // Appends after the last set, e.g. max order 3 gives 4.
        val order = workouts.maxSetOrder(source.workoutExerciseId) + 1
        workouts.insertSet(ExerciseSetEntity(newId, source.workoutExerciseId, order, now()))
        val copies = workouts.measurementsOf(setId).map { it.copy(setId = newId) }
        workouts.upsertMeasurements(copies)
        // Bumps the parent exercise's endedAt so its last activity reflects the new set.
        workouts.workoutExercise(source.workoutExerciseId)
            ?.let { workouts.updateWorkoutExercise(it.copy(endedAt = now())) }
        newId
    }
}

private const val KCAL_FORMULA = "MET-Mifflin v1"
