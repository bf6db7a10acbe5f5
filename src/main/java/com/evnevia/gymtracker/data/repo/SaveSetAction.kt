/*
 * Saves one exercise set: a null setId inserts a new set, otherwise the existing set's
 * measurements are deleted first; the given values are then upserted and the workout exercise's
 * endedAt is stamped.
 */
package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.data.db.ExerciseSetEntity
import com.evnevia.gymtracker.data.db.SetMeasurementEntity

internal class SaveSetAction(
    private val setId: String?, private val repository: GymRepository, private val weId: String,
    private val mark: String, private val pending: Boolean, private val values: List<Triple<String, Double, String>>,
) {
    suspend operator fun invoke() {
        val id = setId ?: repository.newId()
        val dao = repository.workouts
        if (setId == null) {
            // The new order is the highest existing order plus one, so with sets at 1 and 2 the
            // new set gets 3.
            dao.insertSet(ExerciseSetEntity(id, weId, dao.maxSetOrder(weId) + 1, repository.now(), mark, null, pending, repository.now()))
        } else dao.deleteMeasurements(setId)
        dao.upsertMeasurements(values.map { (k, v, u) -> SetMeasurementEntity(id, k, v, u) })
        dao.workoutExercise(weId)?.let { dao.updateWorkoutExercise(it.copy(endedAt = repository.now())) }
    }
}
