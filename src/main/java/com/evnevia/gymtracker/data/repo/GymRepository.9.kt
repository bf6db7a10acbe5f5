package com.evnevia.gymtracker.data.repo

import androidx.room.withTransaction
import com.evnevia.gymtracker.data.db.CatalogDao
import com.evnevia.gymtracker.data.db.ExerciseBodyRatioEntity
import com.evnevia.gymtracker.data.db.ExerciseSetEntity
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.SetMeasurementEntity
import com.evnevia.gymtracker.data.db.WorkoutDao
import com.evnevia.gymtracker.ui.ReferenceRule
import com.evnevia.gymtracker.ui.SetUi
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GymRepository(
    private val db: GymDatabase,
    private val workouts: WorkoutDao,
    private val catalog: CatalogDao,
) {

    /**
     * Writes the set and its measurements in one transaction, so a failure leaves neither. A
     * pending set is stored unconfirmed with a null confirmedAt, which confirmSet fills in later.
     */
    suspend fun saveSet(
        weId: String,
        setId: String,
        values: List<Triple<String, Double, String>>, // measureTypeId, number, unit
        mark: String,
        pending: Boolean,
    ): Unit = db.withTransaction {
        workouts.insertSet(
            ExerciseSetEntity(
                id = setId,
                workoutExerciseId = weId,
                orderIndex = 0,
                completedAt = now(),
                mark = mark,
                isConfirmed = !pending,
                confirmedAt = if (pending) null else now(),
            ),
        )
        workouts.insertMeasurements(
            values.map { (mt, num, unit) ->
                SetMeasurementEntity(
                    id = UUID.randomUUID().toString(),
                    workoutSetId = setId,
                    measureTypeId = mt,
                    value = num,
                    unit = unit,
                )
            },
        )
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

    fun observeBodyRatio(userId: String, exerciseId: String, code: String): Flow<Double> =
        catalog.observeBodyRatio(userId, exerciseId)
            .map { ratio -> ratio }

    suspend fun setBodyRatio(userId: String, exerciseId: String, ratio: Double) =
        catalog.upsertBodyRatio(ExerciseBodyRatioEntity(userId, exerciseId, ratio))

    fun observeWorkedMuscles(workoutId: String): Flow<List<String>> =
        workouts.observeWorkedMuscles(workoutId)

    fun observeWorkedSecondary(workoutId: String): Flow<List<String>> =
        workouts.observeWorkedSecondary(workoutId)

}
