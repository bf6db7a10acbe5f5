package com.evnevia.gymtracker.data.repo

import androidx.room.withTransaction
import com.evnevia.gymtracker.data.db.ExerciseSetEntity
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.MuscleZone
import com.evnevia.gymtracker.data.db.QrMachineEntity
import com.evnevia.gymtracker.data.db.SecondaryLink
import com.evnevia.gymtracker.data.db.UserConfirmedLoad
import java.util.UUID
import kotlinx.coroutines.flow.Flow

class GymRepository(private val db: GymDatabase) {

    private val workouts = db.workoutDao()

    private val catalog = db.catalogDao()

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
        userIds.forEach { catalog.upsertConfirmedLoad(UserConfirmedLoad(it, 0.0)) }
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
        // Bumps the parent exercise's updatedAt so it reflects the new set.
        workouts.workoutExercise(source.workoutExerciseId)
            ?.let { workouts.updateWorkoutExercise(it.copy(updatedAt = now())) }
        newId
    }

    private fun now() = System.currentTimeMillis()

    private fun newId() = UUID.randomUUID().toString()
}
