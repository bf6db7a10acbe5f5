/*
 * Room DAO for the training catalog. REPLACE upserts load synced reference data. Retire updates
 * hide exercises and machines without deleting them. Flow and suspend reads serve the exercise
 * list, cascade filters, QR lookups, localized texts and per-user machine preferences. Flow reads
 * re-emit whenever Room sees their tables change, so screens observing them refresh after each
 * sync batch.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CatalogDao {
    // —— sync upserts ——
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertBodyParts(items: List<BodyPartEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertExerciseTypes(items: List<ExerciseTypeEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertMuscles(items: List<MuscleEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertMachines(items: List<MachineEntity>)
    /**
     * REPLACE removes the conflicting row and inserts the given one, so a re-synced exercise takes
     * every column from the entity passed in, including its retired value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertExercises(items: List<ExerciseEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertMeasureTypes(items: List<MeasureTypeEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertExerciseMuscles(items: List<ExerciseMuscleEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertMachineMuscles(items: List<MachineMuscleEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertExerciseMeasures(items: List<ExerciseMeasureEntity>)
    /**
     * Single-row upsert; a second call for the same key replaces the stored ratio, which
     * observeBodyRatio then re-emits.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertBodyRatio(item: ExerciseBodyRatioEntity)
    /**
     * Stores one QR code row; machineOfQr later resolves a scanned code back to its machine id, or
     * null when unknown.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertQr(item: QrMachineEntity)

    // —— retirados (soft delete: desaparecem de la UI) ——
    @Query("UPDATE exercises SET retired = 1 WHERE id IN (:ids)") suspend fun retireExercises(ids: List<String>)
    /**
     * Only the machines row is flagged; observeExerciseList and exercises() filter on e.retired
     * alone, so a retired machine's exercises still appear there. An empty id list updates
     * nothing.
     */
    @Query("UPDATE machines SET retired = 1 WHERE id IN (:ids)") suspend fun retireMachines(ids: List<String>)

    // —— lecturas ——
    @Query("SELECT * FROM muscles ORDER BY sortOrder") fun observeMuscleZones(): Flow<List<MuscleZone>>
    /**
     * Aliases map the relation columns onto SecondaryLink's fromId and toId, one row per
     * primary-to-secondary muscle pair.
     */
    @Query("SELECT muscleId AS fromId, secondaryMuscleId AS toId FROM muscle_relations") fun observeSecondaryLinks(): Flow<List<SecondaryLink>>
    /**
     * Returns null when the id is absent; retired machines are returned too.
     */
    @Query("SELECT * FROM machines WHERE id = :id") suspend fun machine(id: String): MachineEntity?

    /** Catálogo único: todos los ejercicios (la máquina/cable es opcional), ordenado por chip de familia de
     *  máquina y luego por nombre localizado. Nombres = columna base; traducciones = text_overrides. */
    @Query("""
        SELECT e.id, e.nameEs AS name, e.machineId, m.nameEs AS machineName, tt.value AS machineTypeName
        FROM exercises e
        LEFT JOIN machines m ON m.id = e.machineId
        LEFT JOIN text_overrides tt ON tt.key = m.machineTypeId || '.N' AND tt.lang = 'es'
        WHERE e.retired = 0
        ORDER BY m.machineTypeId IS NULL DESC, m.machineTypeId, COALESCE(tt.value, e.nameEs)
    """)
    /**
     * LEFT JOINs keep exercises with no machine or no Spanish override, leaving machineName or
     * machineTypeName null. The override key is the machine type id plus '.N'. In the first sort
     * key the IS NULL test yields 1 for rows without a machine type, so under DESC those rows come
     * first, before the machine families. Example: an exercise with no machine gets
     * m.machineTypeId null, which sorts as 1 and lands at the top. The last key falls back to the
     * exercise's base name when no override matched.
     */
    fun observeExerciseList(userId: String): Flow<List<ExerciseListRow>>

    /**
     * Ordered by sortOrder and not filtered by retired, so this returns every exercise attached to
     * the machine.
     */
    @Query("SELECT * FROM exercises WHERE machineId = :machineId ORDER BY sortOrder") suspend fun exercisesOfMachine(machineId: String): List<ExerciseEntity>
    @Query("SELECT * FROM machine_muscles WHERE machineId = :machineId") suspend fun musclesOfMachine(machineId: String): List<MachineMuscleEntity>
    @Query("SELECT * FROM exercise_muscles WHERE exerciseId = :exerciseId") suspend fun musclesOfExercise(exerciseId: String): List<ExerciseMuscleEntity>
    /**
     * Projects the row onto ExercisePrimary; null when no exercise has that id.
     */
    @Query("SELECT * FROM exercises WHERE id = :id") suspend fun exercise(id: String): ExercisePrimary?

    // —— filtros por cascada (todos los elementos dusponibles en BD)
    @Query("SELECT DISTINCT bp.id FROM exercise_types et JOIN muscles m ON m.muscleTypeId=et.id JOIN body_parts bp ON bp.id=m.bodyPartId WHERE et.id = :typeId ORDER BY bp.sortOrder") suspend fun bodyPartIds(typeId: String): List<String>
    /**
     * Second cascade step: after bodyPartIds picks the body parts for a type, this lists that
     * type's muscles within one body part, in display order.
     */
    @Query("SELECT id FROM muscles WHERE muscleTypeId = :typeId AND bodyPartId = :bodyPartId ORDER BY sortOrder") suspend fun muscleIds(typeId: String, bodyPartId: String): List<String>
    /**
     * Each null argument turns its filter off through the ':x IS NULL OR' test. With all three
     * null, the query returns every non-retired exercise that has at least one muscle link.
     * DISTINCT collapses the join's repeats: an exercise linked to two muscles of the chosen type
     * appears once.
     */
    @Query("""
        SELECT DISTINCT e.* FROM exercises e JOIN exercise_muscles em ON em.exerciseId=e.id JOIN muscles m ON m.id=em.muscleId
        WHERE e.retired = 0 AND (:typeId IS NULL OR m.muscleTypeId=:typeId) AND (:bodyPartId IS NULL OR m.bodyPartId=:bodyPartId) AND (:muscleId IS NULL OR m.id=:muscleId)
        ORDER BY e.sortOrder
    """) suspend fun exercises(typeId: String, bodyPartId: String, muscleId: String?): List<ExercisePrimary>

    // —— QR ——
    @Query("SELECT machineId FROM qr_machines WHERE qrCode = :qr") suspend fun machineOfQr(qr: String): String?
    @Query("SELECT COUNT(*) FROM qr_machines WHERE machineId = :machineId") suspend fun qrCountOfMachine(machineId: String): Int
    /**
     * Removes every code of the machine at once; qrCountOfMachine reports how many rows exist
     * before such a delete.
     */
    @Query("DELETE FROM qr_machines WHERE machineId = :machineId") suspend fun deleteQrOfMachine(machineId: String)

    // —— textos localizados ——
    @Query("SELECT * FROM text_overrides") suspend fun textOverrides(): List<TextOverrideEntity>
    /**
     * Keyed replacement of one localized text; observeExerciseList reads these rows for machine
     * type names.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertTextOverride(item: TextOverrideEntity)
    /**
     * Deletes exactly one key and language pair, leaving other languages of the same key intact.
     */
    @Query("DELETE FROM text_overrides WHERE key = :key AND lang = :lang") suspend fun deleteTextOverride(key: String, lang: String)

    // —— medidas de ejercicio ——
    @Query("SELECT * FROM exercise_measures WHERE exerciseId = :exerciseId") suspend fun measuresOf(exerciseId: String): List<ExerciseMeasureEntity>

    // —— reparto de carga por usuario ——
    @Query("SELECT ratio_pct FROM user_body_ratios WHERE userId=:userId AND exerciseId=:exerciseId") fun observeBodyRatio(userId: String, exerciseId: String): Flow<Double?>

    // —— preferencias de máquina ——
    @Query("SELECT * FROM user_machines WHERE userId=:userId AND machineId=:machineId") suspend fun machinePref(userId: String, machineId: String): UserMachineEntity?
    @Query("SELECT * FROM user_machines WHERE userId=:userId AND machineId=:machineId") fun observeMachinePref(userId: String, machineId: String): Flow<UserMachineEntity?>
    /**
     * Replaces the whole preference row; observeMachinePref emits the new value, while machinePref
     * gives a one-shot read.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertMachinePref(item: UserMachineEntity)
}
