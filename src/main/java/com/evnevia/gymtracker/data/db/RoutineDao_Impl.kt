/*
 * Maps routine data between Kotlin entity objects and SQLite tables through a RoomDatabase. It
 * covers routines with their ordered exercises, sets and per-set measurements, plus type and
 * body-zone tags, shares, ratings and favorites, and a lookup into finished workouts. Inserts and
 * the full-row update go through adapter objects built once in the constructor, each pairing a
 * fixed SQL statement with a bind function that fills its placeholders from an entity. Reads and
 * the small targeted updates and deletes prepare their own statement on each call. Every method
 * runs inside performSuspending on the shared database: writes in a read-write transaction, reads
 * read-only without one. Any statement a method prepares itself is closed in a finally block.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Implements RoutineDao on top of one RoomDatabase. All eleven fields are assigned once in init
 * and never reassigned: the database, nine insert adapters and one update adapter.
 */
@Suppress("UNCHECKED_CAST")
public class RoutineDao_Impl(
  __db: RoomDatabase,
) : RoutineDao {
  /**
   * Database whose connections every method borrows through performSuspending; it comes from the
   * constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Writes whole routine rows; the nullable copy fields and deleted_at are bound as SQL NULL when
   * absent.
   */
  private val __insertAdapterOfRoutineEntity: EntityInsertAdapter<RoutineEntity>

  /**
   * Writes one exercise slot of a routine, carrying its position in order_index.
   */
  private val __insertAdapterOfRoutineExerciseEntity: EntityInsertAdapter<RoutineExerciseEntity>

  /**
   * Writes one set under a routine exercise, with its own order_index inside that exercise.
   */
  private val __insertAdapterOfRoutineSetEntity: EntityInsertAdapter<RoutineSetEntity>

  /**
   * The only insert adapter using INSERT OR REPLACE, so upsertMeasurements overwrites a row that
   * collides on a unique key instead of failing the way the other inserts do.
   */
  private val __insertAdapterOfRoutineSetMeasurementEntity:
      EntityInsertAdapter<RoutineSetMeasurementEntity>

  /**
   * Writes junction rows pairing a routine with an exercise type id; typesOf reads them back.
   */
  private val __insertAdapterOfRoutineTypeEntity: EntityInsertAdapter<RoutineTypeEntity>

  /**
   * Writes junction rows pairing a routine with a body part id; zonesOf reads them back.
   */
  private val __insertAdapterOfRoutineZoneEntity: EntityInsertAdapter<RoutineZoneEntity>

  /**
   * Writes a share of a routine to either a user or a group.
   */
  private val __insertAdapterOfRoutineShareEntity: EntityInsertAdapter<RoutineShareEntity>

  /**
   * Writes one rating event; a user may have several rows per routine, and the read queries group
   * them by user.
   */
  private val __insertAdapterOfRoutineRatingEntity: EntityInsertAdapter<RoutineRatingEntity>

  /**
   * Writes a favorite mark keyed only by user and routine, with no separate id column.
   */
  private val __insertAdapterOfRoutineFavoriteEntity: EntityInsertAdapter<RoutineFavoriteEntity>

  /**
   * Rewrites every column of an existing routine row matched by its id.
   */
  private val __updateAdapterOfRoutineEntity: EntityDeleteOrUpdateAdapter<RoutineEntity>

  init {
    // The database must be stored before the adapters run; the adapters hold only SQL text and
    // bind logic and receive a connection on each call.
    this.__db = __db
    // Bind positions 1 to 10 follow the column list in the SQL exactly, so adding a column means
    // changing the list and every bind index after it.
    this.__insertAdapterOfRoutineEntity = object : EntityInsertAdapter<RoutineEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `routine` (`id`,`owner_id`,`name`,`description`,`visibility`,`copied_from_routine_id`,`copied_at`,`created_at`,`updated_at`,`deleted_at`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoutineEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.ownerId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.description)
        statement.bindText(5, entity.visibility)
        val _tmpCopiedFromRoutineId: String? = entity.copiedFromRoutineId
        // bindText takes a non-null String, so a null Kotlin property is written through an
        // explicit bindNull; copiedAt and deletedAt below follow the same pattern.
        if (_tmpCopiedFromRoutineId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCopiedFromRoutineId)
        }
        val _tmpCopiedAt: Long? = entity.copiedAt
        if (_tmpCopiedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpCopiedAt)
        }
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpDeletedAt)
        }
      }
    }
    this.__insertAdapterOfRoutineExerciseEntity = object :
        EntityInsertAdapter<RoutineExerciseEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `routine_exercise` (`id`,`routine_id`,`exercise_id`,`order_index`,`note`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoutineExerciseEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.routineId)
        statement.bindText(3, entity.exerciseId)
        // orderIndex is an Int in the entity but bound as a 64-bit integer; exercisesOf narrows it
        // back with toInt().
        statement.bindLong(4, entity.orderIndex.toLong())
        statement.bindText(5, entity.note)
      }
    }
    this.__insertAdapterOfRoutineSetEntity = object : EntityInsertAdapter<RoutineSetEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `routine_set` (`id`,`routine_exercise_id`,`order_index`,`mark`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoutineSetEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.routineExerciseId)
        statement.bindLong(3, entity.orderIndex.toLong())
        statement.bindText(4, entity.mark)
      }
    }
    this.__insertAdapterOfRoutineSetMeasurementEntity = object :
        EntityInsertAdapter<RoutineSetMeasurementEntity>() {
      // When the new row collides with an existing one on a unique key, SQLite deletes the old row
      // and inserts this one. Saving a measurement again with a new value therefore leaves one
      // row, not a constraint error.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `routine_set_measurement` (`set_id`,`measure_type_id`,`value`,`unit`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoutineSetMeasurementEntity) {
        statement.bindText(1, entity.setId)
        statement.bindText(2, entity.measureTypeId)
        // value is stored as REAL. The unit string is stored beside it unchanged, and no
        // conversion happens here.
        statement.bindDouble(3, entity.value)
        statement.bindText(4, entity.unit)
      }
    }
    this.__insertAdapterOfRoutineTypeEntity = object : EntityInsertAdapter<RoutineTypeEntity>() {
      // INSERT OR ABORT makes any constraint violation throw, and the enclosing transaction of the
      // calling method is then not committed.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `routine_type` (`routine_id`,`exercise_type_id`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoutineTypeEntity) {
        statement.bindText(1, entity.routineId)
        statement.bindText(2, entity.exerciseTypeId)
      }
    }
    this.__insertAdapterOfRoutineZoneEntity = object : EntityInsertAdapter<RoutineZoneEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `routine_zone` (`routine_id`,`body_part_id`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoutineZoneEntity) {
        statement.bindText(1, entity.routineId)
        statement.bindText(2, entity.bodyPartId)
      }
    }
    this.__insertAdapterOfRoutineShareEntity = object : EntityInsertAdapter<RoutineShareEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `routine_share` (`id`,`routine_id`,`user_id`,`group_id`,`shared_at`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoutineShareEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.routineId)
        // A share names a user, a group, or both columns may be null; each is bound as NULL when
        // absent. A NULL user_id never satisfies the equality test in unshareUser, and a NULL
        // group_id never satisfies the one in unshareGroup.
        val _tmpUserId: String? = entity.userId
        if (_tmpUserId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpUserId)
        }
        val _tmpGroupId: String? = entity.groupId
        if (_tmpGroupId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpGroupId)
        }
        statement.bindLong(5, entity.sharedAt)
      }
    }
    this.__insertAdapterOfRoutineRatingEntity = object : EntityInsertAdapter<RoutineRatingEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `routine_rating` (`id`,`routine_id`,`user_id`,`stars`,`comment`,`rated_at`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoutineRatingEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.routineId)
        statement.bindText(3, entity.userId)
        // stars is a Double, so fractional ratings are kept as REAL and averaged as such by
        // displayedRating.
        statement.bindDouble(4, entity.stars)
        statement.bindText(5, entity.comment)
        statement.bindLong(6, entity.ratedAt)
      }
    }
    this.__insertAdapterOfRoutineFavoriteEntity = object :
        EntityInsertAdapter<RoutineFavoriteEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `routine_favorite` (`user_id`,`routine_id`,`marked_at`) VALUES (?,?,?)"

      // The user and routine pair is the only identity of a favorite; isFavorite and
      // removeFavorite filter on exactly these two columns.
      protected override fun bind(statement: SQLiteStatement, entity: RoutineFavoriteEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.routineId)
        statement.bindLong(3, entity.markedAt)
      }
    }
    this.__updateAdapterOfRoutineEntity = object : EntityDeleteOrUpdateAdapter<RoutineEntity>() {
      // Binding 11 repeats the entity's id for the WHERE clause, and binding 1 writes that same
      // value back, so the id never changes through this adapter. With no matching row the
      // statement changes nothing and raises no error.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `routine` SET `id` = ?,`owner_id` = ?,`name` = ?,`description` = ?,`visibility` = ?,`copied_from_routine_id` = ?,`copied_at` = ?,`created_at` = ?,`updated_at` = ?,`deleted_at` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RoutineEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.ownerId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.description)
        statement.bindText(5, entity.visibility)
        val _tmpCopiedFromRoutineId: String? = entity.copiedFromRoutineId
        if (_tmpCopiedFromRoutineId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCopiedFromRoutineId)
        }
        val _tmpCopiedAt: Long? = entity.copiedAt
        if (_tmpCopiedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpCopiedAt)
        }
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpDeletedAt)
        }
        statement.bindText(11, entity.id)
      }
    }
  }

  /**
   * Runs in a write transaction; a constraint conflict under INSERT OR ABORT throws out of
   * performSuspending and nothing is committed.
   */
  public override suspend fun insert(item: RoutineEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRoutineEntity.insert(_connection, item)
    }
  }

  /**
   * Same pattern as insert, for a single routine_exercise row.
   */
  public override suspend fun insertExercise(item: RoutineExerciseEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRoutineExerciseEntity.insert(_connection, item)
    }
  }

  /**
   * Same pattern as insert, for a single routine_set row.
   */
  public override suspend fun insertSet(item: RoutineSetEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRoutineSetEntity.insert(_connection, item)
    }
  }

  /**
   * The whole list is written by one adapter inside one transaction, so an exception on any item
   * leaves none of the call's rows committed. An empty list writes nothing.
   */
  public override suspend fun upsertMeasurements(items: List<RoutineSetMeasurementEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRoutineSetMeasurementEntity.insert(_connection, items)
    }
  }

  /**
   * One transaction covers the list: a conflicting pair throws and also discards the items of the
   * same call written before it.
   */
  public override suspend fun insertTypes(items: List<RoutineTypeEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRoutineTypeEntity.insert(_connection, items)
    }
  }

  /**
   * Same transaction behaviour as insertTypes, for the body-part junction table.
   */
  public override suspend fun insertZones(items: List<RoutineZoneEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRoutineZoneEntity.insert(_connection, items)
    }
  }

  /**
   * Writes one share row; the nullable user and group ids are handled by the adapter's bindNull
   * branches.
   */
  public override suspend fun insertShare(item: RoutineShareEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRoutineShareEntity.insert(_connection, item)
    }
  }

  /**
   * Each call adds a new rating row rather than replacing the user's earlier one; displayedRating
   * picks the latest per user.
   */
  public override suspend fun insertRating(item: RoutineRatingEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRoutineRatingEntity.insert(_connection, item)
    }
  }

  /**
   * A second call for the same pair adds another row or throws, depending on the table's keys;
   * isFavorite counts rows either way.
   */
  public override suspend fun addFavorite(item: RoutineFavoriteEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRoutineFavoriteEntity.insert(_connection, item)
    }
  }

  /**
   * handle reports how many rows changed, but the count is dropped, so updating a routine that
   * does not exist is silent.
   */
  public override suspend fun update(item: RoutineEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfRoutineEntity.handle(_connection, item)
    }
  }

  /**
   * Looks up one routine by id with no deleted_at filter, so a soft-deleted routine is still
   * returned here while visibleTo hides it. Only the first row is read.
   */
  public override suspend fun byId(id: String): RoutineEntity? {
    val _sql: String = "SELECT * FROM routine WHERE id = ?"
    // Read-only and outside a transaction; the prepared statement is closed in finally even when
    // binding or a column lookup throws.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        // Columns are located by name because the query uses SELECT *. getColumnIndexOrThrow
        // throws when a column is missing from the result, rather than letting a wrong value be
        // read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "owner_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
        val _columnIndexOfCopiedFromRoutineId: Int =
            getColumnIndexOrThrow(_stmt, "copied_from_routine_id")
        val _columnIndexOfCopiedAt: Int = getColumnIndexOrThrow(_stmt, "copied_at")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _result: RoutineEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerId: String
          _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpVisibility: String
          _tmpVisibility = _stmt.getText(_columnIndexOfVisibility)
          val _tmpCopiedFromRoutineId: String?
          if (_stmt.isNull(_columnIndexOfCopiedFromRoutineId)) {
            _tmpCopiedFromRoutineId = null
          } else {
            _tmpCopiedFromRoutineId = _stmt.getText(_columnIndexOfCopiedFromRoutineId)
          }
          val _tmpCopiedAt: Long?
          if (_stmt.isNull(_columnIndexOfCopiedAt)) {
            _tmpCopiedAt = null
          } else {
            _tmpCopiedAt = _stmt.getLong(_columnIndexOfCopiedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _result =
              RoutineEntity(_tmpId,_tmpOwnerId,_tmpName,_tmpDescription,_tmpVisibility,_tmpCopiedFromRoutineId,_tmpCopiedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun exercisesOf(routineId: String): List<RoutineExerciseEntity> {
    // Rows come back sorted by order_index, so list position follows the routine's exercise
    // sequence. Rows with equal order_index have no defined order, and an unknown routine id gives
    // an empty list.
    val _sql: String = "SELECT * FROM routine_exercise WHERE routine_id = ? ORDER BY order_index"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, routineId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: MutableList<RoutineExerciseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoutineExerciseEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpRoutineId: String
          _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpOrderIndex: Int
          // Stored as a 64-bit integer and narrowed to Int, mirroring the widening in the insert
          // adapter.
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          _item =
              RoutineExerciseEntity(_tmpId,_tmpRoutineId,_tmpExerciseId,_tmpOrderIndex,_tmpNote)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same shape as exercisesOf one level down: the sets of one routine exercise, sorted by their
   * own order_index.
   */
  public override suspend fun setsOf(reId: String): List<RoutineSetEntity> {
    val _sql: String = "SELECT * FROM routine_set WHERE routine_exercise_id = ? ORDER BY order_index"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, reId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineExerciseId: Int =
            getColumnIndexOrThrow(_stmt, "routine_exercise_id")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "order_index")
        val _columnIndexOfMark: Int = getColumnIndexOrThrow(_stmt, "mark")
        val _result: MutableList<RoutineSetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoutineSetEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpRoutineExerciseId: String
          _tmpRoutineExerciseId = _stmt.getText(_columnIndexOfRoutineExerciseId)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpMark: String
          _tmpMark = _stmt.getText(_columnIndexOfMark)
          _item = RoutineSetEntity(_tmpId,_tmpRoutineExerciseId,_tmpOrderIndex,_tmpMark)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every measurement of one set. There is no ORDER BY, so the order of measurement types
   * is not fixed by the query.
   */
  public override suspend fun measurementsOf(setId: String): List<RoutineSetMeasurementEntity> {
    val _sql: String = "SELECT * FROM routine_set_measurement WHERE set_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, setId)
        val _columnIndexOfSetId: Int = getColumnIndexOrThrow(_stmt, "set_id")
        val _columnIndexOfMeasureTypeId: Int = getColumnIndexOrThrow(_stmt, "measure_type_id")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _result: MutableList<RoutineSetMeasurementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoutineSetMeasurementEntity
          val _tmpSetId: String
          _tmpSetId = _stmt.getText(_columnIndexOfSetId)
          val _tmpMeasureTypeId: String
          _tmpMeasureTypeId = _stmt.getText(_columnIndexOfMeasureTypeId)
          val _tmpValue: Double
          _tmpValue = _stmt.getDouble(_columnIndexOfValue)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          _item = RoutineSetMeasurementEntity(_tmpSetId,_tmpMeasureTypeId,_tmpValue,_tmpUnit)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null both when the exercise has no row in exercise_primary and when its
   * primaryMuscleId is NULL, so callers cannot tell those two cases apart.
   */
  public override suspend fun primaryMuscleOf(exerciseId: String): String? {
    val _sql: String = "SELECT primaryMuscleId FROM exercise_primary WHERE exerciseId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, exerciseId)
        val _result: String?
        if (_stmt.step()) {
          // Result columns are numbered from 0 while bind positions start at 1; the single
          // selected column is therefore index 0.
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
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
   * Reads only the id column of every exercise type, ordered by SQLite's comparison of the id
   * values; an empty table gives an empty list.
   */
  public override suspend fun allTypeIds(): List<String> {
    val _sql: String = "SELECT id FROM exercise_type ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same as allTypeIds, for the body_part table.
   */
  public override suspend fun allBodyPartIds(): List<String> {
    val _sql: String = "SELECT id FROM body_part ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the type ids tagged on one routine, the rows written by insertTypes; the query gives
   * them no fixed order.
   */
  public override suspend fun typesOf(routineId: String): List<String> {
    val _sql: String = "SELECT exercise_type_id FROM routine_type WHERE routine_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, routineId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the body part ids tagged on one routine, the rows written by insertZones, in no fixed
   * order.
   */
  public override suspend fun zonesOf(routineId: String): List<String> {
    val _sql: String = "SELECT body_part_id FROM routine_zone WHERE routine_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, routineId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the routines a user may see that are not soft-deleted, newest updated_at first. A
   * routine qualifies if the user owns it, if its visibility is exactly 'public', or if a share
   * names the user or a group the user belongs to in user_group_member. Because the share and
   * group tests are IN subqueries rather than joins, a routine matching several conditions still
   * appears once.
   */
  public override suspend fun visibleTo(userId: String): List<RoutineEntity> {
    // Example: u1 owns A, B is 'public', C is shared to group g1 which has u1 as a member, and D
    // is shared only to u2. Then visibleTo("u1") returns A, B and C, and leaves out D and any of
    // them whose deleted_at is set.
    val _sql: String =
        "SELECT * FROM routine r WHERE r.deleted_at IS NULL AND (r.owner_id = ? OR r.visibility = 'public' OR r.id IN (SELECT routine_id FROM routine_share WHERE user_id = ? OR group_id IN (SELECT group_id FROM user_group_member WHERE user_id = ?))) ORDER BY r.updated_at DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same userId fills all three placeholders in order: the owner test, the direct share,
        // then the group membership lookup.
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _argIndex = 3
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "owner_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
        val _columnIndexOfCopiedFromRoutineId: Int =
            getColumnIndexOrThrow(_stmt, "copied_from_routine_id")
        val _columnIndexOfCopiedAt: Int = getColumnIndexOrThrow(_stmt, "copied_at")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _result: MutableList<RoutineEntity> = mutableListOf()
        // Each row is mapped field for field as in byId, including the NULL checks on the nullable
        // columns.
        while (_stmt.step()) {
          val _item: RoutineEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerId: String
          _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpVisibility: String
          _tmpVisibility = _stmt.getText(_columnIndexOfVisibility)
          val _tmpCopiedFromRoutineId: String?
          if (_stmt.isNull(_columnIndexOfCopiedFromRoutineId)) {
            _tmpCopiedFromRoutineId = null
          } else {
            _tmpCopiedFromRoutineId = _stmt.getText(_columnIndexOfCopiedFromRoutineId)
          }
          val _tmpCopiedAt: Long?
          if (_stmt.isNull(_columnIndexOfCopiedAt)) {
            _tmpCopiedAt = null
          } else {
            _tmpCopiedAt = _stmt.getLong(_columnIndexOfCopiedAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _item =
              RoutineEntity(_tmpId,_tmpOwnerId,_tmpName,_tmpDescription,_tmpVisibility,_tmpCopiedFromRoutineId,_tmpCopiedAt,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns both user and group shares of the routine; userId and groupId are read independently,
   * and either can come back null.
   */
  public override suspend fun sharesOf(routineId: String): List<RoutineShareEntity> {
    val _sql: String = "SELECT * FROM routine_share WHERE routine_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, routineId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _result: MutableList<RoutineShareEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoutineShareEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpRoutineId: String
          _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          val _tmpUserId: String?
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          }
          val _tmpGroupId: String?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          }
          val _tmpSharedAt: Long
          _tmpSharedAt = _stmt.getLong(_columnIndexOfSharedAt)
          _item = RoutineShareEntity(_tmpId,_tmpRoutineId,_tmpUserId,_tmpGroupId,_tmpSharedAt)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) counts user and group shares alike. A routine with no shares yields a single row
   * holding 0, which the step branch reads; the else branch returns 0 only if no row arrives.
   */
  public override suspend fun shareCount(routineId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM routine_share WHERE routine_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, routineId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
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
   * Returns null when the routine has no ratings, because AVG over zero rows is NULL. Example:
   * user A rated 3 and later 5, user B rated 4; the inner query keeps 5 for A and 4 for B, so the
   * result is 4.5.
   */
  public override suspend fun displayedRating(routineId: String): Double? {
    // Averages each user's most recent rating; SQLite takes the bare stars column from the MAX(rated_at) row.
    val _sql: String =
        "SELECT AVG(stars) FROM (SELECT stars, MAX(rated_at) FROM routine_rating WHERE routine_id = ? GROUP BY user_id)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, routineId)
        val _result: Double?
        if (_stmt.step()) {
          // The aggregate always produces a row, so isNull is what separates the no-ratings case
          // from a real average.
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getDouble(0)
          }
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
   * Counts distinct users who rated, not rating rows: three ratings from two users give 2, the
   * same number of values displayedRating averages.
   */
  public override suspend fun raters(routineId: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM (SELECT 1 FROM routine_rating WHERE routine_id = ? GROUP BY user_id)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, routineId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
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
   * Returns every rating one user gave one routine, newest first; the first element is the row
   * whose stars displayedRating uses for that user.
   */
  public override suspend fun ratingHistory(routineId: String, userId: String):
      List<RoutineRatingEntity> {
    // Two placeholders, bound below in the order routine id then user id to match the WHERE
    // clause.
    val _sql: String =
        "SELECT * FROM routine_rating WHERE routine_id = ? AND user_id = ? ORDER BY rated_at DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, routineId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStars: Int = getColumnIndexOrThrow(_stmt, "stars")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfRatedAt: Int = getColumnIndexOrThrow(_stmt, "rated_at")
        val _result: MutableList<RoutineRatingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoutineRatingEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpRoutineId: String
          _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStars: Double
          _tmpStars = _stmt.getDouble(_columnIndexOfStars)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpRatedAt: Long
          _tmpRatedAt = _stmt.getLong(_columnIndexOfRatedAt)
          _item =
              RoutineRatingEntity(_tmpId,_tmpRoutineId,_tmpUserId,_tmpStars,_tmpComment,_tmpRatedAt)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row count rather than a Boolean; 0 means the pair is not marked and any positive
   * value means at least one favorite row exists.
   */
  public override suspend fun isFavorite(userId: String, routineId: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM routine_favorite WHERE user_id = ? AND routine_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, routineId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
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
   * Returns routine ids only, in no fixed order. The routine table is not consulted, so ids of
   * soft-deleted routines are included.
   */
  public override suspend fun favoritesOf(userId: String): List<String> {
    val _sql: String = "SELECT routine_id FROM routine_favorite WHERE user_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the workout_exercise id from the user's most recently started finished workout that ran
   * this routine exercise and logged at least one set. Open workouts with ended_at NULL and
   * exercises without any exercise_set row are skipped, and null means nothing qualified. LIMIT 1
   * keeps only the newest start; equal started_at values leave the pick to SQLite.
   */
  public override suspend fun lastExecutionOf(userId: String, reId: String): String? {
    val _sql: String =
        "SELECT we.id FROM workout_exercise we JOIN workout w ON w.id = we.workout_id WHERE w.user_id = ? AND w.ended_at IS NOT NULL AND we.routine_exercise_id = ? AND EXISTS (SELECT 1 FROM exercise_set s WHERE s.workout_exercise_id = we.id) ORDER BY w.started_at DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, reId)
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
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
   * Marks the routine deleted instead of removing it. The row and its children stay in place and
   * byId still returns it, while visibleTo filters it out by deleted_at. Both timestamps receive
   * the same at value, so the deletion also counts as the routine's latest update.
   */
  public override suspend fun softDelete(id: String, at: Long) {
    val _sql: String = "UPDATE routine SET deleted_at = ?, updated_at = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, at)
        _argIndex = 2
        _stmt.bindLong(_argIndex, at)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        // step() runs the UPDATE; no changed-row count is read, so an unknown id is ignored
        // without error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * visibleTo compares visibility only against the literal 'public'; any other string hides the
   * routine from users who neither own it nor reach it through a share. updated_at moves too,
   * which changes the routine's position in visibleTo's ordering.
   */
  public override suspend fun setVisibility(
    id: String,
    visibility: String,
    at: Long,
  ) {
    val _sql: String = "UPDATE routine SET visibility = ?, updated_at = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, visibility)
        _argIndex = 2
        _stmt.bindLong(_argIndex, at)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        // Executes the update; as in softDelete, a missing id changes nothing and reports nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes only shares that name this user for the routine. Rows whose user_id is NULL never
   * match the equality test, so group shares survive.
   */
  public override suspend fun unshareUser(routineId: String, userId: String) {
    val _sql: String = "DELETE FROM routine_share WHERE routine_id = ? AND user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, routineId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Mirror of unshareUser for group shares: rows with a NULL group_id never match, so direct user
   * shares stay.
   */
  public override suspend fun unshareGroup(routineId: String, groupId: String) {
    val _sql: String = "DELETE FROM routine_share WHERE routine_id = ? AND group_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, routineId)
        _argIndex = 2
        _stmt.bindText(_argIndex, groupId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row for the user and routine pair; removing a favorite that does not exist
   * changes nothing.
   */
  public override suspend fun removeFavorite(userId: String, routineId: String) {
    val _sql: String = "DELETE FROM routine_favorite WHERE user_id = ? AND routine_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, routineId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The list is empty because every entity field shown above is bound and read directly as text,
   * integer or real, so no type converters are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
