/*
 * Implements WorkoutDao over a Room database. Each query method prepares one SQL statement on a
 * connection, binds its arguments by position, steps through the rows and maps the columns into
 * entity or row objects, then closes the statement in a finally block or a use call. Write methods
 * go through performSuspending with a writable connection inside a transaction. One-shot reads use
 * a read-only connection with no transaction. Observe methods wrap the same read logic in
 * createFlow, which re-runs it when any table in its list changes. The tables form a chain:
 * workout_exercise rows reference a workout, exercise_set rows reference an entry, and
 * set_measurement rows reference a set, so most multi-table queries join along that chain.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * These suppressions only silence warnings raised by the casts and underscore-prefixed locals
 * below; they change no behavior.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION",
    "REMOVAL", "DEPRECATION", "DEPRECATION_ERROR")
/**
 * Each call gets its own connection and keeps its statement in locals. The only state shared
 * between calls is the database handle and the adapters built once in init.
 */
public class WorkoutDao_Impl(
  __db: RoomDatabase,
) : WorkoutDao {
  /**
   * Every performSuspending and createFlow call in this class gets its connection from this
   * handle, and createFlow also listens on it for table invalidations.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insert. OR ABORT means a workout whose id already exists makes the statement fail
   * with a constraint error instead of overwriting the row.
   */
  private val __insertAdapterOfWorkoutEntity: EntityInsertAdapter<WorkoutEntity>

  /**
   * Used only by insertWorkoutExercise, with the same abort-on-conflict rule, so adding the same
   * entry id twice throws.
   */
  private val __insertAdapterOfWorkoutExerciseEntity: EntityInsertAdapter<WorkoutExerciseEntity>

  /**
   * Used only by insertSet, also with OR ABORT, so a set id that is already present fails the
   * call.
   */
  private val __insertAdapterOfExerciseSetEntity: EntityInsertAdapter<ExerciseSetEntity>

  /**
   * This is the only insert adapter that uses OR REPLACE, so upsertMeasurements overwrites a
   * colliding row instead of failing.
   */
  private val __insertAdapterOfSetMeasurementEntity: EntityInsertAdapter<SetMeasurementEntity>

  /**
   * The update adapters match rows by id alone and rewrite every column from the entity. An entity
   * whose id matches no row changes nothing and raises no error.
   */
  private val __updateAdapterOfWorkoutEntity: EntityDeleteOrUpdateAdapter<WorkoutEntity>

  /**
   * Used by updateWorkoutExercise; it rewrites all seven columns of the entry whose id matches.
   */
  private val __updateAdapterOfWorkoutExerciseEntity:
      EntityDeleteOrUpdateAdapter<WorkoutExerciseEntity>

  /**
   * Used by updateSet. It rewrites all eight set columns, so a stale entity also overwrites mark
   * and pending; setMark and confirmSet change single columns instead.
   */
  private val __updateAdapterOfExerciseSetEntity: EntityDeleteOrUpdateAdapter<ExerciseSetEntity>
  /**
   * Assigns the final fields once. Each adapter pairs a fixed SQL string with a bind routine, and
   * the bind positions must match that string's column list one for one.
   */
  init {
    this.__db = __db
    // Adapter that writes a whole WorkoutEntity as a new row.
    this.__insertAdapterOfWorkoutEntity = object : EntityInsertAdapter<WorkoutEntity>() {
      // The column list fixes the placeholder positions used in bind: id is 1, user_id 2, and so
      // on up to kcal_vpt at 14. A new column needs an entry here, an extra ?, and a bind call at
      // the matching index.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `workout` (`id`,`user_id`,`started_at`,`ended_at`,`created_at`,`updated_at`,`awards`,`routine_id`,`kcal_estimate`,`kcal_min`,`kcal_max`,`kcal_method`,`kcal_device`,`kcal_vpt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Non-null fields are bound directly. Each nullable field is first copied to a local so it
      // can be smart-cast, then bound as NULL or as its value, so an absent value is stored as SQL
      // NULL and not as zero.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.startedAt)
        // ended_at stays NULL while a workout is open; openWorkout, kcalPairs and finishedWorkouts
        // filter on exactly that.
        val _tmpEndedAt: Long? = entity.endedAt
        if (_tmpEndedAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpEndedAt)
        }
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
        // awards is non-null text and is stored unchanged; nothing in this class parses it.
        statement.bindText(7, entity.awards)
        val _tmpRoutineId: String? = entity.routineId
        if (_tmpRoutineId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRoutineId)
        }
        // Int fields are widened with toLong because integer binding is 64-bit. The read side
        // narrows them back with toInt.
        val _tmpKcalEstimate: Int? = entity.kcalEstimate
        if (_tmpKcalEstimate == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpKcalEstimate.toLong())
        }
        val _tmpKcalMin: Int? = entity.kcalMin
        if (_tmpKcalMin == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpKcalMin.toLong())
        }
        val _tmpKcalMax: Int? = entity.kcalMax
        if (_tmpKcalMax == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpKcalMax.toLong())
        }
        val _tmpKcalMethod: String? = entity.kcalMethod
        if (_tmpKcalMethod == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpKcalMethod)
        }
        val _tmpKcalDevice: Int? = entity.kcalDevice
        if (_tmpKcalDevice == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpKcalDevice.toLong())
        }
        val _tmpKcalVpt: Int? = entity.kcalVpt
        if (_tmpKcalVpt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpKcalVpt.toLong())
        }
      }
    }
    // Adapter that writes one exercise entry inside a workout.
    this.__insertAdapterOfWorkoutExerciseEntity = object :
        EntityInsertAdapter<WorkoutExerciseEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `workout_exercise` (`id`,`workout_id`,`exercise_id`,`order_index`,`started_at`,`ended_at`,`routine_exercise_id`) VALUES (?,?,?,?,?,?,?)"

      // Positions 1 to 7 follow the column list above. orderIndex is widened to Long, and endedAt
      // and routineExerciseId become NULL when absent.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutExerciseEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.workoutId)
        statement.bindText(3, entity.exerciseId)
        statement.bindLong(4, entity.orderIndex.toLong())
        statement.bindLong(5, entity.startedAt)
        val _tmpEndedAt: Long? = entity.endedAt
        if (_tmpEndedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpEndedAt)
        }
        // A non-null routine_exercise_id is what deleteUnstartedRoutineEntries looks for, so
        // entries added by hand should leave it null to survive that cleanup.
        val _tmpRoutineExerciseId: String? = entity.routineExerciseId
        if (_tmpRoutineExerciseId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpRoutineExerciseId)
        }
      }
    }
    // Adapter that writes one set row under an entry.
    this.__insertAdapterOfExerciseSetEntity = object : EntityInsertAdapter<ExerciseSetEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `exercise_set` (`id`,`workout_exercise_id`,`order_index`,`completed_at`,`mark`,`routine_set_id`,`pending`,`added_at`) VALUES (?,?,?,?,?,?,?,?)"

      // Positions 1 to 8 follow the column list. completedAt, routineSetId and addedAt may be
      // NULL; mark is always bound as text.
      protected override fun bind(statement: SQLiteStatement, entity: ExerciseSetEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.workoutExerciseId)
        statement.bindLong(3, entity.orderIndex.toLong())
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpCompletedAt)
        }
        statement.bindText(5, entity.mark)
        val _tmpRoutineSetId: String? = entity.routineSetId
        if (_tmpRoutineSetId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRoutineSetId)
        }
        // Pending is stored as 1 for true and 0 for false. The readers treat any nonzero value as
        // true, and the queries test it with pending = 0 or pending = 1.
        val _tmp: Int = if (entity.pending) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpAddedAt: Long? = entity.addedAt
        if (_tmpAddedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpAddedAt)
        }
      }
    }
    // Adapter for per-set measurement rows, used in bulk by upsertMeasurements.
    this.__insertAdapterOfSetMeasurementEntity = object :
        EntityInsertAdapter<SetMeasurementEntity>() {
      // OR REPLACE makes this an upsert: if the new row breaks a uniqueness constraint, the old
      // row is deleted and the new one inserted, so saving a measurement again replaces its value
      // and unit.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `set_measurement` (`set_id`,`measure_type_id`,`value`,`unit`) VALUES (?,?,?,?)"

      // All four fields are non-null, so there are no NULL branches. value is bound as a double,
      // so reps counts are stored as REAL as well, and the fact queries read them back as Double.
      protected override fun bind(statement: SQLiteStatement, entity: SetMeasurementEntity) {
        statement.bindText(1, entity.setId)
        statement.bindText(2, entity.measureTypeId)
        statement.bindDouble(3, entity.value)
        statement.bindText(4, entity.unit)
      }
    }
    // Adapter that rewrites a whole workout row by id.
    this.__updateAdapterOfWorkoutEntity = object : EntityDeleteOrUpdateAdapter<WorkoutEntity>() {
      // Every column is SET from the entity, including id. The WHERE clause matches on that same
      // id, so the key itself never changes through this adapter.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `workout` SET `id` = ?,`user_id` = ?,`started_at` = ?,`ended_at` = ?,`created_at` = ?,`updated_at` = ?,`awards` = ?,`routine_id` = ?,`kcal_estimate` = ?,`kcal_min` = ?,`kcal_max` = ?,`kcal_method` = ?,`kcal_device` = ?,`kcal_vpt` = ? WHERE `id` = ?"

      // Positions 1 to 14 mirror the insert bind exactly; position 15 is the WHERE id, which is
      // why entity.id is bound twice.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.startedAt)
        val _tmpEndedAt: Long? = entity.endedAt
        if (_tmpEndedAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpEndedAt)
        }
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
        statement.bindText(7, entity.awards)
        val _tmpRoutineId: String? = entity.routineId
        if (_tmpRoutineId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpRoutineId)
        }
        val _tmpKcalEstimate: Int? = entity.kcalEstimate
        if (_tmpKcalEstimate == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpKcalEstimate.toLong())
        }
        val _tmpKcalMin: Int? = entity.kcalMin
        if (_tmpKcalMin == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpKcalMin.toLong())
        }
        val _tmpKcalMax: Int? = entity.kcalMax
        if (_tmpKcalMax == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpKcalMax.toLong())
        }
        val _tmpKcalMethod: String? = entity.kcalMethod
        if (_tmpKcalMethod == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpKcalMethod)
        }
        val _tmpKcalDevice: Int? = entity.kcalDevice
        if (_tmpKcalDevice == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpKcalDevice.toLong())
        }
        val _tmpKcalVpt: Int? = entity.kcalVpt
        if (_tmpKcalVpt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpKcalVpt.toLong())
        }
        // Binds the key for the WHERE clause. Left unbound, the parameter would act as NULL and
        // the update would match no row.
        statement.bindText(15, entity.id)
      }
    }
    // Adapter that rewrites a whole entry row by id.
    this.__updateAdapterOfWorkoutExerciseEntity = object :
        EntityDeleteOrUpdateAdapter<WorkoutExerciseEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `workout_exercise` SET `id` = ?,`workout_id` = ?,`exercise_id` = ?,`order_index` = ?,`started_at` = ?,`ended_at` = ?,`routine_exercise_id` = ? WHERE `id` = ?"

      // Same layout as the entry insert, with the id repeated at position 8 for the WHERE match.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutExerciseEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.workoutId)
        statement.bindText(3, entity.exerciseId)
        statement.bindLong(4, entity.orderIndex.toLong())
        statement.bindLong(5, entity.startedAt)
        val _tmpEndedAt: Long? = entity.endedAt
        if (_tmpEndedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpEndedAt)
        }
        val _tmpRoutineExerciseId: String? = entity.routineExerciseId
        if (_tmpRoutineExerciseId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpRoutineExerciseId)
        }
        statement.bindText(8, entity.id)
      }
    }
    // Adapter that rewrites a whole set row by id.
    this.__updateAdapterOfExerciseSetEntity = object :
        EntityDeleteOrUpdateAdapter<ExerciseSetEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `exercise_set` SET `id` = ?,`workout_exercise_id` = ?,`order_index` = ?,`completed_at` = ?,`mark` = ?,`routine_set_id` = ?,`pending` = ?,`added_at` = ? WHERE `id` = ?"

      // Positions 1 to 8 match the set insert, and pending again becomes 1 or 0. Position 9
      // repeats the id for the WHERE match.
      protected override fun bind(statement: SQLiteStatement, entity: ExerciseSetEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.workoutExerciseId)
        statement.bindLong(3, entity.orderIndex.toLong())
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpCompletedAt)
        }
        statement.bindText(5, entity.mark)
        val _tmpRoutineSetId: String? = entity.routineSetId
        if (_tmpRoutineSetId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRoutineSetId)
        }
        val _tmp: Int = if (entity.pending) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpAddedAt: Long? = entity.addedAt
        if (_tmpAddedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpAddedAt)
        }
        statement.bindText(9, entity.id)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction: the false argument asks for a connection
   * that is not read-only, and the true argument opens the transaction. A duplicate id makes the
   * ABORT insert throw, and the exception reaches the caller.
   */
  public override suspend fun insert(workout: WorkoutEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfWorkoutEntity.insert(_connection, workout)
  }

  /**
   * Inserts one entry with the same transaction setup. It does not check that the referenced
   * workout exists.
   */
  public override suspend fun insertWorkoutExercise(item: WorkoutExerciseEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutExerciseEntity.insert(_connection, item)
  }

  /**
   * Inserts one set with the same transaction setup. The caller picks orderIndex, typically from
   * maxSetOrder.
   */
  public override suspend fun insertSet(item: ExerciseSetEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfExerciseSetEntity.insert(_connection, item)
  }

  /**
   * Writes the whole list inside one transaction, so an exception part way through rolls back the
   * rows already written in this call.
   */
  public override suspend fun upsertMeasurements(items: List<SetMeasurementEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSetMeasurementEntity.insert(_connection, items)
  }

  /**
   * Returns Unit and drops the affected-row count, so callers cannot tell whether the id existed.
   */
  public override suspend fun update(workout: WorkoutEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfWorkoutEntity.handle(_connection, workout)
  }

  /**
   * Whole-row update of an entry by id. An unknown id is silently ignored.
   */
  public override suspend fun updateWorkoutExercise(item: WorkoutExerciseEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutExerciseEntity.handle(_connection, item)
  }

  /**
   * Whole-row update of a set by id. It overwrites pending and mark with the values in the entity.
   */
  public override suspend fun updateSet(item: ExerciseSetEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfExerciseSetEntity.handle(_connection, item)
  }

  /**
   * Loads one workout by id on a read-only connection without a transaction, and returns null when
   * no row has that id.
   */
  public override suspend fun byId(id: String): WorkoutEntity? {
    val _sql: String = "SELECT * FROM workout WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders are numbered from 1, and this query has only one.
        _stmt.bindText(_argIndex, id)
        // The column order of SELECT * follows the table definition, so each index is looked up by
        // name instead. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfAwards: Int = getColumnIndexOrThrow(_stmt, "awards")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _columnIndexOfKcalEstimate: Int = getColumnIndexOrThrow(_stmt, "kcal_estimate")
        val _columnIndexOfKcalMin: Int = getColumnIndexOrThrow(_stmt, "kcal_min")
        val _columnIndexOfKcalMax: Int = getColumnIndexOrThrow(_stmt, "kcal_max")
        val _columnIndexOfKcalMethod: Int = getColumnIndexOrThrow(_stmt, "kcal_method")
        val _columnIndexOfKcalDevice: Int = getColumnIndexOrThrow(_stmt, "kcal_device")
        val _columnIndexOfKcalVpt: Int = getColumnIndexOrThrow(_stmt, "kcal_vpt")
        val _result: WorkoutEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpAwards: String
          _tmpAwards = _stmt.getText(_columnIndexOfAwards)
          val _tmpRoutineId: String?
          if (_stmt.isNull(_columnIndexOfRoutineId)) {
            _tmpRoutineId = null
          } else {
            _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          }
          val _tmpKcalEstimate: Int?
          if (_stmt.isNull(_columnIndexOfKcalEstimate)) {
            _tmpKcalEstimate = null
          } else {
            // The value is stored as a 64-bit integer and narrowed with toInt to fit the Int?
            // field.
            _tmpKcalEstimate = _stmt.getLong(_columnIndexOfKcalEstimate).toInt()
          }
          val _tmpKcalMin: Int?
          if (_stmt.isNull(_columnIndexOfKcalMin)) {
            _tmpKcalMin = null
          } else {
            _tmpKcalMin = _stmt.getLong(_columnIndexOfKcalMin).toInt()
          }
          val _tmpKcalMax: Int?
          if (_stmt.isNull(_columnIndexOfKcalMax)) {
            _tmpKcalMax = null
          } else {
            _tmpKcalMax = _stmt.getLong(_columnIndexOfKcalMax).toInt()
          }
          val _tmpKcalMethod: String?
          if (_stmt.isNull(_columnIndexOfKcalMethod)) {
            _tmpKcalMethod = null
          } else {
            _tmpKcalMethod = _stmt.getText(_columnIndexOfKcalMethod)
          }
          val _tmpKcalDevice: Int?
          if (_stmt.isNull(_columnIndexOfKcalDevice)) {
            _tmpKcalDevice = null
          } else {
            _tmpKcalDevice = _stmt.getLong(_columnIndexOfKcalDevice).toInt()
          }
          val _tmpKcalVpt: Int?
          if (_stmt.isNull(_columnIndexOfKcalVpt)) {
            _tmpKcalVpt = null
          } else {
            _tmpKcalVpt = _stmt.getLong(_columnIndexOfKcalVpt).toInt()
          }
          // The arguments are positional, so they must stay in the constructor's parameter order.
          // Swapping two Long or two String values would still compile but put data in the wrong
          // fields.
          _result =
              WorkoutEntity(_tmpId,_tmpUserId,_tmpStartedAt,_tmpEndedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpAwards,_tmpRoutineId,_tmpKcalEstimate,_tmpKcalMin,_tmpKcalMax,_tmpKcalMethod,_tmpKcalDevice,_tmpKcalVpt)
        } else {
          // No row means the id is unknown; this is the only way the method returns null.
          _result = null
        }
        // The labeled return leaves the lambda with the value, and the finally block below still
        // closes the statement.
        return@performSuspending _result
      } finally {
        // Closing in finally releases the prepared statement even when a getter or
        // getColumnIndexOrThrow throws.
        _stmt.close()
      }
    }
  }

  /**
   * Counts all of the workout's entries, whatever their sets look like, since the query has no
   * condition on sets.
   */
  public override suspend fun exerciseCount(workoutId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM workout_exercise WHERE workout_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
        val _result: Int
        // COUNT(*) always returns one row, giving 0 for an unknown workout id.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Fallback in case no row comes back; COUNT(*) makes this branch unreachable in
          // practice.
          _result = 0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one row for each confirmed set of the workout: the entry id, the exercise id, and the
   * set's reps, weight with its unit, duration and distance. It runs again whenever measurements,
   * sets or entries change.
   */
  public override fun observeExerciseFacts(workoutId: String): Flow<List<WeSetFact>> {
    // Each measure comes from a correlated subquery on set_measurement keyed by measure_type_id,
    // so a set without that measure gets NULL in that column. Rows come in entry order, then set
    // order within each entry. Example: a set with reps 8 and weight 60 in kg gives reps 8.0,
    // weight 60.0, unit kg, and null duration and distance.
    val _sql: String =
        "SELECT we.id AS weId, we.exercise_id AS exerciseId, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'reps') AS reps, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight') AS weight, (SELECT unit FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight') AS weightUnit, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'duration') AS durationS, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'distance') AS distanceM FROM exercise_set s JOIN workout_exercise we ON we.id = s.workout_exercise_id WHERE we.workout_id = ? AND s.pending = 0 ORDER BY we.order_index, s.order_index"
    // The table list decides when the Flow re-runs: a table missing from it would leave the stream
    // stale after writes to that table. The false argument means each run is not wrapped in a
    // transaction.
    return createFlow(__db, false, arrayOf("set_measurement", "exercise_set", "workout_exercise")) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
        // The SELECT list is explicit, so columns are read by fixed position, from 0 for weId to 6
        // for distanceM. Reordering the SELECT means renumbering these.
        val _columnIndexOfWeId: Int = 0
        val _columnIndexOfExerciseId: Int = 1
        val _columnIndexOfReps: Int = 2
        val _columnIndexOfWeight: Int = 3
        val _columnIndexOfWeightUnit: Int = 4
        val _columnIndexOfDurationS: Int = 5
        val _columnIndexOfDistanceM: Int = 6
        val _result: MutableList<WeSetFact> = mutableListOf()
        while (_stmt.step()) {
          val _item: WeSetFact
          val _tmpWeId: String
          _tmpWeId = _stmt.getText(_columnIndexOfWeId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpReps: Double?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getDouble(_columnIndexOfReps)
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpWeightUnit: String?
          if (_stmt.isNull(_columnIndexOfWeightUnit)) {
            _tmpWeightUnit = null
          } else {
            _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          }
          val _tmpDurationS: Double?
          if (_stmt.isNull(_columnIndexOfDurationS)) {
            _tmpDurationS = null
          } else {
            _tmpDurationS = _stmt.getDouble(_columnIndexOfDurationS)
          }
          val _tmpDistanceM: Double?
          if (_stmt.isNull(_columnIndexOfDistanceM)) {
            _tmpDistanceM = null
          } else {
            _tmpDistanceM = _stmt.getDouble(_columnIndexOfDistanceM)
          }
          // exerciseId, read from column 1, is passed as the last argument: the call follows
          // WeSetFact's parameter order, not the SELECT order.
          _item =
              WeSetFact(_tmpWeId,_tmpReps,_tmpWeight,_tmpWeightUnit,_tmpDurationS,_tmpDistanceM,_tmpExerciseId)
          _result.add(_item)
        }
        // The list is the lambda's last expression, so it is the value the Flow emits. An empty
        // list means the workout has no confirmed sets yet.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as byId, but as a Flow on the workout table. It emits the current row, reads
   * again after each change to that table, and emits null while the id is absent or after the row
   * is deleted.
   */
  public override fun observe(id: String): Flow<WorkoutEntity?> {
    val _sql: String = "SELECT * FROM workout WHERE id = ?"
    return createFlow(__db, false, arrayOf("workout")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfAwards: Int = getColumnIndexOrThrow(_stmt, "awards")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _columnIndexOfKcalEstimate: Int = getColumnIndexOrThrow(_stmt, "kcal_estimate")
        val _columnIndexOfKcalMin: Int = getColumnIndexOrThrow(_stmt, "kcal_min")
        val _columnIndexOfKcalMax: Int = getColumnIndexOrThrow(_stmt, "kcal_max")
        val _columnIndexOfKcalMethod: Int = getColumnIndexOrThrow(_stmt, "kcal_method")
        val _columnIndexOfKcalDevice: Int = getColumnIndexOrThrow(_stmt, "kcal_device")
        val _columnIndexOfKcalVpt: Int = getColumnIndexOrThrow(_stmt, "kcal_vpt")
        val _result: WorkoutEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpAwards: String
          _tmpAwards = _stmt.getText(_columnIndexOfAwards)
          val _tmpRoutineId: String?
          if (_stmt.isNull(_columnIndexOfRoutineId)) {
            _tmpRoutineId = null
          } else {
            _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          }
          val _tmpKcalEstimate: Int?
          if (_stmt.isNull(_columnIndexOfKcalEstimate)) {
            _tmpKcalEstimate = null
          } else {
            _tmpKcalEstimate = _stmt.getLong(_columnIndexOfKcalEstimate).toInt()
          }
          val _tmpKcalMin: Int?
          if (_stmt.isNull(_columnIndexOfKcalMin)) {
            _tmpKcalMin = null
          } else {
            _tmpKcalMin = _stmt.getLong(_columnIndexOfKcalMin).toInt()
          }
          val _tmpKcalMax: Int?
          if (_stmt.isNull(_columnIndexOfKcalMax)) {
            _tmpKcalMax = null
          } else {
            _tmpKcalMax = _stmt.getLong(_columnIndexOfKcalMax).toInt()
          }
          val _tmpKcalMethod: String?
          if (_stmt.isNull(_columnIndexOfKcalMethod)) {
            _tmpKcalMethod = null
          } else {
            _tmpKcalMethod = _stmt.getText(_columnIndexOfKcalMethod)
          }
          val _tmpKcalDevice: Int?
          if (_stmt.isNull(_columnIndexOfKcalDevice)) {
            _tmpKcalDevice = null
          } else {
            _tmpKcalDevice = _stmt.getLong(_columnIndexOfKcalDevice).toInt()
          }
          val _tmpKcalVpt: Int?
          if (_stmt.isNull(_columnIndexOfKcalVpt)) {
            _tmpKcalVpt = null
          } else {
            _tmpKcalVpt = _stmt.getLong(_columnIndexOfKcalVpt).toInt()
          }
          _result =
              WorkoutEntity(_tmpId,_tmpUserId,_tmpStartedAt,_tmpEndedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpAwards,_tmpRoutineId,_tmpKcalEstimate,_tmpKcalMin,_tmpKcalMax,_tmpKcalMethod,_tmpKcalDevice,_tmpKcalVpt)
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
   * Finds the user's unfinished workout: rows with ended_at NULL, newest started_at first, limited
   * to one. Example: open workouts started at 100 and 250 return the one at 250; the older one is
   * never returned while both stay open.
   */
  public override suspend fun openWorkout(userId: String): WorkoutEntity? {
    val _sql: String =
        "SELECT * FROM workout WHERE user_id = ? AND ended_at IS NULL ORDER BY started_at DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfAwards: Int = getColumnIndexOrThrow(_stmt, "awards")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _columnIndexOfKcalEstimate: Int = getColumnIndexOrThrow(_stmt, "kcal_estimate")
        val _columnIndexOfKcalMin: Int = getColumnIndexOrThrow(_stmt, "kcal_min")
        val _columnIndexOfKcalMax: Int = getColumnIndexOrThrow(_stmt, "kcal_max")
        val _columnIndexOfKcalMethod: Int = getColumnIndexOrThrow(_stmt, "kcal_method")
        val _columnIndexOfKcalDevice: Int = getColumnIndexOrThrow(_stmt, "kcal_device")
        val _columnIndexOfKcalVpt: Int = getColumnIndexOrThrow(_stmt, "kcal_vpt")
        val _result: WorkoutEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpAwards: String
          _tmpAwards = _stmt.getText(_columnIndexOfAwards)
          val _tmpRoutineId: String?
          if (_stmt.isNull(_columnIndexOfRoutineId)) {
            _tmpRoutineId = null
          } else {
            _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          }
          val _tmpKcalEstimate: Int?
          if (_stmt.isNull(_columnIndexOfKcalEstimate)) {
            _tmpKcalEstimate = null
          } else {
            _tmpKcalEstimate = _stmt.getLong(_columnIndexOfKcalEstimate).toInt()
          }
          val _tmpKcalMin: Int?
          if (_stmt.isNull(_columnIndexOfKcalMin)) {
            _tmpKcalMin = null
          } else {
            _tmpKcalMin = _stmt.getLong(_columnIndexOfKcalMin).toInt()
          }
          val _tmpKcalMax: Int?
          if (_stmt.isNull(_columnIndexOfKcalMax)) {
            _tmpKcalMax = null
          } else {
            _tmpKcalMax = _stmt.getLong(_columnIndexOfKcalMax).toInt()
          }
          val _tmpKcalMethod: String?
          if (_stmt.isNull(_columnIndexOfKcalMethod)) {
            _tmpKcalMethod = null
          } else {
            _tmpKcalMethod = _stmt.getText(_columnIndexOfKcalMethod)
          }
          val _tmpKcalDevice: Int?
          if (_stmt.isNull(_columnIndexOfKcalDevice)) {
            _tmpKcalDevice = null
          } else {
            _tmpKcalDevice = _stmt.getLong(_columnIndexOfKcalDevice).toInt()
          }
          val _tmpKcalVpt: Int?
          if (_stmt.isNull(_columnIndexOfKcalVpt)) {
            _tmpKcalVpt = null
          } else {
            _tmpKcalVpt = _stmt.getLong(_columnIndexOfKcalVpt).toInt()
          }
          _result =
              WorkoutEntity(_tmpId,_tmpUserId,_tmpStartedAt,_tmpEndedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpAwards,_tmpRoutineId,_tmpKcalEstimate,_tmpKcalMin,_tmpKcalMax,_tmpKcalMethod,_tmpKcalDevice,_tmpKcalVpt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow version of openWorkout. It switches to null once the workout gets an ended_at, because
   * the row then no longer matches.
   */
  public override fun observeOpenWorkout(userId: String): Flow<WorkoutEntity?> {
    val _sql: String =
        "SELECT * FROM workout WHERE user_id = ? AND ended_at IS NULL ORDER BY started_at DESC LIMIT 1"
    // Only the workout table is watched, which is enough because every condition in the query is
    // on workout columns.
    return createFlow(__db, false, arrayOf("workout")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfAwards: Int = getColumnIndexOrThrow(_stmt, "awards")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _columnIndexOfKcalEstimate: Int = getColumnIndexOrThrow(_stmt, "kcal_estimate")
        val _columnIndexOfKcalMin: Int = getColumnIndexOrThrow(_stmt, "kcal_min")
        val _columnIndexOfKcalMax: Int = getColumnIndexOrThrow(_stmt, "kcal_max")
        val _columnIndexOfKcalMethod: Int = getColumnIndexOrThrow(_stmt, "kcal_method")
        val _columnIndexOfKcalDevice: Int = getColumnIndexOrThrow(_stmt, "kcal_device")
        val _columnIndexOfKcalVpt: Int = getColumnIndexOrThrow(_stmt, "kcal_vpt")
        val _result: WorkoutEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpAwards: String
          _tmpAwards = _stmt.getText(_columnIndexOfAwards)
          val _tmpRoutineId: String?
          if (_stmt.isNull(_columnIndexOfRoutineId)) {
            _tmpRoutineId = null
          } else {
            _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          }
          val _tmpKcalEstimate: Int?
          if (_stmt.isNull(_columnIndexOfKcalEstimate)) {
            _tmpKcalEstimate = null
          } else {
            _tmpKcalEstimate = _stmt.getLong(_columnIndexOfKcalEstimate).toInt()
          }
          val _tmpKcalMin: Int?
          if (_stmt.isNull(_columnIndexOfKcalMin)) {
            _tmpKcalMin = null
          } else {
            _tmpKcalMin = _stmt.getLong(_columnIndexOfKcalMin).toInt()
          }
          val _tmpKcalMax: Int?
          if (_stmt.isNull(_columnIndexOfKcalMax)) {
            _tmpKcalMax = null
          } else {
            _tmpKcalMax = _stmt.getLong(_columnIndexOfKcalMax).toInt()
          }
          val _tmpKcalMethod: String?
          if (_stmt.isNull(_columnIndexOfKcalMethod)) {
            _tmpKcalMethod = null
          } else {
            _tmpKcalMethod = _stmt.getText(_columnIndexOfKcalMethod)
          }
          val _tmpKcalDevice: Int?
          if (_stmt.isNull(_columnIndexOfKcalDevice)) {
            _tmpKcalDevice = null
          } else {
            _tmpKcalDevice = _stmt.getLong(_columnIndexOfKcalDevice).toInt()
          }
          val _tmpKcalVpt: Int?
          if (_stmt.isNull(_columnIndexOfKcalVpt)) {
            _tmpKcalVpt = null
          } else {
            _tmpKcalVpt = _stmt.getLong(_columnIndexOfKcalVpt).toInt()
          }
          _result =
              WorkoutEntity(_tmpId,_tmpUserId,_tmpStartedAt,_tmpEndedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpAwards,_tmpRoutineId,_tmpKcalEstimate,_tmpKcalMin,_tmpKcalMax,_tmpKcalMethod,_tmpKcalDevice,_tmpKcalVpt)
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
   * All of the user's workouts, open and finished, with the newest start first. Any write to the
   * workout table causes the whole list to be read again.
   */
  public override fun observeHistory(userId: String): Flow<List<WorkoutEntity>> {
    val _sql: String = "SELECT * FROM workout WHERE user_id = ? ORDER BY started_at DESC"
    return createFlow(__db, false, arrayOf("workout")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfAwards: Int = getColumnIndexOrThrow(_stmt, "awards")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _columnIndexOfKcalEstimate: Int = getColumnIndexOrThrow(_stmt, "kcal_estimate")
        val _columnIndexOfKcalMin: Int = getColumnIndexOrThrow(_stmt, "kcal_min")
        val _columnIndexOfKcalMax: Int = getColumnIndexOrThrow(_stmt, "kcal_max")
        val _columnIndexOfKcalMethod: Int = getColumnIndexOrThrow(_stmt, "kcal_method")
        val _columnIndexOfKcalDevice: Int = getColumnIndexOrThrow(_stmt, "kcal_device")
        val _columnIndexOfKcalVpt: Int = getColumnIndexOrThrow(_stmt, "kcal_vpt")
        val _result: MutableList<WorkoutEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpAwards: String
          _tmpAwards = _stmt.getText(_columnIndexOfAwards)
          val _tmpRoutineId: String?
          if (_stmt.isNull(_columnIndexOfRoutineId)) {
            _tmpRoutineId = null
          } else {
            _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          }
          val _tmpKcalEstimate: Int?
          if (_stmt.isNull(_columnIndexOfKcalEstimate)) {
            _tmpKcalEstimate = null
          } else {
            _tmpKcalEstimate = _stmt.getLong(_columnIndexOfKcalEstimate).toInt()
          }
          val _tmpKcalMin: Int?
          if (_stmt.isNull(_columnIndexOfKcalMin)) {
            _tmpKcalMin = null
          } else {
            _tmpKcalMin = _stmt.getLong(_columnIndexOfKcalMin).toInt()
          }
          val _tmpKcalMax: Int?
          if (_stmt.isNull(_columnIndexOfKcalMax)) {
            _tmpKcalMax = null
          } else {
            _tmpKcalMax = _stmt.getLong(_columnIndexOfKcalMax).toInt()
          }
          val _tmpKcalMethod: String?
          if (_stmt.isNull(_columnIndexOfKcalMethod)) {
            _tmpKcalMethod = null
          } else {
            _tmpKcalMethod = _stmt.getText(_columnIndexOfKcalMethod)
          }
          val _tmpKcalDevice: Int?
          if (_stmt.isNull(_columnIndexOfKcalDevice)) {
            _tmpKcalDevice = null
          } else {
            _tmpKcalDevice = _stmt.getLong(_columnIndexOfKcalDevice).toInt()
          }
          val _tmpKcalVpt: Int?
          if (_stmt.isNull(_columnIndexOfKcalVpt)) {
            _tmpKcalVpt = null
          } else {
            _tmpKcalVpt = _stmt.getLong(_columnIndexOfKcalVpt).toInt()
          }
          _item =
              WorkoutEntity(_tmpId,_tmpUserId,_tmpStartedAt,_tmpEndedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpAwards,_tmpRoutineId,_tmpKcalEstimate,_tmpKcalMin,_tmpKcalMax,_tmpKcalMethod,_tmpKcalDevice,_tmpKcalVpt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the distinct, non-null body part ids of the workout's exercises, looked up in
   * exercise_primary by exercise id. Entries are not filtered by their sets, so an entry whose
   * sets are all pending still counts. With no ORDER BY, the list order is whatever SQLite
   * returns.
   */
  public override suspend fun bodyPartsOf(workoutId: String): List<String> {
    val _sql: String =
        "SELECT DISTINCT v.bodyPartId FROM workout_exercise we JOIN exercise_primary v ON v.exerciseId = we.exercise_id WHERE we.workout_id = ? AND v.bodyPartId IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
        // Each row has a single column at index 0. getText is read without an isNull check because
        // the query already excludes NULL ids.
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
   * Returns the most recent timestamp recorded anywhere in the workout, or null when none is
   * found.
   */
  public override suspend fun lastActivity(workoutId: String): Long? {
    // Three sources are combined with UNION ALL into one column t, and MAX picks the largest: the
    // workout's started_at, each entry's ended_at (or its started_at when ended_at is NULL), and
    // each set's completed_at when it is set. Example: workout started at 1000, one open entry
    // started at 1200, one set completed at 1500 gives 1500; without that set it gives 1200.
    val _sql: String =
        "SELECT MAX(t) FROM (SELECT started_at AS t FROM workout WHERE id = ? UNION ALL SELECT COALESCE(we.ended_at, we.started_at) FROM workout_exercise we WHERE we.workout_id = ? UNION ALL SELECT s.completed_at FROM exercise_set s JOIN workout_exercise we ON we.id = s.workout_exercise_id WHERE we.workout_id = ? AND s.completed_at IS NOT NULL)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same workoutId fills all three placeholders, one per branch. A branch whose
        // parameter was left unbound would match nothing.
        _stmt.bindText(_argIndex, workoutId)
        _argIndex = 2
        _stmt.bindText(_argIndex, workoutId)
        _argIndex = 3
        _stmt.bindText(_argIndex, workoutId)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads one entry by id, or null when there is none. Columns are resolved by name, as for
   * workout rows.
   */
  public override suspend fun workoutExercise(id: String): WorkoutExerciseEntity? {
    val _sql: String = "SELECT * FROM workout_exercise WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workout_id")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfRoutineExerciseId: Int = getColumnIndexOrThrow(_stmt, "routine_exercise_id")
        val _result: WorkoutExerciseEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpOrderIndex: Int
          // order_index is stored as a 64-bit integer and narrowed to the Int field.
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpRoutineExerciseId: String?
          if (_stmt.isNull(_columnIndexOfRoutineExerciseId)) {
            _tmpRoutineExerciseId = null
          } else {
            _tmpRoutineExerciseId = _stmt.getText(_columnIndexOfRoutineExerciseId)
          }
          _result =
              WorkoutExerciseEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpOrderIndex,_tmpStartedAt,_tmpEndedAt,_tmpRoutineExerciseId)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow version of workoutExercise, re-run on any write to workout_exercise. It emits null after
   * the entry is deleted.
   */
  public override fun observeWorkoutExercise(id: String): Flow<WorkoutExerciseEntity?> {
    val _sql: String = "SELECT * FROM workout_exercise WHERE id = ?"
    return createFlow(__db, false, arrayOf("workout_exercise")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workout_id")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfRoutineExerciseId: Int = getColumnIndexOrThrow(_stmt, "routine_exercise_id")
        val _result: WorkoutExerciseEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpRoutineExerciseId: String?
          if (_stmt.isNull(_columnIndexOfRoutineExerciseId)) {
            _tmpRoutineExerciseId = null
          } else {
            _tmpRoutineExerciseId = _stmt.getText(_columnIndexOfRoutineExerciseId)
          }
          _result =
              WorkoutExerciseEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpOrderIndex,_tmpStartedAt,_tmpEndedAt,_tmpRoutineExerciseId)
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
   * Looks for an entry of the given exercise inside the workout. LIMIT 1 has no ORDER BY, so if
   * the exercise appears in more than one entry, the query does not fix which one is returned.
   */
  public override suspend fun findWorkoutExercise(workoutId: String, exerciseId: String):
      WorkoutExerciseEntity? {
    val _sql: String =
        "SELECT * FROM workout_exercise WHERE workout_id = ? AND exercise_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders are bound in the order they appear in the SQL: workoutId first, then
        // exerciseId.
        _stmt.bindText(_argIndex, workoutId)
        _argIndex = 2
        _stmt.bindText(_argIndex, exerciseId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workout_id")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfRoutineExerciseId: Int = getColumnIndexOrThrow(_stmt, "routine_exercise_id")
        val _result: WorkoutExerciseEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpRoutineExerciseId: String?
          if (_stmt.isNull(_columnIndexOfRoutineExerciseId)) {
            _tmpRoutineExerciseId = null
          } else {
            _tmpRoutineExerciseId = _stmt.getText(_columnIndexOfRoutineExerciseId)
          }
          _result =
              WorkoutExerciseEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpOrderIndex,_tmpStartedAt,_tmpEndedAt,_tmpRoutineExerciseId)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the highest order_index among the workout's entries. COALESCE turns MAX over no rows,
   * which is NULL, into 0. Example: indexes 1, 2 and 5 give 5; a workout with no entries gives 0,
   * the same as one whose only entry has index 0.
   */
  public override suspend fun maxExerciseOrder(workoutId: String): Int {
    val _sql: String =
        "SELECT COALESCE(MAX(order_index), 0) FROM workout_exercise WHERE workout_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
        val _result: Int
        // Thanks to COALESCE, the single aggregate row is never NULL, so getLong is read without
        // an isNull check.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The workout's entries in order_index order. It re-runs on any write to workout_exercise;
   * changes to sets alone do not trigger it.
   */
  public override fun observeWorkoutExercises(workoutId: String):
      Flow<List<WorkoutExerciseEntity>> {
    val _sql: String =
        "SELECT * FROM workout_exercise WHERE workout_id = ? ORDER BY order_index"
    return createFlow(__db, false, arrayOf("workout_exercise")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workout_id")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfRoutineExerciseId: Int = getColumnIndexOrThrow(_stmt, "routine_exercise_id")
        val _result: MutableList<WorkoutExerciseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutExerciseEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpRoutineExerciseId: String?
          if (_stmt.isNull(_columnIndexOfRoutineExerciseId)) {
            _tmpRoutineExerciseId = null
          } else {
            _tmpRoutineExerciseId = _stmt.getText(_columnIndexOfRoutineExerciseId)
          }
          _item =
              WorkoutExerciseEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpOrderIndex,_tmpStartedAt,_tmpEndedAt,_tmpRoutineExerciseId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns pairs of the app's estimate and the device's value from recent finished workouts.
   */
  public override suspend fun kcalPairs(userId: String): List<WorkoutDao.KcalPair> {
    // Takes up to five of the most recent finished workouts where both the app estimate and the
    // device value are above zero, newest first. A NULL fails the > 0 test, so both columns are
    // non-null in every row returned.
    val _sql: String =
        "SELECT kcal_estimate AS app, kcal_device AS device FROM workout WHERE user_id = ? AND ended_at IS NOT NULL AND kcal_estimate > 0 AND kcal_device > 0 ORDER BY started_at DESC LIMIT 5"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfApp: Int = 0
        val _columnIndexOfDevice: Int = 1
        val _result: MutableList<WorkoutDao.KcalPair> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutDao.KcalPair
          val _tmpApp: Int
          // No isNull checks are needed for app and device, because the WHERE clause already keeps
          // out rows where either is NULL.
          _tmpApp = _stmt.getLong(_columnIndexOfApp).toInt()
          val _tmpDevice: Int
          _tmpDevice = _stmt.getLong(_columnIndexOfDevice).toInt()
          _item = WorkoutDao.KcalPair(_tmpApp,_tmpDevice)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot list of all of an entry's sets, pending ones included, ordered by order_index.
   */
  public override suspend fun setsOnce(weId: String): List<ExerciseSetEntity> {
    val _sql: String =
        "SELECT * FROM exercise_set WHERE workout_exercise_id = ? ORDER BY order_index"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, weId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutExerciseId: Int = getColumnIndexOrThrow(_stmt,
            "workout_exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completed_at")
        val _columnIndexOfMark: Int = getColumnIndexOrThrow(_stmt, "mark")
        val _columnIndexOfRoutineSetId: Int = getColumnIndexOrThrow(_stmt, "routine_set_id")
        val _columnIndexOfPending: Int = getColumnIndexOrThrow(_stmt, "pending")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "added_at")
        val _result: MutableList<ExerciseSetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseSetEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpWorkoutExerciseId: String
          _tmpWorkoutExerciseId = _stmt.getText(_columnIndexOfWorkoutExerciseId)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpMark: String
          _tmpMark = _stmt.getText(_columnIndexOfMark)
          val _tmpRoutineSetId: String?
          if (_stmt.isNull(_columnIndexOfRoutineSetId)) {
            _tmpRoutineSetId = null
          } else {
            _tmpRoutineSetId = _stmt.getText(_columnIndexOfRoutineSetId)
          }
          val _tmpPending: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPending).toInt()
          // Stored as 0 or 1 by the adapters; any nonzero value reads as pending.
          _tmpPending = _tmp != 0
          val _tmpAddedAt: Long?
          if (_stmt.isNull(_columnIndexOfAddedAt)) {
            _tmpAddedAt = null
          } else {
            _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          }
          _item =
              ExerciseSetEntity(_tmpId,_tmpWorkoutExerciseId,_tmpOrderIndex,_tmpCompletedAt,_tmpMark,_tmpRoutineSetId,_tmpPending,_tmpAddedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the id of the user's latest confirmed set with the given mark on this exercise,
   * skipping the entry excludeWeId.
   */
  public override suspend fun lastMarkedSetId(
    userId: String,
    exerciseId: String,
    mark: String,
    excludeWeId: String,
  ): String? {
    // Sorting by workout start descending and then by set order descending makes the last such set
    // of the latest workout win. Example: marks on sets 2 and 4 in an older workout and on set 1
    // in a newer one return the newer workout's set 1.
    val _sql: String =
        "SELECT s.id FROM exercise_set s JOIN workout_exercise we ON we.id = s.workout_exercise_id JOIN workout w ON w.id = we.workout_id WHERE w.user_id = ? AND we.exercise_id = ? AND s.mark = ? AND s.pending = 0 AND we.id != ? ORDER BY w.started_at DESC, s.order_index DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The four placeholders are bound in SQL order: user, exercise, mark, excluded entry.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, exerciseId)
        _argIndex = 3
        _stmt.bindText(_argIndex, mark)
        _argIndex = 4
        _stmt.bindText(_argIndex, excludeWeId)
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
          // No row means no confirmed set with that mark exists outside the excluded entry.
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every other entry of this exercise by the user, oldest workout first.
   */
  public override suspend fun entrySetCounts(
    userId: String,
    exerciseId: String,
    excludeWeId: String,
  ): List<WorkoutDao.EntrySets> {
    // n counts only confirmed sets and is computed by a subquery, not a join, so entries with no
    // confirmed sets are still listed with n equal to 0. Example: one entry with 3 confirmed sets
    // and one with only pending sets give n = 3 and n = 0.
    val _sql: String =
        "SELECT we.id AS weId, (SELECT COUNT(*) FROM exercise_set s WHERE s.workout_exercise_id = we.id AND s.pending = 0) AS n FROM workout_exercise we JOIN workout w ON w.id = we.workout_id WHERE w.user_id = ? AND we.exercise_id = ? AND we.id != ? ORDER BY w.started_at ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, exerciseId)
        _argIndex = 3
        _stmt.bindText(_argIndex, excludeWeId)
        // Columns are read at fixed positions: weId at 0 and n at 1.
        val _columnIndexOfWeId: Int = 0
        val _columnIndexOfN: Int = 1
        val _result: MutableList<WorkoutDao.EntrySets> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutDao.EntrySets
          val _tmpWeId: String
          _tmpWeId = _stmt.getText(_columnIndexOfWeId)
          val _tmpN: Int
          _tmpN = _stmt.getLong(_columnIndexOfN).toInt()
          _item = WorkoutDao.EntrySets(_tmpWeId,_tmpN)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like lastMarkedSetId, but the search is limited to the given entry ids instead of a user and
   * an exercise.
   */
  public override suspend fun lastMarkedSetIdIn(weIds: List<String>, mark: String): String? {
    // The SQL is built on each call because the IN list needs one placeholder per id, and
    // appendPlaceholders writes that many comma-separated question marks. Example: three ids give
    // IN (?,?,?), and mark becomes parameter 4.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT s.id FROM exercise_set s JOIN workout_exercise we ON we.id = s.workout_exercise_id JOIN workout w ON w.id = we.workout_id WHERE we.id IN (")
    val _inputSize: Int = weIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND s.mark = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND s.pending = 0 ORDER BY w.started_at DESC, s.order_index DESC LIMIT 1")
    val _sql: String = _stringBuilder.toString()
    // The SQL string is finished before the connection is taken, so the lambda only prepares it
    // and binds values.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids take positions 1 to size in list order; a repeated id just binds the same text
        // twice.
        for (_item: String in weIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // mark's position is set from the list size, so it comes right after the last id whatever
        // the loop left in the counter.
        _argIndex = 1 + _inputSize
        _stmt.bindText(_argIndex, mark)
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
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the distinct primary muscles worked so far in the workout. The warm-up exercise id is
   * excluded, and so are entries whose sets are all pending.
   */
  public override fun observeWorkedMuscles(workoutId: String): Flow<List<String>> {
    // The NOT(...) filter drops an entry only when it has at least one pending set and no
    // confirmed set. Cases: no sets is kept, only pending sets is dropped, a mix of pending and
    // confirmed is kept, only confirmed is kept. The observeWorked and observeUsed methods below
    // use the same filter.
    val _sql: String =
        "SELECT DISTINCT v.primaryMuscleId FROM workout_exercise we JOIN exercise_primary v ON v.exerciseId = we.exercise_id WHERE we.workout_id = ? AND v.primaryMuscleId IS NOT NULL AND we.exercise_id <> 'ex_warm_up' AND NOT (EXISTS (SELECT 1 FROM exercise_set ps WHERE ps.workout_exercise_id = we.id AND ps.pending = 1) AND NOT EXISTS (SELECT 1 FROM exercise_set ds WHERE ds.workout_exercise_id = we.id AND ds.pending = 0))"
    // exercise_set is watched because a set changing between pending and confirmed changes which
    // entries pass the filter.
    return createFlow(__db, false, arrayOf("workout_exercise", "exercise_primary", "exercise_set")) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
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
   * Emits the distinct secondary muscle ids of the workout's exercises, excluding the warm-up
   * exercise and entries whose sets are all pending.
   */
  public override fun observeWorkedSecondary(workoutId: String): Flow<List<String>> {
    // Two branches are combined with UNION. One gives secondary muscles listed for the exercise
    // itself; the other gives secondary muscles of its machine, but only for exercises with no
    // exercise_muscle rows at all, so machine data acts as a fallback. Both branches apply the
    // pending-only filter, and the outer query keeps each muscle id once.
    val _sql: String =
        "SELECT DISTINCT muscle_id FROM (SELECT we.exercise_id AS eid, em.muscle_id AS muscle_id FROM workout_exercise we JOIN exercise_muscle em ON em.exercise_id = we.exercise_id WHERE we.workout_id = ? AND em.role = 'SECONDARY' AND NOT (EXISTS (SELECT 1 FROM exercise_set ps WHERE ps.workout_exercise_id = we.id AND ps.pending = 1) AND NOT EXISTS (SELECT 1 FROM exercise_set ds WHERE ds.workout_exercise_id = we.id AND ds.pending = 0)) UNION SELECT we.exercise_id, mm.muscle_id FROM workout_exercise we JOIN exercise e ON e.id = we.exercise_id JOIN machine_muscle mm ON mm.machine_id = e.machine_id WHERE we.workout_id = ? AND mm.role = 'SECONDARY' AND NOT (EXISTS (SELECT 1 FROM exercise_set ps WHERE ps.workout_exercise_id = we.id AND ps.pending = 1) AND NOT EXISTS (SELECT 1 FROM exercise_set ds WHERE ds.workout_exercise_id = we.id AND ds.pending = 0)) AND NOT EXISTS (SELECT 1 FROM exercise_muscle x WHERE x.exercise_id = e.id)) WHERE eid <> 'ex_warm_up'"
    return createFlow(__db, false, arrayOf("workout_exercise", "exercise_muscle", "exercise_set",
        "exercise", "machine_muscle")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // workoutId fills the placeholder in each UNION branch, so it is bound twice.
        _stmt.bindText(_argIndex, workoutId)
        _argIndex = 2
        _stmt.bindText(_argIndex, workoutId)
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
   * Emits the distinct exercise ids of the workout's entries. Entries whose sets are all pending
   * are left out; entries with no sets yet are included.
   */
  public override fun observeUsedExercises(workoutId: String): Flow<List<String>> {
    val _sql: String =
        "SELECT DISTINCT we.exercise_id FROM workout_exercise we WHERE we.workout_id = ? AND NOT (EXISTS (SELECT 1 FROM exercise_set ps WHERE ps.workout_exercise_id = we.id AND ps.pending = 1) AND NOT EXISTS (SELECT 1 FROM exercise_set ds WHERE ds.workout_exercise_id = we.id AND ds.pending = 0))"
    return createFlow(__db, false, arrayOf("workout_exercise", "exercise_set")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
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
   * Emits the ids of entries that have at least one pending set and no confirmed set. These are
   * exactly the entries that the filter in observeUsedExercises leaves out; entries with no sets
   * appear only on the used side.
   */
  public override fun observePendingEntries(workoutId: String): Flow<List<String>> {
    val _sql: String =
        "SELECT we.id FROM workout_exercise we WHERE we.workout_id = ? AND (EXISTS (SELECT 1 FROM exercise_set ps WHERE ps.workout_exercise_id = we.id AND ps.pending = 1) AND NOT EXISTS (SELECT 1 FROM exercise_set ds WHERE ds.workout_exercise_id = we.id AND ds.pending = 0))"
    return createFlow(__db, false, arrayOf("workout_exercise", "exercise_set")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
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
   * One-shot version of observeWorkoutExercises, with the same ordering by order_index.
   */
  public override suspend fun exercisesOnce(workoutId: String): List<WorkoutExerciseEntity> {
    val _sql: String =
        "SELECT * FROM workout_exercise WHERE workout_id = ? ORDER BY order_index"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workout_id")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfRoutineExerciseId: Int = getColumnIndexOrThrow(_stmt, "routine_exercise_id")
        val _result: MutableList<WorkoutExerciseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutExerciseEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpRoutineExerciseId: String?
          if (_stmt.isNull(_columnIndexOfRoutineExerciseId)) {
            _tmpRoutineExerciseId = null
          } else {
            _tmpRoutineExerciseId = _stmt.getText(_columnIndexOfRoutineExerciseId)
          }
          _item =
              WorkoutExerciseEntity(_tmpId,_tmpWorkoutId,_tmpExerciseId,_tmpOrderIndex,_tmpStartedAt,_tmpEndedAt,_tmpRoutineExerciseId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads one set by id, or null when there is none. Pending sets are returned as well.
   */
  public override suspend fun setById(setId: String): ExerciseSetEntity? {
    val _sql: String = "SELECT * FROM exercise_set WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, setId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutExerciseId: Int = getColumnIndexOrThrow(_stmt,
            "workout_exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completed_at")
        val _columnIndexOfMark: Int = getColumnIndexOrThrow(_stmt, "mark")
        val _columnIndexOfRoutineSetId: Int = getColumnIndexOrThrow(_stmt, "routine_set_id")
        val _columnIndexOfPending: Int = getColumnIndexOrThrow(_stmt, "pending")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "added_at")
        val _result: ExerciseSetEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpWorkoutExerciseId: String
          _tmpWorkoutExerciseId = _stmt.getText(_columnIndexOfWorkoutExerciseId)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpMark: String
          _tmpMark = _stmt.getText(_columnIndexOfMark)
          val _tmpRoutineSetId: String?
          if (_stmt.isNull(_columnIndexOfRoutineSetId)) {
            _tmpRoutineSetId = null
          } else {
            _tmpRoutineSetId = _stmt.getText(_columnIndexOfRoutineSetId)
          }
          val _tmpPending: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPending).toInt()
          // Same mapping as in setsOnce: nonzero means pending.
          _tmpPending = _tmp != 0
          val _tmpAddedAt: Long?
          if (_stmt.isNull(_columnIndexOfAddedAt)) {
            _tmpAddedAt = null
          } else {
            _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          }
          _result =
              ExerciseSetEntity(_tmpId,_tmpWorkoutExerciseId,_tmpOrderIndex,_tmpCompletedAt,_tmpMark,_tmpRoutineSetId,_tmpPending,_tmpAddedAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads only the mark column. The result is null when no set has this id.
   */
  public override suspend fun markOf(setId: String): String? {
    val _sql: String = "SELECT mark FROM exercise_set WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, setId)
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
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All measurement rows of one set. There is no ORDER BY, so callers should not rely on their
   * order.
   */
  public override suspend fun measurementsOf(setId: String): List<SetMeasurementEntity> {
    val _sql: String = "SELECT * FROM set_measurement WHERE set_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, setId)
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfMeasureTypeId: Int = getColumnIndexOrThrow(_stmt, "measure_type_id")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _result: MutableList<SetMeasurementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetMeasurementEntity
          val _tmpSetId: String
          _tmpSetId = _stmt.getText(_columnIndexOfSetId)
          val _tmpMeasureTypeId: String
          _tmpMeasureTypeId = _stmt.getText(_columnIndexOfMeasureTypeId)
          val _tmpValue: Double
          // value is read as a double, including count-like measures such as reps.
          _tmpValue = _stmt.getDouble(_columnIndexOfValue)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          _item = SetMeasurementEntity(_tmpSetId,_tmpMeasureTypeId,_tmpValue,_tmpUnit)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the highest order_index among an entry's sets, pending sets included, or 0 when the
   * entry has none. Example: sets 1, 2 and 3 give 3.
   */
  public override suspend fun maxSetOrder(weId: String): Int {
    val _sql: String =
        "SELECT COALESCE(MAX(order_index), 0) FROM exercise_set WHERE workout_exercise_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, weId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live list of an entry's sets, pending ones included, ordered by order_index.
   */
  public override fun observeSets(weId: String): Flow<List<ExerciseSetEntity>> {
    val _sql: String =
        "SELECT * FROM exercise_set WHERE workout_exercise_id = ? ORDER BY order_index"
    // Only exercise_set is watched, which covers every column this query reads.
    return createFlow(__db, false, arrayOf("exercise_set")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, weId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutExerciseId: Int = getColumnIndexOrThrow(_stmt,
            "workout_exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completed_at")
        val _columnIndexOfMark: Int = getColumnIndexOrThrow(_stmt, "mark")
        val _columnIndexOfRoutineSetId: Int = getColumnIndexOrThrow(_stmt, "routine_set_id")
        val _columnIndexOfPending: Int = getColumnIndexOrThrow(_stmt, "pending")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "added_at")
        val _result: MutableList<ExerciseSetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseSetEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpWorkoutExerciseId: String
          _tmpWorkoutExerciseId = _stmt.getText(_columnIndexOfWorkoutExerciseId)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpMark: String
          _tmpMark = _stmt.getText(_columnIndexOfMark)
          val _tmpRoutineSetId: String?
          if (_stmt.isNull(_columnIndexOfRoutineSetId)) {
            _tmpRoutineSetId = null
          } else {
            _tmpRoutineSetId = _stmt.getText(_columnIndexOfRoutineSetId)
          }
          val _tmpPending: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPending).toInt()
          _tmpPending = _tmp != 0
          val _tmpAddedAt: Long?
          if (_stmt.isNull(_columnIndexOfAddedAt)) {
            _tmpAddedAt = null
          } else {
            _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          }
          _item =
              ExerciseSetEntity(_tmpId,_tmpWorkoutExerciseId,_tmpOrderIndex,_tmpCompletedAt,_tmpMark,_tmpRoutineSetId,_tmpPending,_tmpAddedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Measurements of every set in an entry, pending sets included, returned as one flat list.
   * Because exercise_set is watched as well, adding or deleting a set re-runs the query even when
   * no measurement changed.
   */
  public override fun observeMeasurements(weId: String): Flow<List<SetMeasurementEntity>> {
    val _sql: String =
        "SELECT sm.* FROM set_measurement sm JOIN exercise_set s ON s.id = sm.set_id WHERE s.workout_exercise_id = ?"
    return createFlow(__db, false, arrayOf("set_measurement", "exercise_set")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, weId)
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfMeasureTypeId: Int = getColumnIndexOrThrow(_stmt, "measure_type_id")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _result: MutableList<SetMeasurementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetMeasurementEntity
          val _tmpSetId: String
          _tmpSetId = _stmt.getText(_columnIndexOfSetId)
          val _tmpMeasureTypeId: String
          _tmpMeasureTypeId = _stmt.getText(_columnIndexOfMeasureTypeId)
          val _tmpValue: Double
          _tmpValue = _stmt.getDouble(_columnIndexOfValue)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          _item = SetMeasurementEntity(_tmpSetId,_tmpMeasureTypeId,_tmpValue,_tmpUnit)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row per confirmed set in the workout: the set id, the exercise's body part and
   * primary muscle, then reps, weight with its unit, duration and distance.
   */
  public override suspend fun setFacts(workoutId: String): List<SetFact> {
    // The inner join with exercise_primary drops sets whose exercise has no row there. Sets of the
    // warm-up exercise are excluded by its id. As in observeExerciseFacts, each measure is NULL
    // when the set lacks that type.
    val _sql: String =
        "SELECT s.id AS setId, v.bodyPartId AS bodyPartId, v.primaryMuscleId AS muscleId, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'reps') AS reps, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight') AS weight, (SELECT unit FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight') AS weightUnit, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'duration') AS durationS, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'distance') AS distanceM FROM exercise_set s JOIN workout_exercise we ON we.id = s.workout_exercise_id JOIN exercise_primary v ON v.exerciseId = we.exercise_id WHERE we.workout_id = ? AND s.pending = 0 AND we.exercise_id <> 'ex_warm_up'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
        // The SELECT list is explicit, so columns are read by fixed position, from setId at 0 to
        // distanceM at 7.
        val _columnIndexOfSetId: Int = 0
        val _columnIndexOfBodyPartId: Int = 1
        val _columnIndexOfMuscleId: Int = 2
        val _columnIndexOfReps: Int = 3
        val _columnIndexOfWeight: Int = 4
        val _columnIndexOfWeightUnit: Int = 5
        val _columnIndexOfDurationS: Int = 6
        val _columnIndexOfDistanceM: Int = 7
        val _result: MutableList<SetFact> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetFact
          val _tmpSetId: String
          _tmpSetId = _stmt.getText(_columnIndexOfSetId)
          val _tmpBodyPartId: String?
          if (_stmt.isNull(_columnIndexOfBodyPartId)) {
            _tmpBodyPartId = null
          } else {
            _tmpBodyPartId = _stmt.getText(_columnIndexOfBodyPartId)
          }
          val _tmpMuscleId: String?
          if (_stmt.isNull(_columnIndexOfMuscleId)) {
            _tmpMuscleId = null
          } else {
            _tmpMuscleId = _stmt.getText(_columnIndexOfMuscleId)
          }
          val _tmpReps: Double?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getDouble(_columnIndexOfReps)
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpWeightUnit: String?
          if (_stmt.isNull(_columnIndexOfWeightUnit)) {
            _tmpWeightUnit = null
          } else {
            _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          }
          val _tmpDurationS: Double?
          if (_stmt.isNull(_columnIndexOfDurationS)) {
            _tmpDurationS = null
          } else {
            _tmpDurationS = _stmt.getDouble(_columnIndexOfDurationS)
          }
          val _tmpDistanceM: Double?
          if (_stmt.isNull(_columnIndexOfDistanceM)) {
            _tmpDistanceM = null
          } else {
            _tmpDistanceM = _stmt.getDouble(_columnIndexOfDistanceM)
          }
          _item =
              SetFact(_tmpSetId,_tmpBodyPartId,_tmpMuscleId,_tmpReps,_tmpWeight,_tmpWeightUnit,_tmpDurationS,_tmpDistanceM)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one mark per confirmed set that has a reps measurement, so repeated marks stay in the
   * list. Sets with only a duration or a distance are left out.
   */
  public override suspend fun strengthMarks(workoutId: String): List<String> {
    val _sql: String =
        "SELECT s.mark FROM exercise_set s JOIN workout_exercise we ON we.id = s.workout_exercise_id WHERE we.workout_id = ? AND s.pending = 0 AND EXISTS (SELECT 1 FROM set_measurement m WHERE m.set_id = s.id AND m.measure_type_id = 'reps')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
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
   * Resolves an entry to its workout's user id through a join. The result is null when the entry
   * or its workout is missing.
   */
  public override suspend fun ownerOfWorkoutExercise(weId: String): String? {
    val _sql: String =
        "SELECT w.user_id FROM workout_exercise we JOIN workout w ON w.id = we.workout_id WHERE we.id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, weId)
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
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the previous entry of the same exercise for this user.
   */
  public override suspend fun previousEntry(
    userId: String,
    exerciseId: String,
    excludeWeId: String,
  ): PreviousEntry? {
    // The earlier entry's workout must have started strictly before the workout holding
    // excludeWeId, and the entry must have at least one set, pending or not. If excludeWeId is
    // unknown, the subquery gives NULL, the < test never passes, and the result is null. Example:
    // entries in workouts started at 100, 200 and 300, with the current one at 300, return the
    // entry at 200.
    val _sql: String =
        "SELECT we.id AS weId, w.started_at AS workoutStartedAt FROM workout_exercise we JOIN workout w ON w.id = we.workout_id WHERE w.user_id = ? AND we.exercise_id = ? AND we.id != ? AND w.started_at < (SELECT w2.started_at FROM workout_exercise we2 JOIN workout w2 ON w2.id = we2.workout_id WHERE we2.id = ?) AND EXISTS (SELECT 1 FROM exercise_set s WHERE s.workout_exercise_id = we.id) ORDER BY w.started_at DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, exerciseId)
        _argIndex = 3
        // excludeWeId is bound twice: at 3 to skip the entry itself, and at 4 to find its
        // workout's start time in the subquery.
        _stmt.bindText(_argIndex, excludeWeId)
        _argIndex = 4
        _stmt.bindText(_argIndex, excludeWeId)
        val _columnIndexOfWeId: Int = 0
        val _columnIndexOfWorkoutStartedAt: Int = 1
        val _result: PreviousEntry?
        if (_stmt.step()) {
          val _tmpWeId: String
          _tmpWeId = _stmt.getText(_columnIndexOfWeId)
          val _tmpWorkoutStartedAt: Long
          _tmpWorkoutStartedAt = _stmt.getLong(_columnIndexOfWorkoutStartedAt)
          // Both columns come from non-null fields of a matched row, so they are read without
          // isNull checks.
          _result = PreviousEntry(_tmpWeId,_tmpWorkoutStartedAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every finished workout of the user except excludeId. There is no ORDER BY, so the order is not
   * fixed.
   */
  public override suspend fun finishedWorkouts(userId: String, excludeId: String):
      List<WorkoutEntity> {
    val _sql: String =
        "SELECT * FROM workout WHERE user_id = ? AND ended_at IS NOT NULL AND id != ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, excludeId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfAwards: Int = getColumnIndexOrThrow(_stmt, "awards")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _columnIndexOfKcalEstimate: Int = getColumnIndexOrThrow(_stmt, "kcal_estimate")
        val _columnIndexOfKcalMin: Int = getColumnIndexOrThrow(_stmt, "kcal_min")
        val _columnIndexOfKcalMax: Int = getColumnIndexOrThrow(_stmt, "kcal_max")
        val _columnIndexOfKcalMethod: Int = getColumnIndexOrThrow(_stmt, "kcal_method")
        val _columnIndexOfKcalDevice: Int = getColumnIndexOrThrow(_stmt, "kcal_device")
        val _columnIndexOfKcalVpt: Int = getColumnIndexOrThrow(_stmt, "kcal_vpt")
        val _result: MutableList<WorkoutEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpAwards: String
          _tmpAwards = _stmt.getText(_columnIndexOfAwards)
          val _tmpRoutineId: String?
          if (_stmt.isNull(_columnIndexOfRoutineId)) {
            _tmpRoutineId = null
          } else {
            _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          }
          val _tmpKcalEstimate: Int?
          if (_stmt.isNull(_columnIndexOfKcalEstimate)) {
            _tmpKcalEstimate = null
          } else {
            _tmpKcalEstimate = _stmt.getLong(_columnIndexOfKcalEstimate).toInt()
          }
          val _tmpKcalMin: Int?
          if (_stmt.isNull(_columnIndexOfKcalMin)) {
            _tmpKcalMin = null
          } else {
            _tmpKcalMin = _stmt.getLong(_columnIndexOfKcalMin).toInt()
          }
          val _tmpKcalMax: Int?
          if (_stmt.isNull(_columnIndexOfKcalMax)) {
            _tmpKcalMax = null
          } else {
            _tmpKcalMax = _stmt.getLong(_columnIndexOfKcalMax).toInt()
          }
          val _tmpKcalMethod: String?
          if (_stmt.isNull(_columnIndexOfKcalMethod)) {
            _tmpKcalMethod = null
          } else {
            _tmpKcalMethod = _stmt.getText(_columnIndexOfKcalMethod)
          }
          val _tmpKcalDevice: Int?
          if (_stmt.isNull(_columnIndexOfKcalDevice)) {
            _tmpKcalDevice = null
          } else {
            _tmpKcalDevice = _stmt.getLong(_columnIndexOfKcalDevice).toInt()
          }
          val _tmpKcalVpt: Int?
          if (_stmt.isNull(_columnIndexOfKcalVpt)) {
            _tmpKcalVpt = null
          } else {
            _tmpKcalVpt = _stmt.getLong(_columnIndexOfKcalVpt).toInt()
          }
          _item =
              WorkoutEntity(_tmpId,_tmpUserId,_tmpStartedAt,_tmpEndedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpAwards,_tmpRoutineId,_tmpKcalEstimate,_tmpKcalMin,_tmpKcalMax,_tmpKcalMethod,_tmpKcalDevice,_tmpKcalVpt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row per set in the user's finished workouts: workout and exercise ids, plus reps,
   * weight and weight unit, each NULL when the set lacks it.
   */
  public override suspend fun awardSets(userId: String): List<AwardSetRow> {
    // Unlike setFacts, this query has no condition on pending and no warm-up exclusion, so every
    // set row of a finished workout is included.
    val _sql: String =
        "SELECT we.workout_id AS workoutId, we.exercise_id AS exerciseId, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'reps') AS reps, (SELECT value FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight') AS weight, (SELECT unit FROM set_measurement WHERE set_id = s.id AND measure_type_id = 'weight') AS weightUnit FROM exercise_set s JOIN workout_exercise we ON we.id = s.workout_exercise_id JOIN workout w ON w.id = we.workout_id WHERE w.user_id = ? AND w.ended_at IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Columns are read at fixed positions, from workoutId at 0 to weightUnit at 4.
        val _columnIndexOfWorkoutId: Int = 0
        val _columnIndexOfExerciseId: Int = 1
        val _columnIndexOfReps: Int = 2
        val _columnIndexOfWeight: Int = 3
        val _columnIndexOfWeightUnit: Int = 4
        val _result: MutableList<AwardSetRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: AwardSetRow
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpReps: Double?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getDouble(_columnIndexOfReps)
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpWeightUnit: String?
          if (_stmt.isNull(_columnIndexOfWeightUnit)) {
            _tmpWeightUnit = null
          } else {
            _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          }
          _item =
              AwardSetRow(_tmpWorkoutId,_tmpExerciseId,_tmpReps,_tmpWeight,_tmpWeightUnit)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live count of an entry's confirmed sets. Pending sets are not counted here, unlike in
   * maxSetOrder and observeSets.
   */
  public override fun observeSetCount(weId: String): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM exercise_set WHERE workout_exercise_id = ? AND pending = 0"
    return createFlow(__db, false, arrayOf("exercise_set")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, weId)
        val _result: Int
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
   * Deletes one entry by id in a write transaction. This statement touches only the
   * workout_exercise row.
   */
  public override suspend fun deleteWorkoutExercise(weId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM workout_exercise WHERE id = ?"
    // use closes the statement once step returns. One step runs the DELETE to completion, and an
    // id that matches nothing changes nothing.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, weId)
      _stmt.step()
    }
  }

  /**
   * Deletes one workout row by id. This statement does not touch entries, sets or measurements.
   */
  public override suspend fun deleteWorkout(workoutId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM workout WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, workoutId)
      _stmt.step()
    }
  }

  /**
   * Changes only the mark column and leaves the rest of the set as it is; update(set) would
   * rewrite every column instead.
   */
  public override suspend fun setMark(setId: String, mark: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE exercise_set SET mark = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, mark)
      _argIndex = 2
      _stmt.bindText(_argIndex, setId)
      _stmt.step()
    }
  }

  /**
   * Writes only kcal_device. A null kcal stores NULL, which also keeps the workout out of
   * kcalPairs.
   */
  public override suspend fun setKcalDevice(workoutId: String, kcal: Int?): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE workout SET kcal_device = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // An explicit NULL bind keeps absent distinct from zero; both would leave the workout out of
      // kcalPairs anyway.
      if (kcal == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, kcal.toLong())
      }
      _argIndex = 2
      _stmt.bindText(_argIndex, workoutId)
      _stmt.step()
    }
  }

  /**
   * Writes only kcal_vpt; a null kcal stores NULL. No query in this class filters on this column.
   */
  public override suspend fun setKcalVpt(workoutId: String, kcal: Int?): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE workout SET kcal_vpt = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      if (kcal == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, kcal.toLong())
      }
      _argIndex = 2
      _stmt.bindText(_argIndex, workoutId)
      _stmt.step()
    }
  }

  /**
   * Removes entries that came from a routine, meaning routine_exercise_id is set, and that have no
   * sets at all, pending or confirmed. Entries added by hand, and entries with any set, stay.
   */
  public override suspend fun deleteUnstartedRoutineEntries(workoutId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM workout_exercise WHERE workout_id = ? AND routine_exercise_id IS NOT NULL AND NOT EXISTS (SELECT 1 FROM exercise_set s WHERE s.workout_exercise_id = workout_exercise.id)"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, workoutId)
      _stmt.step()
    }
  }

  /**
   * Deletes one set row by id. Its measurements are removed by deleteMeasurements, not by this
   * statement.
   */
  public override suspend fun deleteSet(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM exercise_set WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Deletes every pending set in any entry of the workout. The entries themselves remain, possibly
   * with no sets left.
   */
  public override suspend fun deletePendingOfWorkout(workoutId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM exercise_set WHERE pending = 1 AND workout_exercise_id IN (SELECT id FROM workout_exercise WHERE workout_id = ?)"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, workoutId)
      _stmt.step()
    }
  }

  /**
   * Turns a set into a confirmed one at time now.
   */
  public override suspend fun confirmSet(setId: String, now: Long): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String =
        "UPDATE exercise_set SET pending = 0, added_at = COALESCE(added_at, completed_at), completed_at = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, now)
      _argIndex = 2
      _stmt.bindText(_argIndex, setId)
      _stmt.step()
    }
  }

  /**
   * Deletes all measurement rows of one set, whatever their measure types.
   */
  public override suspend fun deleteMeasurements(setId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM set_measurement WHERE set_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, setId)
      _stmt.step()
    }
  }

  /**
   * getRequiredConverters returns an empty list: every column maps to a String, Long, Int, Double
   * or Boolean, so no type converter classes are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
