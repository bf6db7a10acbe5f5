/*
 * Room data-access interface for workouts, their exercise entries, each entry's sets and per-set
 * measurements, with joins into the exercise catalogue. Queries follow the chain workouts, then
 * workout_exercises by workoutId, then exercise_sets by workoutExerciseId, then set_measurements
 * by setId. User-scoped queries reach userId by joining up to workouts. A set counts as confirmed
 * when doneAt is non-null, and most read queries filter on that. Flow-returning methods emit again
 * when Room sees their tables change, while suspend methods read or write once, and several
 * lookups exist in both forms with identical SQL.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutDao {
    /**
     * Room's default insert strategy aborts when the id already exists, so this only creates new
     * workouts.
     */
    @Insert suspend fun insert(workout: WorkoutEntity)
    @Update suspend fun update(workout: WorkoutEntity)
    /**
     * Emits null while no workout has this id, and emits again after each change to the workouts
     * table.
     */
    @Query("SELECT * FROM workouts WHERE id = :id") fun observe(id: String): Flow<WorkoutEntity?>
    @Query("SELECT * FROM workouts WHERE id = :id") suspend fun byId(id: String): WorkoutEntity?
    @Query("DELETE FROM workouts WHERE id = :workoutId") suspend fun deleteWorkout(workoutId: String)
    /**
     * Sorted by startedAt, whereas finishedWorkouts sorts by finishedAt, so the two lists can come
     * back in different orders.
     */
    @Query("SELECT * FROM workouts WHERE userId = :userId AND finishedAt IS NOT NULL ORDER BY startedAt DESC")
    fun observeHistory(userId: String): Flow<List<WorkoutEntity>>
    // Finished workouts of this user other than the given one, newest first.
    @Query("SELECT * FROM workouts WHERE userId = :userId AND finishedAt IS NOT NULL AND id != :excludeId ORDER BY finishedAt DESC")
    suspend fun finishedWorkouts(userId: String, excludeId: String): List<WorkoutEntity>

    // Marks of the marked sets in the given workout.
    @Query("SELECT s.mark FROM exercise_sets s JOIN workout_exercises we ON we.id = s.workoutExerciseId WHERE we.workoutId = :workoutId AND s.mark IS NOT NULL AND s.kind = 'normal'")
    suspend fun strengthMarks(workoutId: String): List<String>

    // Confirmed sets of the user, with the exercise and workout they belong to.
    @Query("""
        SELECT s.*, we.exerciseId AS exerciseId, w.id AS workoutId
        FROM exercise_sets s
        JOIN workout_exercises we ON we.id = s.workoutExerciseId
        JOIN workouts w ON w.id = we.workoutId
        WHERE w.userId = :userId AND s.doneAt IS NOT NULL
    """)
    /**
     * Yields one row per confirmed set across all the user's workouts, open or finished; the
     * aliased exerciseId and workoutId columns fill AwardSetRow fields of the same names.
     */
    suspend fun awardSets(userId: String): List<AwardSetRow>

    // App-estimated and device-reported kcal of the user's workouts that carry both.
    @Query("SELECT kcalVpt AS app, kcalDevice AS device FROM workouts WHERE userId = :userId AND kcalVpt IS NOT NULL AND kcalDevice IS NOT NULL")
    suspend fun kcalPairs(userId: String): List<KcalPair>
    /**
     * Passing null clears the device value, after which kcalPairs no longer returns this workout.
     */
    @Query("UPDATE workouts SET kcalDevice = :kcal WHERE id = :workoutId")
    suspend fun setKcalDevice(workoutId: String, kcal: Int?)
    /**
     * Passing null clears the app estimate, which likewise drops the workout from kcalPairs.
     */
    @Query("UPDATE workouts SET kcalVpt = :kcal WHERE id = :workoutId")
    suspend fun setKcalVpt(workoutId: String, kcal: Int?)

    // An open workout is one with finishedAt NULL.
    @Query("SELECT * FROM workouts WHERE userId = :userId AND finishedAt IS NULL LIMIT 1")
    fun observeOpenWorkout(userId: String): Flow<WorkoutEntity?>
    /**
     * With no ORDER BY, if several of the user's workouts have finishedAt NULL, SQLite decides
     * which one LIMIT 1 returns; null when none is open.
     */
    @Query("SELECT * FROM workouts WHERE userId = :userId AND finishedAt IS NULL LIMIT 1")
    suspend fun openWorkout(userId: String): WorkoutEntity?

    @Insert suspend fun insertWorkoutExercise(item: WorkoutExerciseEntity)
    /**
     * Matches on the entry's primary key, so the id must not change between read and update.
     */
    @Update suspend fun updateWorkoutExercise(item: WorkoutExerciseEntity)
    /**
     * The column is quoted with backticks because ORDER is an SQL keyword.
     */
    @Query("SELECT * FROM workout_exercises WHERE workoutId = :workoutId ORDER BY `order`")
    fun observeWorkoutExercises(workoutId: String): Flow<List<WorkoutExerciseEntity>>
    /**
     * One-shot form of the query above, for code that needs a snapshot rather than updates.
     */
    @Query("SELECT * FROM workout_exercises WHERE workoutId = :workoutId ORDER BY `order`")
    suspend fun exercisesOnce(workoutId: String): List<WorkoutExerciseEntity>
    /**
     * Returns null for an unknown id.
     */
    @Query("SELECT * FROM workout_exercises WHERE id = :id") suspend fun workoutExercise(id: String): WorkoutExerciseEntity?
    // Reactive single-entry view.
    @Query("SELECT * FROM workout_exercises WHERE id = :id") fun observeWorkoutExercise(id: String): Flow<WorkoutExerciseEntity?>
    // Is the catalogue id already an entry in this workout?
    @Query("SELECT * FROM workout_exercises WHERE workoutId = :workoutId AND exerciseId = :exerciseId LIMIT 1")
    suspend fun findWorkoutExercise(workoutId: String, exerciseId: String): WorkoutExerciseEntity?
    // The user owning the workout an entry belongs to.
    @Query("SELECT w.userId FROM workouts w JOIN workout_exercises we ON we.workoutId = w.id WHERE we.id = :weId")
    suspend fun ownerOfWorkoutExercise(weId: String): String?
    @Query("SELECT COALESCE(MAX(`order`), -1) FROM workout_exercises WHERE workoutId = :workoutId")
    suspend fun maxExerciseOrder(workoutId: String): Int
    @Query("SELECT COUNT(*) FROM workout_exercises WHERE workoutId = :workoutId")
    suspend fun exerciseCount(workoutId: String): Int
    // Routine entries of the workout that have no confirmed set yet.
    @Query("DELETE FROM workout_exercises WHERE workoutId = :workoutId AND fromRoutine = 1 AND id NOT IN (SELECT workoutExerciseId FROM exercise_sets WHERE doneAt IS NOT NULL)")
    suspend fun deleteUnstartedRoutineEntries(workoutId: String)

    // The most recent set start in the workout.
    @Query("SELECT MAX(startedAt) FROM exercise_sets WHERE workoutExerciseId IN (SELECT id FROM workout_exercises WHERE workoutId = :workoutId) AND startedAt IS NOT NULL")
    suspend fun lastActivity(workoutId: String): Long?
    // Confirmed-set count per earlier entry of the same exercise, newest first.
    @Query("""
        SELECT we.id AS weId, COUNT(s.id) AS n
        FROM workout_exercises we
        JOIN workouts w ON w.id = we.workoutId
        JOIN exercise_sets s ON s.workoutExerciseId = we.id
        WHERE w.userId = :userId AND we.exerciseId = :exerciseId AND we.id != :excludeWeId
              AND s.doneAt IS NOT NULL
        GROUP BY we.id
        ORDER BY w.startedAt DESC
    """)
    /**
     * The inner join on confirmed sets leaves out entries with none: an entry with 3 confirmed and
     * 2 pending sets gives n = 3, while one with only pending sets gives no row. Rows are sorted
     * by their workout's start, so two entries from the same workout have no fixed order between
     * them.
     */
    suspend fun entrySetCounts(userId: String, exerciseId: String, excludeWeId: String): List<EntrySets>
    // The last confirmed set of an earlier entry of the same exercise.
    @Query("""
        SELECT s.reps AS reps, s.weight AS weight, s.weightUnit AS weightUnit,
               s.durationS AS durationS, s.distanceM AS distanceM
        FROM exercise_sets s
        JOIN workout_exercises we ON we.id = s.workoutExerciseId
        JOIN workouts w ON w.id = we.workoutId
        WHERE w.userId = :userId AND we.exerciseId = :exerciseId AND we.id != :excludeWeId
              AND s.doneAt IS NOT NULL
        ORDER BY s.doneAt DESC
        LIMIT 1
    """)
    /**
     * Takes the newest confirmed set by doneAt over all other entries of the exercise, including
     * ones in the same or an open workout; null when there is none.
     */
    suspend fun previousEntry(userId: String, exerciseId: String, excludeWeId: String): PreviousEntry?
    @Query("SELECT DISTINCT exerciseName FROM workout_exercises WHERE workoutId = :workoutId")
    fun observeUsedExercises(workoutId: String): Flow<List<String>>
    /**
     * Room fills these fields from the weId and n column aliases in entrySetCounts.
     */
    data class EntrySets(val weId: String, val n: Int)
    /**
     * Filled from the app and device aliases of kcalPairs, whose IS NOT NULL filters keep both
     * values present.
     */
    data class KcalPair(val app: Int, val device: Int)

    // Body parts of the workout's exercises.
    @Query("SELECT DISTINCT e.bodyPart FROM workout_exercises we JOIN exercises e ON e.id = we.exerciseId WHERE we.workoutId = :workoutId")
    suspend fun bodyPartsOf(workoutId: String): List<String>
    // Primary muscles of the entries that have a confirmed set.
    @Query("SELECT DISTINCT e.primaryMuscle FROM workout_exercises we JOIN exercises e ON e.id = we.exerciseId WHERE we.workoutId = :workoutId AND EXISTS (SELECT 1 FROM exercise_sets s WHERE s.workoutExerciseId = we.id AND s.doneAt IS NOT NULL)")
    fun observeWorkedMuscles(workoutId: String): Flow<List<String>>
    // Secondary muscles of the entries that have a confirmed set.
    @Query("SELECT DISTINCT e.secondaryMuscle FROM workout_exercises we JOIN exercises e ON e.id = we.exerciseId WHERE we.workoutId = :workoutId AND e.secondaryMuscle IS NOT NULL AND EXISTS (SELECT 1 FROM exercise_sets s WHERE s.workoutExerciseId = we.id AND s.doneAt IS NOT NULL)")
    fun observeWorkedSecondary(workoutId: String): Flow<List<String>>
    // The per-entry facts of the workout's confirmed sets.
    @Query("""
        SELECT s.workoutExerciseId AS weId, s.reps AS reps, s.weight AS weight, s.weightUnit AS weightUnit,
               s.durationS AS durationS, s.distanceM AS distanceM, COALESCE(we.exerciseId, '') AS exerciseId
        FROM exercise_sets s
        JOIN workout_exercises we ON we.id = s.workoutExerciseId
        WHERE we.workoutId = :workoutId AND s.doneAt IS NOT NULL
    """)
    /**
     * COALESCE turns a missing exerciseId into the empty string, matching WeSetFact's default.
     * There is one row per confirmed set, so an entry with four confirmed sets yields four facts
     * sharing one weId.
     */
    fun observeExerciseFacts(workoutId: String): Flow<List<WeSetFact>>
    // Every confirmed set in this workout, newest first; the machine rides on the parent entry.
    @Query("""
        SELECT ses.reps AS reps, ses.weight AS weight, ses.weightUnit AS weightUnit,
               ses.durationS AS durationS, ses.distanceM AS distanceM, ses.mark AS mark,
               ses.doneAt AS labeledAt, we.machineId AS machineId, we.exerciseId AS exerciseId
        FROM exercise_sets ses
        JOIN workout_exercises we ON we.id = ses.workoutExerciseId
        WHERE we.workoutId = :workoutId AND ses.doneAt IS NOT NULL
        ORDER BY ses.doneAt DESC
    """)
    /**
     * doneAt comes back under the name labeledAt, and machineId and exerciseId are read from the
     * entry, so every set of one entry carries the same machine.
     */
    suspend fun setFacts(workoutId: String): List<SetFact>

    // sets
    // Entries of the workout that still have unconfirmed sets.
    @Query("SELECT DISTINCT s.workoutExerciseId FROM exercise_sets s JOIN workout_exercises we ON we.id = s.workoutExerciseId WHERE we.workoutId = :workoutId AND s.doneAt IS NULL")
    fun observePendingEntries(workoutId: String): Flow<List<String>>
    /**
     * Removes the unconfirmed sets of every entry in the workout; confirmed sets and the entries
     * themselves stay.
     */
    @Query("DELETE FROM exercise_sets WHERE doneAt IS NULL AND workoutExerciseId IN (SELECT id FROM workout_exercises WHERE workoutId = :workoutId)")
    suspend fun deletePendingOfWorkout(workoutId: String)
    /**
     * Room's default strategy aborts if a set with this id already exists.
     */
    @Insert suspend fun insertSet(item: ExerciseSetEntity)
    @Update suspend fun updateSet(item: ExerciseSetEntity)
    @Query("DELETE FROM exercise_sets WHERE id = :id") suspend fun deleteSet(id: String)
    @Query("DELETE FROM workout_exercises WHERE id = :weId") suspend fun deleteWorkoutExercise(weId: String)
    /**
     * Gives -1 when the entry has no sets, so adding one yields 0 for the first set.
     */
    @Query("SELECT COALESCE(MAX(`order`), -1) FROM exercise_sets WHERE workoutExerciseId = :weId")
    suspend fun maxSetOrder(weId: String): Int
    /**
     * Counts every set of the entry, confirmed or not, unlike the doneAt-filtered queries above.
     */
    @Query("SELECT COUNT(*) FROM exercise_sets WHERE workoutExerciseId = :weId")
    fun observeSetCount(weId: String): Flow<Int>
    /**
     * Sets come back in their order column, the same key maxSetOrder reads.
     */
    @Query("SELECT * FROM exercise_sets WHERE workoutExerciseId = :weId ORDER BY `order`")
    fun observeSets(weId: String): Flow<List<ExerciseSetEntity>>
    @Query("SELECT * FROM exercise_sets WHERE workoutExerciseId = :weId ORDER BY `order`")
    suspend fun setsOnce(weId: String): List<ExerciseSetEntity>
    // The latest set of the user's earlier entries of this exercise carrying the given mark.
    @Query("""
        SELECT s.id
        FROM exercise_sets s
        JOIN workout_exercises we ON we.id = s.workoutExerciseId
        JOIN workouts w ON w.id = we.workoutId
        WHERE w.userId = :userId AND we.exerciseId = :exerciseId AND we.id != :excludeWeId
              AND s.mark = :mark
        ORDER BY s.doneAt DESC
        LIMIT 1
    """)
    /**
     * Unlike previousEntry, this does not require doneAt, so unconfirmed marked sets qualify as
     * well. SQLite sorts NULL lowest, so under DESC any confirmed match comes first. Only the id
     * is returned.
     */
    suspend fun lastMarkedSetId(userId: String, exerciseId: String, mark: String, excludeWeId: String): String?
    @Query("SELECT id FROM exercise_sets WHERE workoutExerciseId IN (:weIds) AND mark = :mark ORDER BY doneAt DESC LIMIT 1")
    suspend fun lastMarkedSetIdIn(weIds: List<String>, mark: String): String?
    @Query("SELECT mark FROM exercise_sets WHERE id = :setId") suspend fun markOf(setId: String): String?
    @Query("UPDATE exercise_sets SET mark = :mark WHERE id = :setId") suspend fun setMark(setId: String, mark: String)
    // Measurements recorded on the entry's sets.
    @Query("SELECT * FROM set_measurements WHERE setId IN (SELECT id FROM exercise_sets WHERE workoutExerciseId = :weId) ORDER BY side")
    fun observeMeasurements(weId: String): Flow<List<SetMeasurementEntity>>
    /**
     * Rows are sorted by side, so each side of the set appears in a stable order.
     */
    @Query("SELECT * FROM set_measurements WHERE setId = :setId ORDER BY side")
    suspend fun measurementsOf(setId: String): List<SetMeasurementEntity>
    /**
     * Removes every measurement row of the set in one statement.
     */
    @Query("DELETE FROM set_measurements WHERE setId = :setId")
    suspend fun deleteMeasurements(setId: String)
    /**
     * Inserts the whole list in one call; Room's default conflict strategy aborts when a row's
     * primary key already exists.
     */
    @Insert suspend fun upsertMeasurements(items: List<SetMeasurementEntity>)
    /**
     * Returns null when no set has this id.
     */
    @Query("SELECT * FROM exercise_sets WHERE id = :setId") suspend fun setById(setId: String): ExerciseSetEntity?
    @Query("UPDATE exercise_sets SET confirmedAt = :now WHERE id = :setId") suspend fun confirmSet(setId: String, now: Long)
}
