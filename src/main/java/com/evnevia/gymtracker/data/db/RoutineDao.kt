/*
 * Room data access for routines: their exercises and sets, derived type and body-zone tags,
 * sharing, ratings, per-set measurements and favorites. Every method suspends, so callers must run
 * it from a coroutine. Rows link by id: a routine's id keys routine_exercises, whose id keys
 * routine_sets, so loading a routine takes byId, then exercisesOf, then setsOf for each exercise.
 * Deletion only stamps deletedAt, which visibleTo filters out and byId does not.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface RoutineDao {
    /**
     * These plain inserts use Room's default abort strategy, so an existing primary key makes them
     * throw; use update for an existing routine.
     */
    @Insert suspend fun insert(item: RoutineEntity)
    @Update suspend fun update(item: RoutineEntity)
    @Insert suspend fun insertExercise(item: RoutineExerciseEntity)
    @Insert suspend fun insertSet(item: RoutineSetEntity)

    /**
     * A routine is returned if any one path matches: it is owned by the user, public, shared with
     * the user, or shared with a group the user is in. The IN subqueries list a routine reached by
     * several paths only once. The most recently updated routine comes first.
     */
    @Query("""
        SELECT * FROM routines
        WHERE (ownerId = :userId
               OR visibility = 'public'
               OR id IN (SELECT routineId FROM routine_shared_users WHERE userId = :userId)
               OR id IN (SELECT gs.routineId FROM routine_shared_groups gs
                         INNER JOIN group_members gm ON gs.groupId = gm.groupId
                         WHERE gm.userId = :userId))
          AND deletedAt IS NULL
        ORDER BY updatedAt DESC
    """)
    suspend fun visibleTo(userId: String): List<RoutineEntity>

    @Query("SELECT * FROM routines WHERE id = :id")
    suspend fun byId(id: String): RoutineEntity?

    @Query("SELECT * FROM routine_exercises WHERE routineId = :routineId ORDER BY orderIndex")
    suspend fun exercisesOf(routineId: String): List<RoutineExerciseEntity>

    // Derived (non-user) fields
    @Query("SELECT tr.typeId FROM routine_types tr WHERE tr.routineId = :routineId")
    suspend fun typesOf(routineId: String): List<String>

    /**
     * Keeps a routine zone only if some exercise_muscles row in it names a muscle that is primary
     * for its exercise; DISTINCT collapses repeats across exercises.
     */
    @Query("SELECT DISTINCT em.bodyPartId FROM routine_body_zones rz " +
            "JOIN exercise_muscles em ON em.bodyPartId = rz.bodyPartId " +
            "WHERE rz.routineId = :routineId AND em.muscleId IN " +
            "(SELECT muscleId FROM exercise_muscles WHERE exerciseId = em.exerciseId AND isPrimary = 1)")
    suspend fun zonesOf(routineId: String): List<String>

    /**
     * Gives the weId of the user's latest finished, non-deleted workout whose type equals reId, or
     * null if there is none.
     */
    @Query("SELECT weId FROM workouts " +
            "WHERE userId = :userId AND type = :reId AND state = 'finished' AND deletedAt IS NULL " +
            "ORDER BY endedAt DESC LIMIT 1")
    suspend fun lastExecutionOf(userId: String, reId: String): String?

    @Query("SELECT DISTINCT muscleId FROM exercise_muscles WHERE exerciseId = :exerciseId AND isPrimary = 1")
    suspend fun primaryMuscleOf(exerciseId: String): String?

    @Query("SELECT id FROM routine_types")
    suspend fun allTypeIds(): List<String>

    @Query("SELECT id FROM body_parts")
    suspend fun allBodyPartIds(): List<String>

    /**
     * REPLACE lets derived tags be saved again without failing on rows that already exist.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTypes(items: List<RoutineTypeEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertZones(items: List<RoutineZoneEntity>)

    /**
     * A share that collides with an existing row is skipped silently, and the first row stays.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertShare(item: RoutineShareEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRating(item: RoutineRatingEntity)

    /**
     * Under the (userId, routineId) key, favoriting again replaces the row and moves markedAt.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFavorite(item: RoutineFavoriteEntity)

    @Query("SELECT * FROM routine_sets WHERE routineExerciseId = :reId ORDER BY orderInExercise")
    suspend fun setsOf(reId: String): List<RoutineSetEntity>

    /**
     * visibleTo then hides the routine, but byId still returns it.
     */
    @Query("UPDATE routines SET deletedAt = :at WHERE id = :id")
    suspend fun softDelete(id: String, at: Long)

    /**
     * Takes the value from the history row with the fewest totalRatings, or null if there are no
     * history rows.
     */
    @Query("SELECT displayed FROM routine_rating_histories " +
            "WHERE routineId = :routineId ORDER BY totalRatings ASC LIMIT 1")
    suspend fun displayedRating(routineId: String): Double?

    @Query("SELECT COUNT(DISTINCT userId) FROM routine_ratings WHERE routineId = :routineId")
    suspend fun raters(routineId: String): Int

    /**
     * Deleted copies are ignored, and copies to the same target count once.
     */
    @Query("SELECT COUNT(DISTINCT targetId) FROM copy_shares WHERE sourceId = :routineId AND deletedAt IS NULL")
    suspend fun shareCount(routineId: String): Int

    @Query("UPDATE routines SET visibility = :visibility, updatedAt = :at WHERE id = :id")
    suspend fun setVisibility(id: String, visibility: String, at: Long)

    @Query("DELETE FROM routine_shared_users WHERE routineId = :routineId AND userId = :userId")
    suspend fun unshareUser(routineId: String, userId: String)

    @Query("DELETE FROM routine_shared_groups WHERE routineId = :routineId AND groupId = :groupId")
    suspend fun unshareGroup(routineId: String, groupId: String)

    @Query("SELECT * FROM routine_shared_users WHERE routineId = :routineId ORDER BY sharedAt")
    suspend fun sharesOf(routineId: String): List<RoutineShareEntity>

    @Query("SELECT stars, reviewedBy, reviewedAt FROM routine_ratings " +
            "WHERE routineId = :routineId AND userId = :userId ORDER BY reviewedAt")
    suspend fun ratingHistory(routineId: String, userId: String): List<RoutineRatingEntity>

    // ── Per-set measurements on routines ───────────────
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertMeasurements(items: List<RoutineSetMeasurementEntity>)

    @Query("SELECT * FROM routine_set_measurements WHERE routineSetId = :setId")
    suspend fun measurementsOf(setId: String): List<RoutineSetMeasurementEntity>

    // ── Favorites ────────────────────────────────────────────────
    @Query("SELECT COUNT(*) FROM routine_favorites WHERE userId = :userId AND routineId = :routineId")
    suspend fun isFavorite(userId: String, routineId: String): Int

    @Query("DELETE FROM routine_favorites WHERE userId = :userId AND routineId = :routineId")
    suspend fun removeFavorite(userId: String, routineId: String)

    @Query("SELECT routineId FROM routine_favorites WHERE userId = :userId")
    suspend fun favoritesOf(userId: String): List<String>
}
