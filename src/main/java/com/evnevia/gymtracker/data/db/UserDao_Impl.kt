/*
 * Implements UserDao on a Room database by pairing fixed SQL strings with code that binds entity
 * fields into statement parameters and reads result columns back into entity objects. Writes go
 * through insert and update adapters built once in init and run through performSuspending on a
 * read-write connection inside a transaction, while one-shot reads run read-only without a
 * transaction. Four lookups instead return a Flow from createFlow, which reruns the query whenever
 * one of the named tables changes. Every method that prepares its own statement closes it in a
 * finally block, and all of them share the single database handle passed to the constructor.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Serves every UserDao operation straight from the given RoomDatabase; no method keeps results
 * between calls, so each call sees the current table contents.
 */
@Suppress("UNCHECKED_CAST", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "LOCAL_VARIABLE_EMPTY_LOOP")
internal class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  /**
   * Shared handle used by every write, every read and every createFlow, which also uses it to
   * learn when the watched tables change.
   */
  private val __db: RoomDatabase

  /**
   * Adds users with INSERT OR IGNORE, so a row that conflicts with an existing key is skipped
   * without error and the stored row keeps its old values; changing an existing user has to go
   * through update instead.
   */
  private val __insertAdapterOfUserEntity: EntityInsertAdapter<UserEntity>

  /**
   * Group rows also use INSERT OR IGNORE, so inserting a group whose key already exists leaves the
   * stored name unchanged.
   */
  private val __insertAdapterOfUserGroupEntity: EntityInsertAdapter<UserGroupEntity>

  /**
   * Membership rows use INSERT OR IGNORE, so a conflicting user and group pair is skipped rather
   * than failing the whole batch.
   */
  private val __insertAdapterOfUserGroupMemberEntity: EntityInsertAdapter<UserGroupMemberEntity>

  /**
   * Gym centers use INSERT OR REPLACE: SQLite deletes the conflicting row and inserts the new one,
   * so calling upsertCenter again with the same id refreshes every column, updated_at included.
   */
  private val __insertAdapterOfGymCenterEntity: EntityInsertAdapter<GymCenterEntity>

  /**
   * Links also use INSERT OR REPLACE, so linking again with a conflicting key replaces the old row
   * and its linked_at value instead of being ignored.
   */
  private val __insertAdapterOfUserGymCenterEntity: EntityInsertAdapter<UserGymCenterEntity>

  /**
   * Option rows use INSERT OR IGNORE, so adding a conflicting kind and value pair twice leaves a
   * single row.
   */
  private val __insertAdapterOfGymOptionEntity: EntityInsertAdapter<GymOptionEntity>

  /**
   * Body metric rows use INSERT OR IGNORE; a metric whose key already exists is dropped, so a
   * corrected reading needs a new key to be stored.
   */
  private val __insertAdapterOfBodyMetricEntity: EntityInsertAdapter<BodyMetricEntity>

  /**
   * Updates users with UPDATE OR ABORT, so a constraint violation stops the statement with an
   * error instead of skipping or replacing rows.
   */
  private val __updateAdapterOfUserEntity: EntityDeleteOrUpdateAdapter<UserEntity>
  /**
   * Each adapter pairs a SQL template with a bind function; parameter positions in bind are
   * 1-based and must follow the column list of the template, so adding or moving a column means
   * editing both together.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfUserEntity = object : EntityInsertAdapter<UserEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `user` (`id`,`email`,`first_name`,`last_name`,`birth_date`,`created_at`,`updated_at`,`sex`,`gym_chain`,`gym_center`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        // Positions 1 to 10 follow the column list of the INSERT exactly; shifting one index would
        // write a value into the wrong column without any error.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.email)
        statement.bindText(3, entity.firstName)
        statement.bindText(4, entity.lastName)
        // A null birth date must become SQL NULL via bindNull because bindLong takes only a
        // non-null Long; a missing date therefore stays NULL rather than turning into epoch day 0.
        val _tmpBirthDateEpochDay: Long? = entity.birthDateEpochDay
        if (_tmpBirthDateEpochDay == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpBirthDateEpochDay)
        }
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        statement.bindText(8, entity.sex)
        statement.bindText(9, entity.gymChain)
        statement.bindText(10, entity.gymCenter)
      }
    }
    this.__insertAdapterOfUserGroupEntity = object : EntityInsertAdapter<UserGroupEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `user_group` (`id`,`name`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserGroupEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
      }
    }
    this.__insertAdapterOfUserGroupMemberEntity = object :
        EntityInsertAdapter<UserGroupMemberEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `user_group_member` (`user_id`,`group_id`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserGroupMemberEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.groupId)
      }
    }
    this.__insertAdapterOfGymCenterEntity = object : EntityInsertAdapter<GymCenterEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `gym_center` (`id`,`city`,`chain`,`name`,`address`,`postal_code`,`province`,`lat`,`lon`,`url`,`schedule_json`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: GymCenterEntity) {
        // The center id is bound as an integer, unlike the user tables, whose ids are bound as
        // text.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.city)
        statement.bindText(3, entity.chain)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.address)
        statement.bindText(6, entity.postalCode)
        statement.bindText(7, entity.province)
        // Coordinates are optional, so each one is bound as NULL when absent rather than as 0.0,
        // which would be a real position.
        val _tmpLat: Double? = entity.lat
        if (_tmpLat == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpLat)
        }
        val _tmpLon: Double? = entity.lon
        if (_tmpLon == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpLon)
        }
        // The schedule is written as one text value exactly as given; nothing here parses or
        // checks the JSON.
        statement.bindText(10, entity.url)
        statement.bindText(11, entity.scheduleJson)
        statement.bindLong(12, entity.updatedAt)
      }
    }
    this.__insertAdapterOfUserGymCenterEntity = object :
        EntityInsertAdapter<UserGymCenterEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `user_gym_center` (`user_id`,`center_id`,`linked_at`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserGymCenterEntity) {
        // The link stores the user id as text and the center id as an integer, the same types the
        // join in observeCenter compares against gym_center.id.
        statement.bindText(1, entity.userId)
        statement.bindLong(2, entity.centerId)
        statement.bindLong(3, entity.linkedAt)
      }
    }
    this.__insertAdapterOfGymOptionEntity = object : EntityInsertAdapter<GymOptionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `gym_option` (`kind`,`value`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: GymOptionEntity) {
        statement.bindText(1, entity.kind)
        statement.bindText(2, entity.value)
      }
    }
    this.__insertAdapterOfBodyMetricEntity = object : EntityInsertAdapter<BodyMetricEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `user_body_metric` (`id`,`user_id`,`recorded_at`,`weight_kg`,`height_cm`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BodyMetricEntity) {
        // The metric row keeps its owner in user_id, which observeLatestWeight and
        // observeLatestHeight filter on.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.recordedAt)
        // Weight and height are each optional, so one row may carry only a weight, only a height,
        // or both; the latest-value queries depend on these NULLs.
        val _tmpWeightKg: Double? = entity.weightKg
        if (_tmpWeightKg == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpWeightKg)
        }
        val _tmpHeightCm: Int? = entity.heightCm
        if (_tmpHeightCm == null) {
          statement.bindNull(5)
        } else {
          // Height is widened from Int to Long because SQLite integers are bound as 64-bit values;
          // the reads narrow it back with toInt.
          statement.bindLong(5, _tmpHeightCm.toLong())
        }
      }
    }
    // Binds eleven parameters: positions 1 to 10 feed the SET list in template order and position
    // 11 feeds the WHERE clause.
    this.__updateAdapterOfUserEntity = object : EntityDeleteOrUpdateAdapter<UserEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `user` SET `id` = ?,`email` = ?,`first_name` = ?,`last_name` = ?,`birth_date` = ?,`created_at` = ?,`updated_at` = ?,`sex` = ?,`gym_chain` = ?,`gym_center` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.email)
        statement.bindText(3, entity.firstName)
        statement.bindText(4, entity.lastName)
        val _tmpBirthDateEpochDay: Long? = entity.birthDateEpochDay
        if (_tmpBirthDateEpochDay == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpBirthDateEpochDay)
        }
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        statement.bindText(8, entity.sex)
        statement.bindText(9, entity.gymChain)
        statement.bindText(10, entity.gymCenter)
        // Parameter 11 is the row key; because SET writes the same id back, update cannot rename a
        // user, and an entity whose id has no row changes nothing and raises no error.
        statement.bindText(11, entity.id)
      }
    }
  }

  /**
   * Runs read-write and in a transaction (the false and true arguments), so all items in the list
   * go in together and an exception thrown mid-batch rolls back the rows already written by this
   * call.
   */
  public override suspend fun insertUsers(items: List<UserEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfUserEntity.insert(_connection, items)
  }

  /**
   * Same transactional batch as insertUsers, applied to groups through the ignoring adapter.
   */
  public override suspend fun insertGroups(items: List<UserGroupEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserGroupEntity.insert(_connection, items)
  }

  /**
   * Adds all memberships in one transaction; conflicting pairs are skipped rather than aborting
   * the batch.
   */
  public override suspend fun insertGroupMembers(items: List<UserGroupMemberEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserGroupMemberEntity.insert(_connection, items)
  }

  /**
   * Single-row write through the replacing adapter, so calling it again with the same id
   * overwrites the stored center.
   */
  public override suspend fun upsertCenter(center: GymCenterEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGymCenterEntity.insert(_connection, center)
  }

  /**
   * Writes one link through the replacing adapter; unlinkCenter is the way to remove a user's
   * links.
   */
  public override suspend fun linkCenter(link: UserGymCenterEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserGymCenterEntity.insert(_connection, link)
  }

  /**
   * Stores one option; a conflicting pair is skipped, so this can be called repeatedly without
   * error.
   */
  public override suspend fun insertGymOption(option: GymOptionEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGymOptionEntity.insert(_connection, option)
  }

  /**
   * Stores one reading; the watching Flows on user_body_metric rerun after this write.
   */
  public override suspend fun insertMetric(metric: BodyMetricEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBodyMetricEntity.insert(_connection, metric)
  }

  /**
   * handle runs the UPDATE for this one entity inside a read-write transaction; the count of
   * affected rows is not returned to the caller.
   */
  public override suspend fun update(user: UserEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __updateAdapterOfUserEntity.handle(_connection, user)
  }

  /**
   * Returns the user_id of each membership row for the group, read by column position 0 since the
   * query selects only that column; no ORDER BY, so the order is whatever SQLite yields, and an
   * unknown group gives an empty list.
   */
  public override suspend fun groupMembers(groupId: String): List<String> {
    val _sql: String = "SELECT user_id FROM user_group_member WHERE group_id = ?"
    // Reads run with isReadOnly true and no transaction, so a single SELECT here does not hold the
    // write lock.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        val _result: MutableList<String> = mutableListOf()
        // step returns true once per result row and false when rows run out, so the loop collects
        // every matching row.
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
   * Lists every user sorted by first_name under SQLite's default binary collation, which is case
   * sensitive: "Zoe" sorts before "adam" because uppercase letters have lower codes.
   */
  public override suspend fun allUsers(): List<UserEntity> {
    val _sql: String = "SELECT * FROM user ORDER BY first_name"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name rather than position, so the column order returned by SELECT *
        // does not matter; a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
        val _columnIndexOfBirthDateEpochDay: Int = getColumnIndexOrThrow(_stmt, "birth_date")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
        val _columnIndexOfGymChain: Int = getColumnIndexOrThrow(_stmt, "gym_chain")
        val _columnIndexOfGymCenter: Int = getColumnIndexOrThrow(_stmt, "gym_center")
        val _result: MutableList<UserEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpBirthDateEpochDay: Long?
          if (_stmt.isNull(_columnIndexOfBirthDateEpochDay)) {
            _tmpBirthDateEpochDay = null
          } else {
            _tmpBirthDateEpochDay = _stmt.getLong(_columnIndexOfBirthDateEpochDay)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSex: String
          _tmpSex = _stmt.getText(_columnIndexOfSex)
          val _tmpGymChain: String
          _tmpGymChain = _stmt.getText(_columnIndexOfGymChain)
          val _tmpGymCenter: String
          _tmpGymCenter = _stmt.getText(_columnIndexOfGymCenter)
          // Arguments are passed by position, so their order has to match the UserEntity
          // constructor parameters.
          _item = UserEntity(_tmpId,_tmpEmail,_tmpFirstName,_tmpLastName,_tmpBirthDateEpochDay,_tmpCreatedAt,_tmpUpdatedAt,_tmpSex,_tmpGymChain,_tmpGymCenter)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all groups sorted by name, with the same case-sensitive ordering as allUsers; an empty
   * table yields an empty list.
   */
  public override suspend fun allGroups(): List<UserGroupEntity> {
    val _sql: String = "SELECT * FROM user_group ORDER BY name"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _result: MutableList<UserGroupEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserGroupEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          _item = UserGroupEntity(_tmpId,_tmpName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun byEmail(email: String): UserEntity? {
    val _sql: String = "SELECT * FROM user WHERE lower(email) = lower(?) LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, email)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
        val _columnIndexOfBirthDateEpochDay: Int = getColumnIndexOrThrow(_stmt, "birth_date")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
        val _columnIndexOfGymChain: Int = getColumnIndexOrThrow(_stmt, "gym_chain")
        val _columnIndexOfGymCenter: Int = getColumnIndexOrThrow(_stmt, "gym_center")
        val _result: UserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpBirthDateEpochDay: Long?
          if (_stmt.isNull(_columnIndexOfBirthDateEpochDay)) {
            _tmpBirthDateEpochDay = null
          } else {
            _tmpBirthDateEpochDay = _stmt.getLong(_columnIndexOfBirthDateEpochDay)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSex: String
          _tmpSex = _stmt.getText(_columnIndexOfSex)
          val _tmpGymChain: String
          _tmpGymChain = _stmt.getText(_columnIndexOfGymChain)
          val _tmpGymCenter: String
          _tmpGymCenter = _stmt.getText(_columnIndexOfGymCenter)
          _result = UserEntity(_tmpId,_tmpEmail,_tmpFirstName,_tmpLastName,_tmpBirthDateEpochDay,_tmpCreatedAt,_tmpUpdatedAt,_tmpSex,_tmpGymChain,_tmpGymCenter)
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
   * Emits the user with this id, or null when none exists; the Flow reruns the query after any
   * write to the user table, including writes to other users' rows.
   */
  public override fun observe(id: String): Flow<UserEntity?> {
    val _sql: String = "SELECT * FROM user WHERE id = ?"
    // The false argument means the query runs outside a transaction; the table array is the full
    // set of names whose changes trigger a rerun.
    return createFlow(__db, false, arrayOf("user")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
        val _columnIndexOfBirthDateEpochDay: Int = getColumnIndexOrThrow(_stmt, "birth_date")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
        val _columnIndexOfGymChain: Int = getColumnIndexOrThrow(_stmt, "gym_chain")
        val _columnIndexOfGymCenter: Int = getColumnIndexOrThrow(_stmt, "gym_center")
        val _result: UserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpBirthDateEpochDay: Long?
          if (_stmt.isNull(_columnIndexOfBirthDateEpochDay)) {
            _tmpBirthDateEpochDay = null
          } else {
            _tmpBirthDateEpochDay = _stmt.getLong(_columnIndexOfBirthDateEpochDay)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSex: String
          _tmpSex = _stmt.getText(_columnIndexOfSex)
          val _tmpGymChain: String
          _tmpGymChain = _stmt.getText(_columnIndexOfGymChain)
          val _tmpGymCenter: String
          _tmpGymCenter = _stmt.getText(_columnIndexOfGymCenter)
          _result = UserEntity(_tmpId,_tmpEmail,_tmpFirstName,_tmpLastName,_tmpBirthDateEpochDay,_tmpCreatedAt,_tmpUpdatedAt,_tmpSex,_tmpGymChain,_tmpGymCenter)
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
   * Same query and mapping as observe, but runs once in a suspending read and returns the current
   * row or null.
   */
  public override suspend fun byId(id: String): UserEntity? {
    val _sql: String = "SELECT * FROM user WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
        val _columnIndexOfBirthDateEpochDay: Int = getColumnIndexOrThrow(_stmt, "birth_date")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
        val _columnIndexOfGymChain: Int = getColumnIndexOrThrow(_stmt, "gym_chain")
        val _columnIndexOfGymCenter: Int = getColumnIndexOrThrow(_stmt, "gym_center")
        val _result: UserEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpBirthDateEpochDay: Long?
          if (_stmt.isNull(_columnIndexOfBirthDateEpochDay)) {
            _tmpBirthDateEpochDay = null
          } else {
            _tmpBirthDateEpochDay = _stmt.getLong(_columnIndexOfBirthDateEpochDay)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSex: String
          _tmpSex = _stmt.getText(_columnIndexOfSex)
          val _tmpGymChain: String
          _tmpGymChain = _stmt.getText(_columnIndexOfGymChain)
          val _tmpGymCenter: String
          _tmpGymCenter = _stmt.getText(_columnIndexOfGymCenter)
          _result = UserEntity(_tmpId,_tmpEmail,_tmpFirstName,_tmpLastName,_tmpBirthDateEpochDay,_tmpCreatedAt,_tmpUpdatedAt,_tmpSex,_tmpGymChain,_tmpGymCenter)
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
   * Emits the center joined to the user's link row; both tables are watched, so relinking,
   * unlinking or editing a center reruns the query, and with several link rows only the first
   * returned row is used, in no set order.
   */
  public override fun observeCenter(userId: String): Flow<GymCenterEntity?> {
    val _sql: String =
        "SELECT c.* FROM gym_center c JOIN user_gym_center l ON l.center_id = c.id WHERE l.user_id = ?"
    // Listing both join tables matters: with only gym_center, an unlink would leave the Flow
    // showing a stale center.
    return createFlow(__db, false, arrayOf("gym_center", "user_gym_center")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Names resolve against c.* only, so every index points at a gym_center column and none at
        // the link table.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfChain: Int = getColumnIndexOrThrow(_stmt, "chain")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfPostalCode: Int = getColumnIndexOrThrow(_stmt, "postal_code")
        val _columnIndexOfProvince: Int = getColumnIndexOrThrow(_stmt, "province")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "lon")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfScheduleJson: Int = getColumnIndexOrThrow(_stmt, "schedule_json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: GymCenterEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpChain: String
          _tmpChain = _stmt.getText(_columnIndexOfChain)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpPostalCode: String
          _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
          val _tmpProvince: String
          _tmpProvince = _stmt.getText(_columnIndexOfProvince)
          val _tmpLat: Double?
          if (_stmt.isNull(_columnIndexOfLat)) {
            _tmpLat = null
          } else {
            _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          }
          val _tmpLon: Double?
          if (_stmt.isNull(_columnIndexOfLon)) {
            _tmpLon = null
          } else {
            _tmpLon = _stmt.getDouble(_columnIndexOfLon)
          }
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpScheduleJson: String
          _tmpScheduleJson = _stmt.getText(_columnIndexOfScheduleJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Twelve values passed in GymCenterEntity constructor order, the same order the insert
          // adapter binds.
          _result = GymCenterEntity(_tmpId,_tmpCity,_tmpChain,_tmpName,_tmpAddress,_tmpPostalCode,_tmpProvince,_tmpLat,_tmpLon,_tmpUrl,_tmpScheduleJson,_tmpUpdatedAt)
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
   * One-shot form of observeCenter: same join, returns the first joined center or null when the
   * user has no link.
   */
  public override suspend fun linkedCenter(userId: String): GymCenterEntity? {
    val _sql: String =
        "SELECT c.* FROM gym_center c JOIN user_gym_center l ON l.center_id = c.id WHERE l.user_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfChain: Int = getColumnIndexOrThrow(_stmt, "chain")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfPostalCode: Int = getColumnIndexOrThrow(_stmt, "postal_code")
        val _columnIndexOfProvince: Int = getColumnIndexOrThrow(_stmt, "province")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "lon")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfScheduleJson: Int = getColumnIndexOrThrow(_stmt, "schedule_json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: GymCenterEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCity: String
          _tmpCity = _stmt.getText(_columnIndexOfCity)
          val _tmpChain: String
          _tmpChain = _stmt.getText(_columnIndexOfChain)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpPostalCode: String
          _tmpPostalCode = _stmt.getText(_columnIndexOfPostalCode)
          val _tmpProvince: String
          _tmpProvince = _stmt.getText(_columnIndexOfProvince)
          val _tmpLat: Double?
          if (_stmt.isNull(_columnIndexOfLat)) {
            _tmpLat = null
          } else {
            _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          }
          val _tmpLon: Double?
          if (_stmt.isNull(_columnIndexOfLon)) {
            _tmpLon = null
          } else {
            _tmpLon = _stmt.getDouble(_columnIndexOfLon)
          }
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpScheduleJson: String
          _tmpScheduleJson = _stmt.getText(_columnIndexOfScheduleJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = GymCenterEntity(_tmpId,_tmpCity,_tmpChain,_tmpName,_tmpAddress,_tmpPostalCode,_tmpProvince,_tmpLat,_tmpLon,_tmpUrl,_tmpScheduleJson,_tmpUpdatedAt)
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
   * Returns the values stored for one kind, sorted by value; an unknown kind gives an empty list.
   */
  public override suspend fun gymOptions(kind: String): List<String> {
    val _sql: String = "SELECT value FROM gym_option WHERE kind = ? ORDER BY value"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, kind)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Only value is selected, so it sits at column position 0.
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
   * Picks the newest row with a non-null weight: with rows (recorded_at 100, weight 80, no height)
   * and (recorded_at 200, no weight, height 180), it emits the row at 100 even though the row at
   * 200 is newer.
   */
  public override fun observeLatestWeight(userId: String): Flow<BodyMetricEntity?> {
    val _sql: String =
        "SELECT * FROM user_body_metric WHERE user_id = ? AND weight_kg IS NOT NULL ORDER BY recorded_at DESC LIMIT 1"
    // Watches user_body_metric only; any insert to that table, for any user, reruns the query.
    return createFlow(__db, false, arrayOf("user_body_metric")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recorded_at")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weight_kg")
        val _columnIndexOfHeightCm: Int = getColumnIndexOrThrow(_stmt, "height_cm")
        val _result: BodyMetricEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRecordedAt: Long
          _tmpRecordedAt = _stmt.getLong(_columnIndexOfRecordedAt)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpHeightCm: Int?
          if (_stmt.isNull(_columnIndexOfHeightCm)) {
            _tmpHeightCm = null
          } else {
            // Height is read as a 64-bit integer and narrowed with toInt, which keeps the low 32
            // bits of the stored value.
            _tmpHeightCm = _stmt.getLong(_columnIndexOfHeightCm).toInt()
          }
          _result = BodyMetricEntity(_tmpId,_tmpUserId,_tmpRecordedAt,_tmpWeightKg,_tmpHeightCm)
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
   * Mirror of observeLatestWeight filtered on height: with the same two rows it emits the row at
   * 200, since only that one has a height.
   */
  public override fun observeLatestHeight(userId: String): Flow<BodyMetricEntity?> {
    val _sql: String =
        "SELECT * FROM user_body_metric WHERE user_id = ? AND height_cm IS NOT NULL ORDER BY recorded_at DESC LIMIT 1"
    // Rows are picked on recorded_at alone, so two readings with the same timestamp have no set
    // order between them.
    return createFlow(__db, false, arrayOf("user_body_metric")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recorded_at")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weight_kg")
        val _columnIndexOfHeightCm: Int = getColumnIndexOrThrow(_stmt, "height_cm")
        val _result: BodyMetricEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRecordedAt: Long
          _tmpRecordedAt = _stmt.getLong(_columnIndexOfRecordedAt)
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpHeightCm: Int?
          if (_stmt.isNull(_columnIndexOfHeightCm)) {
            _tmpHeightCm = null
          } else {
            _tmpHeightCm = _stmt.getLong(_columnIndexOfHeightCm).toInt()
          }
          // The emitted row may also carry a weight, which need not be the user's latest weight.
          _result = BodyMetricEntity(_tmpId,_tmpUserId,_tmpRecordedAt,_tmpWeightKg,_tmpHeightCm)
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
   * Deletes every link row for the user inside a read-write transaction; a user with no links
   * deletes nothing and raises no error.
   */
  public override suspend fun unlinkCenter(userId: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM user_gym_center WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      // A single step runs the DELETE, which returns no rows, so nothing is read back.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Lists the type converter classes this DAO needs; it is empty because every column is bound and
   * read as text, integer or real with no conversion.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
