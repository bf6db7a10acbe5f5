package com.evnevia.gymtracker.data.repo

import androidx.room.withTransaction
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.WorkoutDao
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.data.db.WorkoutExerciseEntity
import com.evnevia.gymtracker.ui.Kcal
import com.evnevia.gymtracker.ui.KcalChoice
import com.evnevia.gymtracker.ui.UserSettings
import com.evnevia.gymtracker.ui.WorkoutSummary
import com.evnevia.gymtracker.ui.buildSummary
import com.evnevia.gymtracker.ui.estimateKcal

class GymRepository(
    private val db: GymDatabase,
    private val workouts: WorkoutDao,
) {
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
            kcal = shown?.kcal ?: model.toDouble(),
            source = shown?.source ?: "app",
            adjusted = shown?.adjusted == true,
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
        return w.copy(kcalEstimate = k.rounded, kcalLow = k.low, kcalHigh = k.high, kcalFormula = KCAL_FORMULA)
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

}

private const val KCAL_FORMULA = "MET-Mifflin v1"
