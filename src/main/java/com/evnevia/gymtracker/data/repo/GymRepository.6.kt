package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.data.db.CatalogDao
import com.evnevia.gymtracker.data.db.WeSetFact
import com.evnevia.gymtracker.data.db.WorkoutDao
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.ui.AwardSet
import com.evnevia.gymtracker.ui.AwardWorkout
import com.evnevia.gymtracker.ui.Awards
import com.evnevia.gymtracker.ui.estimateKcal
import com.evnevia.gymtracker.ui.evaluateAwards
import kotlinx.coroutines.flow.Flow

class GymRepository(
    private val workouts: WorkoutDao,
    private val catalog: CatalogDao,
) {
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
                val kg = if (s.weightUnit == "lb") raw * 0.45359237 else raw
                // Sets missing reps or weight, or with zero values, earn no awards, yet still
                // count toward the workout's set total below.
                if (reps > 0 && kg > 0) AwardSet(s.exerciseId, kg, reps) else null
            }
            // An unfinished workout ends at its start. Without a stored kcal value, it is
            // estimated from its total set count.
            return AwardWorkout(
                x.id, x.startedAt, x.endedAt ?: x.startedAt, byWorkout[x.id].orEmpty().size, sets,
                x.kcalEstimate ?: estimateKcal(byWorkout[x.id].orEmpty().size, 0.0, bodyKg),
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
    suspend fun exercises(typeId: String, bodyPartId: String, muscleId: String) =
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
}
