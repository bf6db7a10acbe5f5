package com.evnevia.gymtracker.data.repo

import androidx.room.withTransaction
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.data.db.WorkoutExerciseEntity
import kotlinx.coroutines.flow.Flow

class GymRepository(
    private val db: GymDatabase,
) {
    val workouts = db.workouts()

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
        workouts.update(withKcal(closed).copy(awards = computeAwards(closed).joinToString(",")))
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
}
