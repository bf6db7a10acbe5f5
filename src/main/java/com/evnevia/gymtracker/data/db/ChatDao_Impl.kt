/*
 * Implements ChatDao on top of a Room database, with every call running through performSuspending
 * on the one shared __db. Writes of whole entities go through five insert adapters built once in
 * init; each adapter pairs an INSERT statement with a bind routine that copies entity fields into
 * numbered parameters. Queries and updates prepare their SQL on each call, bind arguments, step
 * through result rows and rebuild entities column by column. Closing ratings follow a fixed cycle:
 * saveClosing stores the row, rateClosing records a rating and marks it unsent, unsentRatings
 * lists pending ones, and markRatingSent flips the flag only if the rating and reason still match.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class ChatDao_Impl(
  __db: RoomDatabase,
) : ChatDao {
  /**
   * The one database handle used by every method; each query, update and insert passes it to
   * performSuspending, which supplies the connection the statement runs on.
   */
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR REPLACE, so saving a closing message whose key already exists overwrites the
   * whole row, including any rating columns, with the values held by the new entity.
   */
  private val __insertAdapterOfClosingMessageEntity: EntityInsertAdapter<ClosingMessageEntity>

  /**
   * Also INSERT OR REPLACE, which lets upsertRestTimes overwrite the stored seconds for a row that
   * already exists instead of failing.
   */
  private val __insertAdapterOfRestTimeEntity: EntityInsertAdapter<RestTimeEntity>

  /**
   * Uses INSERT OR ABORT, so inserting a conversation whose key already exists fails with a
   * constraint error instead of replacing it.
   */
  private val __insertAdapterOfChatConversationEntity: EntityInsertAdapter<ChatConversationEntity>

  /**
   * INSERT OR ABORT as well, so a message can be inserted only once; inserting a duplicate key
   * throws rather than overwriting the stored message.
   */
  private val __insertAdapterOfChatMessageEntity: EntityInsertAdapter<ChatMessageEntity>

  /**
   * INSERT OR REPLACE, so writing a draft again with the same key replaces the earlier draft row.
   */
  private val __insertAdapterOfChatRoutineDraftEntity: EntityInsertAdapter<ChatRoutineDraftEntity>

  init {
    this.__db = __db
    // Parameter numbers in bind are 1-based and must follow the column order written in the INSERT
    // text; reordering either one alone would write values into the wrong columns.
    this.__insertAdapterOfClosingMessageEntity = object : EntityInsertAdapter<ClosingMessageEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `closing_message` (`workout_id`,`good`,`progress`,`curiosity`,`cheer`,`rest`,`created_at`,`closing_id`,`rating`,`rating_reason`,`rated_at`,`rating_sent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClosingMessageEntity) {
        statement.bindText(1, entity.workoutId)
        statement.bindText(2, entity.good)
        // Nullable fields are checked first and bound as SQL NULL when absent; closingOf and
        // unsentRatings read them back as null through their isNull checks.
        val _tmpProgress: String? = entity.progress
        if (_tmpProgress == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpProgress)
        }
        statement.bindText(4, entity.curiosity)
        statement.bindText(5, entity.cheer)
        statement.bindText(6, entity.rest)
        statement.bindLong(7, entity.createdAt)
        // A null closingId is stored as NULL, and unsentRatings requires closing_id IS NOT NULL,
        // so such a row never appears in that list even after it is rated.
        val _tmpClosingId: Long? = entity.closingId
        if (_tmpClosingId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpClosingId)
        }
        val _tmpRating: String? = entity.rating
        if (_tmpRating == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpRating)
        }
        val _tmpRatingReason: String? = entity.ratingReason
        if (_tmpRatingReason == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRatingReason)
        }
        val _tmpRatedAt: Long? = entity.ratedAt
        if (_tmpRatedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpRatedAt)
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; unsentRatings and
        // markRatingSent compare this column against those two integers.
        val _tmp: Int = if (entity.ratingSent) 1 else 0
        statement.bindLong(12, _tmp.toLong())
      }
    }
    this.__insertAdapterOfRestTimeEntity = object : EntityInsertAdapter<RestTimeEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `rest_time` (`user_id`,`exercise_code`,`seconds`,`why`,`updated_at`) VALUES (?,?,?,?,?)"

      // The Int seconds value is widened to Long for binding; restSeconds narrows it back with
      // toInt when reading.
      protected override fun bind(statement: SQLiteStatement, entity: RestTimeEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.exerciseCode)
        statement.bindLong(3, entity.seconds.toLong())
        statement.bindText(4, entity.why)
        statement.bindLong(5, entity.updatedAt)
      }
    }
    this.__insertAdapterOfChatConversationEntity = object : EntityInsertAdapter<ChatConversationEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `chat_conversation` (`id`,`user_id`,`started_at`,`updated_at`,`title`,`pinned`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ChatConversationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindLong(3, entity.startedAt)
        statement.bindLong(4, entity.updatedAt)
        statement.bindText(5, entity.title)
        // pinned is stored as 1 or 0, which is what lets conversations sort pinned rows first with
        // ORDER BY pinned DESC.
        val _tmp: Int = if (entity.pinned) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    this.__insertAdapterOfChatMessageEntity = object : EntityInsertAdapter<ChatMessageEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `chat_message` (`id`,`conversation_id`,`ts`,`role`,`body`,`guard`,`model`,`ms`,`error`,`tel`,`tel_label`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.conversationId)
        statement.bindLong(3, entity.ts)
        statement.bindText(4, entity.role)
        statement.bindText(5, entity.body)
        statement.bindText(6, entity.guard)
        statement.bindText(7, entity.model)
        statement.bindLong(8, entity.ms)
        // error is stored as 1 or 0 and read back as true for any nonzero value in messages.
        val _tmp: Int = if (entity.error) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmpTel: String? = entity.tel
        if (_tmpTel == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpTel)
        }
        val _tmpTelLabel: String? = entity.telLabel
        if (_tmpTelLabel == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpTelLabel)
        }
      }
    }
    this.__insertAdapterOfChatRoutineDraftEntity = object : EntityInsertAdapter<ChatRoutineDraftEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_routine_draft` (`id`,`message_id`,`json_exercises`,`state`,`routine_id`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ChatRoutineDraftEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.messageId)
        statement.bindText(3, entity.jsonExercises)
        statement.bindText(4, entity.state)
        // A null routineId is stored as NULL; setDraft can later fill it in or clear it again.
        val _tmpRoutineId: String? = entity.routineId
        if (_tmpRoutineId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpRoutineId)
        }
      }
    }
  }

  /**
   * Runs the insert as a write inside a transaction; because of OR REPLACE, calling this twice for
   * the same key leaves only the second entity's values.
   */
  public override suspend fun saveClosing(c: ClosingMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClosingMessageEntity.insert(_connection, c)
  }

  /**
   * The list overload executes the bound insert once per item inside the single transaction opened
   * here; an empty list writes nothing, and an exception part way through leaves the transaction
   * uncommitted.
   */
  public override suspend fun upsertRestTimes(items: List<RestTimeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRestTimeEntity.insert(_connection, items)
  }

  /**
   * Because the adapter uses OR ABORT, this throws when the conversation key already exists; it is
   * not an upsert.
   */
  public override suspend fun insertConversation(c: ChatConversationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChatConversationEntity.insert(_connection, c)
  }

  /**
   * Fails the same way on a duplicate message key; the conversation's updated_at is not changed
   * here, and touch is a separate call.
   */
  public override suspend fun insertMessage(m: ChatMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChatMessageEntity.insert(_connection, m)
  }

  /**
   * Inserts or replaces the draft; to change only state and routine id on an existing draft,
   * setDraft updates those two columns without rewriting the rest.
   */
  public override suspend fun upsertDraft(d: ChatRoutineDraftEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChatRoutineDraftEntity.insert(_connection, d)
  }

  /**
   * Returns the closing message stored for a workout, or null when there is none; it is a
   * read-only query with no transaction.
   */
  public override suspend fun closingOf(workoutId: String): ClosingMessageEntity? {
    val _sql: String = "SELECT * FROM closing_message WHERE workout_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement whether mapping succeeds or throws, so no
      // statement is left open on the connection.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
        // SELECT * gives columns in table order, so each index is looked up by name once before
        // stepping; a missing column throws here before any row is read.
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workout_id")
        val _columnIndexOfGood: Int = getColumnIndexOrThrow(_stmt, "good")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfCuriosity: Int = getColumnIndexOrThrow(_stmt, "curiosity")
        val _columnIndexOfCheer: Int = getColumnIndexOrThrow(_stmt, "cheer")
        val _columnIndexOfRest: Int = getColumnIndexOrThrow(_stmt, "rest")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfClosingId: Int = getColumnIndexOrThrow(_stmt, "closing_id")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfRatingReason: Int = getColumnIndexOrThrow(_stmt, "rating_reason")
        val _columnIndexOfRatedAt: Int = getColumnIndexOrThrow(_stmt, "rated_at")
        val _columnIndexOfRatingSent: Int = getColumnIndexOrThrow(_stmt, "rating_sent")
        val _result: ClosingMessageEntity?
        if (_stmt.step()) {
          val _tmpWorkoutId: String
          // Non-null fields are read without an isNull check, so they depend on those columns
          // never holding NULL.
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpGood: String
          _tmpGood = _stmt.getText(_columnIndexOfGood)
          val _tmpProgress: String?
          if (_stmt.isNull(_columnIndexOfProgress)) {
            _tmpProgress = null
          } else {
            _tmpProgress = _stmt.getText(_columnIndexOfProgress)
          }
          val _tmpCuriosity: String
          _tmpCuriosity = _stmt.getText(_columnIndexOfCuriosity)
          val _tmpCheer: String
          _tmpCheer = _stmt.getText(_columnIndexOfCheer)
          val _tmpRest: String
          _tmpRest = _stmt.getText(_columnIndexOfRest)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpClosingId: Long?
          if (_stmt.isNull(_columnIndexOfClosingId)) {
            _tmpClosingId = null
          } else {
            _tmpClosingId = _stmt.getLong(_columnIndexOfClosingId)
          }
          val _tmpRating: String?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getText(_columnIndexOfRating)
          }
          val _tmpRatingReason: String?
          if (_stmt.isNull(_columnIndexOfRatingReason)) {
            _tmpRatingReason = null
          } else {
            _tmpRatingReason = _stmt.getText(_columnIndexOfRatingReason)
          }
          val _tmpRatedAt: Long?
          if (_stmt.isNull(_columnIndexOfRatedAt)) {
            _tmpRatedAt = null
          } else {
            _tmpRatedAt = _stmt.getLong(_columnIndexOfRatedAt)
          }
          val _tmp: Int
          // Any nonzero stored value maps to true; for example 1 gives true and 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfRatingSent).toInt()
          val _tmpRatingSent: Boolean
          _tmpRatingSent = _tmp != 0
          _result = ClosingMessageEntity(_tmpWorkoutId,_tmpGood,_tmpProgress,_tmpCuriosity,_tmpCheer,_tmpRest,_tmpCreatedAt,_tmpClosingId,_tmpRating,_tmpRatingReason,_tmpRatedAt,_tmpRatingSent)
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
   * Lists rated closings that have a closing id but have not been sent, oldest rating first; with
   * rows rated at 300, 100 and 200 the order is 100, 200, 300, and no matches gives an empty list.
   */
  public override suspend fun unsentRatings(): List<ClosingMessageEntity> {
    val _sql: String = "SELECT * FROM closing_message WHERE closing_id IS NOT NULL AND rating IS NOT NULL AND rating_sent = 0 ORDER BY rated_at"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workout_id")
        val _columnIndexOfGood: Int = getColumnIndexOrThrow(_stmt, "good")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfCuriosity: Int = getColumnIndexOrThrow(_stmt, "curiosity")
        val _columnIndexOfCheer: Int = getColumnIndexOrThrow(_stmt, "cheer")
        val _columnIndexOfRest: Int = getColumnIndexOrThrow(_stmt, "rest")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfClosingId: Int = getColumnIndexOrThrow(_stmt, "closing_id")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfRatingReason: Int = getColumnIndexOrThrow(_stmt, "rating_reason")
        val _columnIndexOfRatedAt: Int = getColumnIndexOrThrow(_stmt, "rated_at")
        val _columnIndexOfRatingSent: Int = getColumnIndexOrThrow(_stmt, "rating_sent")
        val _result: MutableList<ClosingMessageEntity> = mutableListOf()
        // step returns false once the rows run out, so every matching row is mapped and appended
        // in query order.
        while (_stmt.step()) {
          val _item: ClosingMessageEntity
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpGood: String
          _tmpGood = _stmt.getText(_columnIndexOfGood)
          val _tmpProgress: String?
          if (_stmt.isNull(_columnIndexOfProgress)) {
            _tmpProgress = null
          } else {
            _tmpProgress = _stmt.getText(_columnIndexOfProgress)
          }
          val _tmpCuriosity: String
          _tmpCuriosity = _stmt.getText(_columnIndexOfCuriosity)
          val _tmpCheer: String
          _tmpCheer = _stmt.getText(_columnIndexOfCheer)
          val _tmpRest: String
          _tmpRest = _stmt.getText(_columnIndexOfRest)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpClosingId: Long?
          if (_stmt.isNull(_columnIndexOfClosingId)) {
            _tmpClosingId = null
          } else {
            _tmpClosingId = _stmt.getLong(_columnIndexOfClosingId)
          }
          val _tmpRating: String?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getText(_columnIndexOfRating)
          }
          val _tmpRatingReason: String?
          if (_stmt.isNull(_columnIndexOfRatingReason)) {
            _tmpRatingReason = null
          } else {
            _tmpRatingReason = _stmt.getText(_columnIndexOfRatingReason)
          }
          val _tmpRatedAt: Long?
          if (_stmt.isNull(_columnIndexOfRatedAt)) {
            _tmpRatedAt = null
          } else {
            _tmpRatedAt = _stmt.getLong(_columnIndexOfRatedAt)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRatingSent).toInt()
          val _tmpRatingSent: Boolean
          _tmpRatingSent = _tmp != 0
          _item =
              ClosingMessageEntity(_tmpWorkoutId,_tmpGood,_tmpProgress,_tmpCuriosity,_tmpCheer,_tmpRest,_tmpCreatedAt,_tmpClosingId,_tmpRating,_tmpRatingReason,_tmpRatedAt,_tmpRatingSent)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the stored rest seconds for one user and exercise code, or null when no row matches.
   */
  public override suspend fun restSeconds(userId: String, code: String): Int? {
    val _sql: String = "SELECT seconds FROM rest_time WHERE user_id = ? AND exercise_code = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, code)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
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
   * Orders pinned conversations first and then by most recent update; for A pinned at 5, B
   * unpinned at 9 and C pinned at 7, the result is C, A, B.
   */
  public override suspend fun conversations(userId: String): List<ChatConversationEntity> {
    val _sql: String = "SELECT * FROM chat_conversation WHERE user_id = ? ORDER BY pinned DESC, updated_at DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPinned: Int = getColumnIndexOrThrow(_stmt, "pinned")
        val _result: MutableList<ChatConversationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatConversationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPinned).toInt()
          val _tmpPinned: Boolean
          _tmpPinned = _tmp != 0
          _item =
              ChatConversationEntity(_tmpId,_tmpUserId,_tmpStartedAt,_tmpUpdatedAt,_tmpTitle,_tmpPinned)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches one conversation by id, or null when it does not exist; only the first row is mapped.
   */
  public override suspend fun conversation(id: String): ChatConversationEntity? {
    val _sql: String = "SELECT * FROM chat_conversation WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPinned: Int = getColumnIndexOrThrow(_stmt, "pinned")
        val _result: ChatConversationEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPinned).toInt()
          val _tmpPinned: Boolean
          _tmpPinned = _tmp != 0
          _result =
              ChatConversationEntity(_tmpId,_tmpUserId,_tmpStartedAt,_tmpUpdatedAt,_tmpTitle,_tmpPinned)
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
   * Matches the text against conversation titles or any message body of the user's conversations,
   * newest update first; unlike conversations, pinned rows get no priority here.
   */
  public override suspend fun search(userId: String, q: String): List<ChatConversationEntity> {
    // LEFT JOIN keeps conversations that have no messages so they can still match by title;
    // DISTINCT collapses the duplicates that appear when several messages in one conversation
    // match. An empty q becomes '%%', which matches every non-null title.
    val _sql: String =
        "SELECT DISTINCT c.* FROM chat_conversation c LEFT JOIN chat_message m ON m.conversation_id = c.id WHERE c.user_id = ? AND (c.title LIKE '%' || ? || '%' OR m.body LIKE '%' || ? || '%') ORDER BY c.updated_at DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        // q appears in two placeholders, one for the title test and one for the body test, so it
        // is bound at both index 2 and index 3; any % or _ inside q keeps its LIKE meaning.
        _stmt.bindText(_argIndex, q)
        _argIndex = 3
        _stmt.bindText(_argIndex, q)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPinned: Int = getColumnIndexOrThrow(_stmt, "pinned")
        val _result: MutableList<ChatConversationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatConversationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPinned).toInt()
          val _tmpPinned: Boolean
          _tmpPinned = _tmp != 0
          _item =
              ChatConversationEntity(_tmpId,_tmpUserId,_tmpStartedAt,_tmpUpdatedAt,_tmpTitle,_tmpPinned)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a conversation's messages by ascending ts; rows with equal ts are ordered by role text
   * descending, so with roles 'b' and 'a' at the same ts, 'b' comes first.
   */
  public override suspend fun messages(id: String): List<ChatMessageEntity> {
    val _sql: String = "SELECT * FROM chat_message WHERE conversation_id = ? ORDER BY ts, role DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversation_id")
        val _columnIndexOfTs: Int = getColumnIndexOrThrow(_stmt, "ts")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfGuard: Int = getColumnIndexOrThrow(_stmt, "guard")
        val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
        val _columnIndexOfMs: Int = getColumnIndexOrThrow(_stmt, "ms")
        val _columnIndexOfError: Int = getColumnIndexOrThrow(_stmt, "error")
        val _columnIndexOfTel: Int = getColumnIndexOrThrow(_stmt, "tel")
        val _columnIndexOfTelLabel: Int = getColumnIndexOrThrow(_stmt, "tel_label")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpConversationId: String
          _tmpConversationId = _stmt.getText(_columnIndexOfConversationId)
          val _tmpTs: Long
          _tmpTs = _stmt.getLong(_columnIndexOfTs)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpGuard: String
          _tmpGuard = _stmt.getText(_columnIndexOfGuard)
          val _tmpModel: String
          _tmpModel = _stmt.getText(_columnIndexOfModel)
          val _tmpMs: Long
          _tmpMs = _stmt.getLong(_columnIndexOfMs)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfError).toInt()
          val _tmpError: Boolean
          _tmpError = _tmp != 0
          val _tmpTel: String?
          if (_stmt.isNull(_columnIndexOfTel)) {
            _tmpTel = null
          } else {
            _tmpTel = _stmt.getText(_columnIndexOfTel)
          }
          val _tmpTelLabel: String?
          if (_stmt.isNull(_columnIndexOfTelLabel)) {
            _tmpTelLabel = null
          } else {
            _tmpTelLabel = _stmt.getText(_columnIndexOfTelLabel)
          }
          _item =
              ChatMessageEntity(_tmpId,_tmpConversationId,_tmpTs,_tmpRole,_tmpBody,_tmpGuard,_tmpModel,_tmpMs,_tmpError,_tmpTel,_tmpTelLabel)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) always yields exactly one row, so step succeeds and the else branch returning 0 only
   * covers the case of no row at all.
   */
  public override suspend fun count(id: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM chat_message WHERE conversation_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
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
   * Collects drafts attached to any message of the given conversation through the subquery on
   * chat_message; the query has no ORDER BY, so the list order is whatever SQLite returns.
   */
  public override suspend fun draftsOf(id: String): List<ChatRoutineDraftEntity> {
    val _sql: String =
        "SELECT * FROM chat_routine_draft WHERE message_id IN (SELECT id FROM chat_message WHERE conversation_id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "message_id")
        val _columnIndexOfJsonExercises: Int = getColumnIndexOrThrow(_stmt, "json_exercises")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfRoutineId: Int = getColumnIndexOrThrow(_stmt, "routine_id")
        val _result: MutableList<ChatRoutineDraftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatRoutineDraftEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpJsonExercises: String
          _tmpJsonExercises = _stmt.getText(_columnIndexOfJsonExercises)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpRoutineId: String?
          if (_stmt.isNull(_columnIndexOfRoutineId)) {
            _tmpRoutineId = null
          } else {
            _tmpRoutineId = _stmt.getText(_columnIndexOfRoutineId)
          }
          _item =
              ChatRoutineDraftEntity(_tmpId,_tmpMessageId,_tmpJsonExercises,_tmpState,_tmpRoutineId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Stores a new rating, reason and time for a workout's closing and resets rating_sent to 0, so
   * even a changed rating that was already sent shows up again in unsentRatings.
   */
  public override suspend fun rateClosing(
    workoutId: String,
    rating: String,
    reason: String,
    at: Long,
  ) {
    val _sql: String =
        "UPDATE closing_message SET rating = ?, rating_reason = ?, rated_at = ?, rating_sent = 0 WHERE workout_id = ?"
    // A workout_id with no row updates nothing and raises no error, so rating before saveClosing
    // has no lasting effect.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, rating)
        _argIndex = 2
        _stmt.bindText(_argIndex, reason)
        _argIndex = 3
        _stmt.bindLong(_argIndex, at)
        _argIndex = 4
        _stmt.bindText(_argIndex, workoutId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks a rating as sent only if the stored rating and reason still equal the values given, so a
   * rating changed while a send was in progress stays unsent.
   */
  public override suspend fun markRatingSent(
    workoutId: String,
    rating: String,
    reason: String,
  ) {
    // COALESCE turns a NULL stored reason into '', so the caller passes "" for no reason. For
    // example, after a rating of x with reason "", a later rateClosing to y, and then
    // markRatingSent(w, x, "") matches no row and y stays pending.
    val _sql: String =
        "UPDATE closing_message SET rating_sent = 1 WHERE workout_id = ? AND rating = ? AND COALESCE(rating_reason, '') = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutId)
        _argIndex = 2
        _stmt.bindText(_argIndex, rating)
        _argIndex = 3
        _stmt.bindText(_argIndex, reason)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets updated_at, which is the sort key used by conversations and search; an unknown id changes
   * nothing.
   */
  public override suspend fun touch(id: String, t: Long) {
    val _sql: String = "UPDATE chat_conversation SET updated_at = ? WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, t)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Updates only the draft's state and routine id, leaving its message and exercises as they are.
   */
  public override suspend fun setDraft(
    id: String,
    state: String,
    routineId: String?,
  ) {
    val _sql: String = "UPDATE chat_routine_draft SET state = ?, routine_id = ? WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, state)
        _argIndex = 2
        // A null routineId binds SQL NULL, which clears any routine id stored earlier.
        if (routineId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, routineId)
        }
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pin(id: String, pinned: Boolean) {
    val _sql: String = "UPDATE chat_conversation SET pinned = ? WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Stored as 1 or 0 to match how the insert adapter writes pinned and how conversations
        // sorts it.
        val _tmp: Int = if (pinned) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the conversation row with this id; an unknown id deletes nothing.
   */
  public override suspend fun delete(id: String) {
    val _sql: String = "DELETE FROM chat_conversation WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every conversation row belonging to the user in one statement, inside a write
   * transaction.
   */
  public override suspend fun deleteAll(userId: String) {
    val _sql: String = "DELETE FROM chat_conversation WHERE user_id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getRequiredConverters returns an empty list because every field bound or read above is a
   * String, Long, Int or Boolean handled directly by the statement calls.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
