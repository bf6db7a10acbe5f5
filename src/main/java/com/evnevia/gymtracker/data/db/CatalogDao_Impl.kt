/*
 * Reads and writes a fitness catalog in a Room database: exercises, machines, muscles, body parts,
 * measures, QR codes, per-user machine settings and text overrides. Each write method hands its
 * entity or list to a prebuilt upsert adapter inside a writable transaction. Each read method
 * prepares SQL on a connection lent by Room, binds its arguments by 1-based position, steps
 * through the rows and maps columns into entity or row objects, closing the statement in a finally
 * block. Suspend reads run once and return. The observe methods return Flows that rerun their
 * query whenever a listed table changes.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The class holds only the database handle and the adapters built from it. It never keeps a
 * connection: each call borrows one through performSuspending or createFlow, and gives it back
 * when the block ends.
 */
@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-declaration-site")
class CatalogDao_Impl(
  private val db: RoomDatabase,
) : CatalogDao {
  /**
   * Room's EntityUpsertAdapter first tries an insert. If that hits a unique or primary-key
   * conflict, it runs the update adapter for the same object, so writing an existing key changes
   * the row instead of failing. The adapter is built once here and reused by every call to
   * upsertTextOverride.
   */
  private val upsertAdapterOfTextOverrideEntity: EntityUpsertAdapter<TextOverrideEntity> =
      EntityUpsertAdapter<TextOverrideEntity>(
          TextOverrideEntityInsertAdapter(),
          TextOverrideEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertBodyParts. With a list, the adapter upserts each element in list order on
   * the same connection.
   */
  private val upsertAdapterOfBodyPartEntity: EntityUpsertAdapter<BodyPartEntity> =
      EntityUpsertAdapter<BodyPartEntity>(
          BodyPartEntityInsertAdapter(),
          BodyPartEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertMuscles, with the same insert-then-update-on-conflict behaviour for each
   * element.
   */
  private val upsertAdapterOfMuscleEntity: EntityUpsertAdapter<MuscleEntity> =
      EntityUpsertAdapter<MuscleEntity>(
          MuscleEntityInsertAdapter(),
          MuscleEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertExerciseTypes.
   */
  private val upsertAdapterOfExerciseTypeEntity: EntityUpsertAdapter<ExerciseTypeEntity> =
      EntityUpsertAdapter<ExerciseTypeEntity>(
          ExerciseTypeEntityInsertAdapter(),
          ExerciseTypeEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertMeasureTypes.
   */
  private val upsertAdapterOfMeasureTypeEntity: EntityUpsertAdapter<MeasureTypeEntity> =
      EntityUpsertAdapter<MeasureTypeEntity>(
          MeasureTypeEntityInsertAdapter(),
          MeasureTypeEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertMachines. Because it updates on conflict, a machine that is upserted again
   * keeps its key, and any row that points to it keeps pointing to it.
   */
  private val upsertAdapterOfMachineEntity: EntityUpsertAdapter<MachineEntity> =
      EntityUpsertAdapter<MachineEntity>(
          MachineEntityInsertAdapter(),
          MachineEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertMachineMuscles, for the machine-to-muscle rows that observeSecondaryLinks
   * falls back on.
   */
  private val upsertAdapterOfMachineMuscleEntity: EntityUpsertAdapter<MachineMuscleEntity> =
      EntityUpsertAdapter<MachineMuscleEntity>(
          MachineMuscleEntityInsertAdapter(),
          MachineMuscleEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertExercises.
   */
  private val upsertAdapterOfExerciseEntity: EntityUpsertAdapter<ExerciseEntity> =
      EntityUpsertAdapter<ExerciseEntity>(
          ExerciseEntityInsertAdapter(),
          ExerciseEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertExerciseMuscles, for the exercise-level muscle rows that override
   * machine-level ones in observeSecondaryLinks.
   */
  private val upsertAdapterOfExerciseMuscleEntity: EntityUpsertAdapter<ExerciseMuscleEntity> =
      EntityUpsertAdapter<ExerciseMuscleEntity>(
          ExerciseMuscleEntityInsertAdapter(),
          ExerciseMuscleEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertExerciseMeasures.
   */
  private val upsertAdapterOfExerciseMeasureEntity: EntityUpsertAdapter<ExerciseMeasureEntity> =
      EntityUpsertAdapter<ExerciseMeasureEntity>(
          ExerciseMeasureEntityInsertAdapter(),
          ExerciseMeasureEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertBodyRatio, for the per-user ratio rows that observeBodyRatio reads.
   */
  private val upsertAdapterOfExerciseBodyRatioEntity: EntityUpsertAdapter<ExerciseBodyRatioEntity> =
      EntityUpsertAdapter<ExerciseBodyRatioEntity>(
          ExerciseBodyRatioEntityInsertAdapter(),
          ExerciseBodyRatioEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertQr, for the QR-to-machine rows that machineOfQr resolves.
   */
  private val upsertAdapterOfQrMachineEntity: EntityUpsertAdapter<QrMachineEntity> =
      EntityUpsertAdapter<QrMachineEntity>(
          QrMachineEntityInsertAdapter(),
          QrMachineEntityDeleteOrUpdateAdapter()
      )

  /**
   * Used only by upsertMachinePref, for the per-user machine rows that observeMachinePref,
   * machinePref and the join in observeExerciseList read.
   */
  private val upsertAdapterOfUserMachineEntity: EntityUpsertAdapter<UserMachineEntity> =
      EntityUpsertAdapter<UserMachineEntity>(
          UserMachineEntityInsertAdapter(),
          UserMachineEntityDeleteOrUpdateAdapter()
      )

  /**
   * The arguments false and true mean "not read-only" and "inside a transaction", so a throw
   * during the upsert rolls the write back. This is the single-object overload of the adapter.
   */
  override suspend fun upsertTextOverride(item: TextOverrideEntity): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfTextOverrideEntity.upsert(_connection, item)
  }

  /**
   * The whole list is written in one transaction. If one element throws, the elements before it in
   * the same list are rolled back too. An empty list writes nothing.
   */
  override suspend fun upsertBodyParts(items: List<BodyPartEntity>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfBodyPartEntity.upsert(_connection, items)
  }

  /**
   * Each list method runs its own transaction. Calling upsertBodyParts and then upsertMuscles
   * therefore commits twice, and a failure in the second call leaves the first call's rows in
   * place unless the caller wraps both calls itself.
   */
  override suspend fun upsertMuscles(items: List<MuscleEntity>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfMuscleEntity.upsert(_connection, items)
  }

  /**
   * Same pattern: one transaction per call, with insert-or-update for each element.
   */
  override suspend fun upsertExerciseTypes(items: List<ExerciseTypeEntity>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfExerciseTypeEntity.upsert(_connection, items)
  }

  /**
   * Same pattern: one transaction per call, with insert-or-update for each element.
   */
  override suspend fun upsertMeasureTypes(items: List<MeasureTypeEntity>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfMeasureTypeEntity.upsert(_connection, items)
  }

  /**
   * An upserted machine with is_active set to true makes a machine that retireMachines switched
   * off active again. The whole row, flag included, comes from the object that is passed in.
   */
  override suspend fun upsertMachines(items: List<MachineEntity>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfMachineEntity.upsert(_connection, items)
  }

  /**
   * Same pattern: one transaction per call, with insert-or-update for each element.
   */
  override suspend fun upsertMachineMuscles(items: List<MachineMuscleEntity>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfMachineMuscleEntity.upsert(_connection, items)
  }

  /**
   * Same pattern. Re-upserting an exercise that retireExercises switched off sets is_active from
   * the object passed in.
   */
  override suspend fun upsertExercises(items: List<ExerciseEntity>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfExerciseEntity.upsert(_connection, items)
  }

  /**
   * Same pattern: one transaction per call, with insert-or-update for each element.
   */
  override suspend fun upsertExerciseMuscles(items: List<ExerciseMuscleEntity>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfExerciseMuscleEntity.upsert(_connection, items)
  }

  /**
   * Same pattern: one transaction per call, with insert-or-update for each element.
   */
  override suspend fun upsertExerciseMeasures(items: List<ExerciseMeasureEntity>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfExerciseMeasureEntity.upsert(_connection, items)
  }

  /**
   * Writes a single ratio row. Any active observeBodyRatio Flow is told that exercise_body_ratio
   * changed, and it re-queries.
   */
  override suspend fun upsertBodyRatio(item: ExerciseBodyRatioEntity): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfExerciseBodyRatioEntity.upsert(_connection, item)
  }

  /**
   * Writes a single QR mapping. Since conflicts update, mapping a QR value that already exists
   * changes the machine it points to, provided the QR value is the conflicting key.
   */
  override suspend fun upsertQr(item: QrMachineEntity): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfQrMachineEntity.upsert(_connection, item)
  }

  /**
   * Writes a single per-user machine row. This invalidates user_machine, which makes
   * observeMachinePref and observeExerciseList emit again.
   */
  override suspend fun upsertMachinePref(item: UserMachineEntity): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfUserMachineEntity.upsert(_connection, item)
  }

  /**
   * Returns every text override row, in no guaranteed order because the SQL has no ORDER BY. An
   * empty table gives an empty list.
   */
  override suspend fun textOverrides(): List<TextOverrideEntity> {
    val _sql: String = "SELECT * FROM text_override"
    // true and false mean "read-only" and "no transaction". One SELECT statement already reads a
    // consistent snapshot, so no transaction is needed.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the statement even if the mapping throws. Without it, the prepared
      // statement would stay open on the borrowed connection.
      try {
        // With SELECT *, column positions depend on the table layout, so each index is looked up
        // by name. A missing column throws here instead of being read from the wrong position.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfLang: Int = getColumnIndexOrThrow(_stmt, "lang")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _result: MutableList<TextOverrideEntity> = mutableListOf()
        // step() returns false once the rows run out, so the loop builds exactly one entity per
        // row.
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpLang: String
          _tmpLang = _stmt.getText(_columnIndexOfLang)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          val _item: TextOverrideEntity = TextOverrideEntity(_tmpKey,_tmpLang,_tmpValue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the list of active exercises for one user, enriched with the machine's series and brand,
   * the user's flags for that machine and a count of how often the user logged the exercise. A new
   * list is emitted whenever one of the five tables watched below changes.
   */
  override fun observeExerciseList(userId: String): Flow<List<ExerciseListRow>> {
    // The LEFT JOINs keep exercises that have no machine or no user_machine row. The COALESCE
    // defaults then apply: no settings row means isFavorite 0, isAvailable 1 and weightsConfirmed
    // 0. useCount is a correlated subquery that counts workout_exercise rows in this user's
    // workouts. For example, an exercise logged once in each of three of the user's workouts gives
    // 3.
    val _sql: String =
        "SELECT v.exerciseId, v.code, v.typeId, v.machineId, v.primaryMuscleId, v.bodyPartId, m.series AS series, m.brand AS brand, COALESCE(um.is_favorite, 0) AS isFavorite, COALESCE(um.is_available, 1) AS isAvailable, (SELECT COUNT(*) FROM workout_exercise we JOIN workout w ON w.id = we.workout_id WHERE w.user_id = ? AND we.exercise_id = v.exerciseId) AS useCount, COALESCE(um.weights_confirmed, 0) AS weightsConfirmed FROM exercise_primary v LEFT JOIN machine m ON m.id = v.machineId LEFT JOIN user_machine um ON um.machine_id = v.machineId AND um.user_id = ? WHERE v.isActive = 1"
    // false means the query does not run in a transaction. The array names the tables whose writes
    // rerun the query. A write to any other table does not refresh this Flow, even if it would
    // change the result.
    return createFlow(db, false, arrayOf("workout_exercise", "workout", "exercise_primary", "machine", "user_machine")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The SQL has two ? markers, both meant for the user. The first, in textual order, is
      // w.user_id in the subquery, and the second is um.user_id in the join.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        // The SELECT list is explicit, so columns are read by fixed position. Reordering or
        // inserting a column in the SQL means renumbering every index from here to 195.
        val _columnIndexOfExerciseId: Int = 0
        val _columnIndexOfCode: Int = 1
        val _columnIndexOfTypeId: Int = 2
        val _columnIndexOfMachineId: Int = 3
        val _columnIndexOfPrimaryMuscleId: Int = 4
        val _columnIndexOfBodyPartId: Int = 5
        val _columnIndexOfSeries: Int = 6
        val _columnIndexOfBrand: Int = 7
        val _columnIndexOfIsFavorite: Int = 8
        val _columnIndexOfIsAvailable: Int = 9
        val _columnIndexOfUseCount: Int = 10
        val _columnIndexOfWeightsConfirmed: Int = 11
        val _result: MutableList<ExerciseListRow> = mutableListOf()
        while (_stmt.step()) {
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpTypeId: String
          _tmpTypeId = _stmt.getText(_columnIndexOfTypeId)
          // machineId is nullable, and it is also the join key for machine and user_machine. When
          // it is NULL, series and brand come back NULL, and the three user flags fall back to
          // their COALESCE defaults.
          val _tmpMachineId: String?
          if (_stmt.isNull(_columnIndexOfMachineId)) {
            _tmpMachineId = null
          } else {
            _tmpMachineId = _stmt.getText(_columnIndexOfMachineId)
          }
          val _tmpPrimaryMuscleId: String?
          if (_stmt.isNull(_columnIndexOfPrimaryMuscleId)) {
            _tmpPrimaryMuscleId = null
          } else {
            _tmpPrimaryMuscleId = _stmt.getText(_columnIndexOfPrimaryMuscleId)
          }
          val _tmpBodyPartId: String?
          if (_stmt.isNull(_columnIndexOfBodyPartId)) {
            _tmpBodyPartId = null
          } else {
            _tmpBodyPartId = _stmt.getText(_columnIndexOfBodyPartId)
          }
          // series and brand are NULL both when the exercise has no machine and when the machine
          // row has no value for them.
          val _tmpSeries: String?
          if (_stmt.isNull(_columnIndexOfSeries)) {
            _tmpSeries = null
          } else {
            _tmpSeries = _stmt.getText(_columnIndexOfSeries)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpIsFavorite: Boolean
          // Flags are stored as integers. Any non-zero value becomes true, so 1, 2 and -1 all read
          // as true.
          _tmpIsFavorite = _stmt.getLong(_columnIndexOfIsFavorite).toInt() != 0
          val _tmpIsAvailable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp != 0
          val _tmpUseCount: Int
          // COUNT(*) is never NULL, so it is read directly without a null check, and the Long is
          // narrowed with toInt().
          _tmpUseCount = _stmt.getLong(_columnIndexOfUseCount).toInt()
          val _tmpWeightsConfirmed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfWeightsConfirmed).toInt()
          _tmpWeightsConfirmed = _tmp_1 != 0
          val _item: ExerciseListRow = ExerciseListRow(_tmpExerciseId,_tmpCode,_tmpTypeId,_tmpMachineId,_tmpPrimaryMuscleId,_tmpBodyPartId,_tmpSeries,_tmpBrand,_tmpIsFavorite,_tmpIsAvailable,_tmpUseCount,_tmpWeightsConfirmed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every exercise-to-muscle pair with the SECONDARY role. Rows set on the exercise win, and
   * machine rows fill in only for exercises that have none.
   */
  override fun observeSecondaryLinks(): Flow<List<SecondaryLink>> {
    // The second SELECT adds a machine's SECONDARY muscles only when the exercise has no
    // exercise_muscle row of any role. Example: exercise E on machine M, where M lists muscle X as
    // SECONDARY. If E has no exercise_muscle rows, the pair (E, X) is emitted. If E has even a
    // single non-secondary row, nothing is taken from M. UNION also removes duplicate pairs.
    val _sql: String =
        "SELECT exercise_id AS exerciseId, muscle_id AS muscleId FROM exercise_muscle WHERE role = 'SECONDARY' UNION SELECT e.id, mm.muscle_id FROM exercise e JOIN machine_muscle mm ON mm.machine_id = e.machine_id WHERE mm.role = 'SECONDARY' AND NOT EXISTS (SELECT 1 FROM exercise_muscle x WHERE x.exercise_id = e.id)"
    // The query reads three tables, and all three are watched, so changing either an exercise's or
    // a machine's muscle list re-emits.
    return createFlow(db, false, arrayOf("exercise_muscle", "exercise", "machine_muscle")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // In a UNION the column names come from the first SELECT, so reading by position 0 and 1
        // covers both halves.
        val _columnIndexOfExerciseId: Int = 0
        val _columnIndexOfMuscleId: Int = 1
        val _result: MutableList<SecondaryLink> = mutableListOf()
        while (_stmt.step()) {
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpMuscleId: String
          _tmpMuscleId = _stmt.getText(_columnIndexOfMuscleId)
          val _item: SecondaryLink = SecondaryLink(_tmpExerciseId,_tmpMuscleId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the muscle-to-body-part mapping for every muscle, re-emitting on any write to muscle.
   * body_part_id is read without a null check.
   */
  override fun observeMuscleZones(): Flow<List<MuscleZone>> {
    val _sql: String = "SELECT id AS muscleId, body_part_id AS bodyPartId FROM muscle"
    return createFlow(db, false, arrayOf("muscle")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMuscleId: Int = 0
        val _columnIndexOfBodyPartId: Int = 1
        val _result: MutableList<MuscleZone> = mutableListOf()
        while (_stmt.step()) {
          val _tmpMuscleId: String
          _tmpMuscleId = _stmt.getText(_columnIndexOfMuscleId)
          val _tmpBodyPartId: String
          _tmpBodyPartId = _stmt.getText(_columnIndexOfBodyPartId)
          val _item: MuscleZone = MuscleZone(_tmpMuscleId,_tmpBodyPartId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one machine by id, whatever its is_active value. Returns null when there is no such
   * row.
   */
  override suspend fun machine(id: String): MachineEntity? {
    val _sql: String = "SELECT * FROM machine WHERE id = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfExerciseTypeId: Int = getColumnIndexOrThrow(_stmt, "exercise_type_id")
        val _columnIndexOfPrimaryMuscleId: Int = getColumnIndexOrThrow(_stmt, "primary_muscle_id")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfSeries: Int = getColumnIndexOrThrow(_stmt, "series")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _result: MachineEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpExerciseTypeId: String
          _tmpExerciseTypeId = _stmt.getText(_columnIndexOfExerciseTypeId)
          val _tmpPrimaryMuscleId: String
          _tmpPrimaryMuscleId = _stmt.getText(_columnIndexOfPrimaryMuscleId)
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpSeries: String?
          if (_stmt.isNull(_columnIndexOfSeries)) {
            _tmpSeries = null
          } else {
            _tmpSeries = _stmt.getText(_columnIndexOfSeries)
          }
          val _tmpIsActive: Boolean
          val _tmp: Int
          // is_active comes back as an integer and is turned into a Boolean. Retired machines are
          // still returned, with the flag set to false.
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          _result = MachineEntity(_tmpId,_tmpExerciseTypeId,_tmpPrimaryMuscleId,_tmpBrand,_tmpSeries,_tmpIsActive)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one user's stored ratio for one exercise, and emits again after any write to
   * exercise_body_ratio, even writes for other users.
   */
  override fun observeBodyRatio(userId: String, exerciseId: String): Flow<Double?> {
    val _sql: String = "SELECT ratio FROM exercise_body_ratio WHERE user_id = ? AND exercise_id = ?"
    return createFlow(db, false, arrayOf("exercise_body_ratio")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, exerciseId)
        val _result: Double?
        if (_stmt.step()) {
          val _tmp: Double?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getDouble(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the machine id linked to a QR value, or null if the value is unknown or its machine_id
   * is NULL.
   */
  override suspend fun machineOfQr(qr: String): String? {
    val _sql: String = "SELECT machine_id FROM qr_machine WHERE qr_value = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, qr)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the QR values linked to a machine.
   */
  override suspend fun qrCountOfMachine(machineId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM qr_machine WHERE machine_id = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, machineId)
        val _result: Int
        // COUNT(*) always returns exactly one row, so the else branch with 0 is only a fallback. A
        // machine with no codes also gives 0, through the count itself.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists a machine's exercises from the exercise table itself, not from exercise_primary. Only
   * active rows are included, sorted by code, so exercises switched off by retireExercises drop
   * out here.
   */
  override suspend fun exercisesOfMachine(machineId: String): List<ExerciseEntity> {
    val _sql: String = "SELECT * FROM exercise WHERE machine_id = ? AND is_active = 1 ORDER BY code"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Here the index is declared inside the try. This has no effect, since there is only one
        // argument.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, machineId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfExerciseTypeId: Int = getColumnIndexOrThrow(_stmt, "exercise_type_id")
        val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machine_id")
        val _columnIndexOfCustomName: Int = getColumnIndexOrThrow(_stmt, "custom_name")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _result: MutableList<ExerciseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpExerciseTypeId: String
          _tmpExerciseTypeId = _stmt.getText(_columnIndexOfExerciseTypeId)
          val _tmpMachineId: String?
          if (_stmt.isNull(_columnIndexOfMachineId)) {
            _tmpMachineId = null
          } else {
            _tmpMachineId = _stmt.getText(_columnIndexOfMachineId)
          }
          val _tmpCustomName: String?
          if (_stmt.isNull(_columnIndexOfCustomName)) {
            _tmpCustomName = null
          } else {
            _tmpCustomName = _stmt.getText(_columnIndexOfCustomName)
          }
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _item: ExerciseEntity = ExerciseEntity(_tmpId,_tmpCode,_tmpExerciseTypeId,_tmpMachineId,_tmpCustomName,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the muscle rows of one exercise. ORDER BY role sorts the role strings alphabetically,
   * and rows that share a role come in no guaranteed order.
   */
  override suspend fun musclesOfExercise(exerciseId: String): List<ExerciseMuscleEntity> {
    val _sql: String = "SELECT * FROM exercise_muscle WHERE exercise_id = ? ORDER BY role"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, exerciseId)
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exercise_id")
        val _columnIndexOfMuscleId: Int = getColumnIndexOrThrow(_stmt, "muscle_id")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _result: MutableList<ExerciseMuscleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpMuscleId: String
          _tmpMuscleId = _stmt.getText(_columnIndexOfMuscleId)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _item: ExerciseMuscleEntity = ExerciseMuscleEntity(_tmpExerciseId,_tmpMuscleId,_tmpRole)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists a machine's muscle rows, sorted alphabetically by role like musclesOfExercise. These are
   * the rows observeSecondaryLinks uses for exercises that have no muscles of their own.
   */
  override suspend fun musclesOfMachine(machineId: String): List<MachineMuscleEntity> {
    val _sql: String = "SELECT * FROM machine_muscle WHERE machine_id = ? ORDER BY role"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, machineId)
        val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machine_id")
        val _columnIndexOfMuscleId: Int = getColumnIndexOrThrow(_stmt, "muscle_id")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _result: MutableList<MachineMuscleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmpMachineId: String
          _tmpMachineId = _stmt.getText(_columnIndexOfMachineId)
          val _tmpMuscleId: String
          _tmpMuscleId = _stmt.getText(_columnIndexOfMuscleId)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _item: MachineMuscleEntity = MachineMuscleEntity(_tmpMachineId,_tmpMuscleId,_tmpRole)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one user's settings row for one machine, or null while none exists. Room watches whole
   * tables, not rows, so a write to any user_machine row re-emits, and collectors may see the same
   * value more than once.
   */
  override fun observeMachinePref(userId: String, machineId: String): Flow<UserMachineEntity?> {
    val _sql: String = "SELECT * FROM user_machine WHERE user_id = ? AND machine_id = ?"
    return createFlow(db, false, arrayOf("user_machine")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, machineId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machine_id")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "is_available")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfWeightStep: Int = getColumnIndexOrThrow(_stmt, "weight_step")
        val _columnIndexOfWeightStepLimit: Int = getColumnIndexOrThrow(_stmt, "weight_step_limit")
        val _columnIndexOfWeightStep2: Int = getColumnIndexOrThrow(_stmt, "weight_step2")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfWeightsConfirmed: Int = getColumnIndexOrThrow(_stmt, "weights_confirmed")
        val _result: UserMachineEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpMachineId: String
          _tmpMachineId = _stmt.getText(_columnIndexOfMachineId)
          val _tmpIsFavorite: Boolean
          // Unlike the COALESCE defaults in observeExerciseList, these flags are read directly
          // from a real row, so no default applies.
          _tmpIsFavorite = _stmt.getLong(_columnIndexOfIsFavorite).toInt() != 0
          val _tmpIsAvailable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp != 0
          val _tmpNotes: String
          // notes, weight_unit and the three weight values are read with non-null getters and no
          // isNull check.
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpWeightStep: Double
          _tmpWeightStep = _stmt.getDouble(_columnIndexOfWeightStep)
          val _tmpWeightStepLimit: Double
          _tmpWeightStepLimit = _stmt.getDouble(_columnIndexOfWeightStepLimit)
          val _tmpWeightStep2: Double
          _tmpWeightStep2 = _stmt.getDouble(_columnIndexOfWeightStep2)
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpWeightsConfirmed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfWeightsConfirmed).toInt()
          _tmpWeightsConfirmed = _tmp_1 != 0
          _result = UserMachineEntity(_tmpUserId,_tmpMachineId,_tmpIsFavorite,_tmpIsAvailable,_tmpNotes,_tmpWeightStep,_tmpWeightStepLimit,_tmpWeightStep2,_tmpWeightUnit,_tmpWeightsConfirmed)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read with the same SQL and mapping as observeMachinePref. If a column is added to
   * user_machine, both mappings must change together.
   */
  override suspend fun machinePref(userId: String, machineId: String): UserMachineEntity? {
    val _sql: String = "SELECT * FROM user_machine WHERE user_id = ? AND machine_id = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, machineId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machine_id")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "is_available")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfWeightStep: Int = getColumnIndexOrThrow(_stmt, "weight_step")
        val _columnIndexOfWeightStepLimit: Int = getColumnIndexOrThrow(_stmt, "weight_step_limit")
        val _columnIndexOfWeightStep2: Int = getColumnIndexOrThrow(_stmt, "weight_step2")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfWeightsConfirmed: Int = getColumnIndexOrThrow(_stmt, "weights_confirmed")
        val _result: UserMachineEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpMachineId: String
          _tmpMachineId = _stmt.getText(_columnIndexOfMachineId)
          val _tmpIsFavorite: Boolean
          _tmpIsFavorite = _stmt.getLong(_columnIndexOfIsFavorite).toInt() != 0
          val _tmpIsAvailable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp != 0
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpWeightStep: Double
          _tmpWeightStep = _stmt.getDouble(_columnIndexOfWeightStep)
          val _tmpWeightStepLimit: Double
          _tmpWeightStepLimit = _stmt.getDouble(_columnIndexOfWeightStepLimit)
          val _tmpWeightStep2: Double
          _tmpWeightStep2 = _stmt.getDouble(_columnIndexOfWeightStep2)
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpWeightsConfirmed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfWeightsConfirmed).toInt()
          _tmpWeightsConfirmed = _tmp_1 != 0
          _result = UserMachineEntity(_tmpUserId,_tmpMachineId,_tmpIsFavorite,_tmpIsAvailable,_tmpNotes,_tmpWeightStep,_tmpWeightStepLimit,_tmpWeightStep2,_tmpWeightUnit,_tmpWeightsConfirmed)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the distinct body parts that have at least one active exercise of the given type,
   * skipping NULLs. With no ORDER BY, the list order is not fixed.
   */
  override suspend fun bodyPartIds(typeId: String): List<String> {
    val _sql: String = "SELECT DISTINCT bodyPartId FROM exercise_primary WHERE isActive = 1 AND typeId = ? AND bodyPartId IS NOT NULL"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, typeId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Narrows the same selection to one body part and returns the distinct primary muscles, skipping
   * NULLs. Chained with bodyPartIds, it gives the choices for a type, then a body part, then a
   * muscle.
   */
  override suspend fun muscleIds(typeId: String, bodyPartId: String): List<String> {
    val _sql: String =
        "SELECT DISTINCT primaryMuscleId FROM exercise_primary WHERE isActive = 1 AND typeId = ? AND bodyPartId = ? AND primaryMuscleId IS NOT NULL"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, typeId)
        _argIndex = 2
        _stmt.bindText(_argIndex, bodyPartId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the active exercise_primary rows for a type and body part, optionally limited to one
   * primary muscle. Rows whose bodyPartId is NULL never match bodyPartId = ?, so they never
   * appear.
   */
  override suspend fun exercises(
    typeId: String,
    bodyPartId: String,
    muscleId: String?,
  ): List<ExercisePrimary> {
    val _sql: String =
        "SELECT * FROM exercise_primary WHERE isActive = 1 AND typeId = ? AND bodyPartId = ? AND (? IS NULL OR primaryMuscleId = ?)"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, typeId)
        _argIndex = 2
        _stmt.bindText(_argIndex, bodyPartId)
        _argIndex = 3
        // Parameters 3 and 4 must get the same value, because the clause tests the same argument
        // twice. Binding only one of them would leave the other NULL, and when muscleId is
        // non-null nothing would match.
        if (muscleId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, muscleId)
        }
        _argIndex = 4
        if (muscleId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, muscleId)
        }
        // exercise_primary is read with SELECT *, so its camelCase column names are looked up by
        // name, and a missing name throws before any row is read.
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfTypeId: Int = getColumnIndexOrThrow(_stmt, "typeId")
        val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machineId")
        val _columnIndexOfPrimaryMuscleId: Int = getColumnIndexOrThrow(_stmt, "primaryMuscleId")
        val _columnIndexOfBodyPartId: Int = getColumnIndexOrThrow(_stmt, "bodyPartId")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _result: MutableList<ExercisePrimary> = mutableListOf()
        while (_stmt.step()) {
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpTypeId: String
          _tmpTypeId = _stmt.getText(_columnIndexOfTypeId)
          val _tmpMachineId: String?
          if (_stmt.isNull(_columnIndexOfMachineId)) {
            _tmpMachineId = null
          } else {
            _tmpMachineId = _stmt.getText(_columnIndexOfMachineId)
          }
          val _tmpPrimaryMuscleId: String?
          if (_stmt.isNull(_columnIndexOfPrimaryMuscleId)) {
            _tmpPrimaryMuscleId = null
          } else {
            _tmpPrimaryMuscleId = _stmt.getText(_columnIndexOfPrimaryMuscleId)
          }
          val _tmpBodyPartId: String?
          if (_stmt.isNull(_columnIndexOfBodyPartId)) {
            _tmpBodyPartId = null
          } else {
            _tmpBodyPartId = _stmt.getText(_columnIndexOfBodyPartId)
          }
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          val _item: ExercisePrimary = ExercisePrimary(_tmpExerciseId,_tmpCode,_tmpTypeId,_tmpMachineId,_tmpPrimaryMuscleId,_tmpBodyPartId,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one exercise_primary row by exerciseId. There is no isActive filter, so retired
   * exercises are still found, with isActive false. Returns null when there is no row.
   */
  override suspend fun exercise(id: String): ExercisePrimary? {
    val _sql: String = "SELECT * FROM exercise_primary WHERE exerciseId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfTypeId: Int = getColumnIndexOrThrow(_stmt, "typeId")
        val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machineId")
        val _columnIndexOfPrimaryMuscleId: Int = getColumnIndexOrThrow(_stmt, "primaryMuscleId")
        val _columnIndexOfBodyPartId: Int = getColumnIndexOrThrow(_stmt, "bodyPartId")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _result: ExercisePrimary?
        if (_stmt.step()) {
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpTypeId: String
          _tmpTypeId = _stmt.getText(_columnIndexOfTypeId)
          val _tmpMachineId: String?
          if (_stmt.isNull(_columnIndexOfMachineId)) {
            _tmpMachineId = null
          } else {
            _tmpMachineId = _stmt.getText(_columnIndexOfMachineId)
          }
          val _tmpPrimaryMuscleId: String?
          if (_stmt.isNull(_columnIndexOfPrimaryMuscleId)) {
            _tmpPrimaryMuscleId = null
          } else {
            _tmpPrimaryMuscleId = _stmt.getText(_columnIndexOfPrimaryMuscleId)
          }
          val _tmpBodyPartId: String?
          if (_stmt.isNull(_columnIndexOfBodyPartId)) {
            _tmpBodyPartId = null
          } else {
            _tmpBodyPartId = _stmt.getText(_columnIndexOfBodyPartId)
          }
          val _tmpIsActive: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp != 0
          _result = ExercisePrimary(_tmpExerciseId,_tmpCode,_tmpTypeId,_tmpMachineId,_tmpPrimaryMuscleId,_tmpBodyPartId,_tmpIsActive)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an exercise's measures in display_order order. This gives the order in which the
   * measures are presented; ties keep no guaranteed order.
   */
  override suspend fun measuresOf(exerciseId: String): List<ExerciseMeasureEntity> {
    val _sql: String = "SELECT * FROM exercise_measure WHERE exercise_id = ? ORDER BY display_order"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, exerciseId)
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exercise_id")
        val _columnIndexOfMeasureTypeId: Int = getColumnIndexOrThrow(_stmt, "measure_type_id")
        val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "display_order")
        val _columnIndexOfIsRequired: Int = getColumnIndexOrThrow(_stmt, "is_required")
        val _result: MutableList<ExerciseMeasureEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpMeasureTypeId: String
          _tmpMeasureTypeId = _stmt.getText(_columnIndexOfMeasureTypeId)
          val _tmpDisplayOrder: Int
          _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
          val _tmpIsRequired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRequired).toInt()
          _tmpIsRequired = _tmp != 0
          val _item: ExerciseMeasureEntity = ExerciseMeasureEntity(_tmpExerciseId,_tmpMeasureTypeId,_tmpDisplayOrder,_tmpIsRequired)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the override for one key and language pair. If no row matches, nothing changes and no
   * error is raised.
   */
  override suspend fun deleteTextOverride(key: String, lang: String) {
    // key is backquoted because KEY is an SQL keyword in SQLite, and the unquoted name could fail
    // to parse.
    val _sql: String = "DELETE FROM text_override WHERE `key` = ? AND lang = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, key)
        _argIndex = 2
        _stmt.bindText(_argIndex, lang)
        // A DELETE returns no rows, so one step() runs it completely. The write transaction opened
        // by performSuspending then commits it.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Switches machines off by clearing is_active instead of deleting them, so rows that point to
   * them remain valid. machine(id) still returns them, with the flag false.
   */
  override suspend fun retireMachines(ids: List<String>) {
    // The SQL is built per call with one placeholder for each id. For example, three ids give "IN
    // (?,?,?)", so the statement cannot be prepared before the list size is known.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE machine SET is_active = 0 WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Ids are bound in list order from position 1, matching the placeholders one to one. A
        // duplicate id binds the same value twice, which changes nothing.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Switches exercises off the same way. Because exercisesOfMachine filters on is_active = 1,
   * retired exercises disappear from that list while the rows stay in place.
   */
  override suspend fun retireExercises(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE exercise SET is_active = 0 WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every QR mapping of one machine in a write transaction. Afterwards qrCountOfMachine
   * returns 0 for it, and machineOfQr returns null for its former codes.
   */
  override suspend fun deleteQrOfMachine(machineId: String) {
    val _sql: String = "DELETE FROM qr_machine WHERE machine_id = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, machineId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room calls this to learn which type converters the DAO needs. The list is empty because every
   * column here maps directly to a String, a Boolean, an Int or a Double.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
