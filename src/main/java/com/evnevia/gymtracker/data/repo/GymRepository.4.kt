package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.data.db.BodyMetricEntity
import com.evnevia.gymtracker.data.db.GymCenterEntity
import com.evnevia.gymtracker.data.db.UserDao
import com.evnevia.gymtracker.data.db.UserGymCenterEntity
import com.evnevia.gymtracker.data.db.WorkoutDao
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.sync.ApiResult
import com.evnevia.gymtracker.sync.CentersClient
import com.evnevia.gymtracker.ui.Awards
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * Calls that read or write through the DAOs first wait on ready. The observe* flows return the DAO
 * flow directly, without waiting.
 */
class GymRepository(
    private val ready: Deferred<Unit>,
    private val users: UserDao,
    internal val workouts: WorkoutDao,
) {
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
        // copy keeps every other field, so only birthDate and updatedAt change.
        users.update(u.copy(birthDate = epochDay, updatedAt = now()))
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

}
