/*
 * Turns one ExerciseSetEntity into a new exercise_set row. createQuery gives the INSERT with eight
 * placeholders, and bind fills them in the order of its column list, so the two must change
 * together.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class ExerciseSetEntityInsertAdapter : EntityInsertAdapter<ExerciseSetEntity>() {
  /**
   * OR ABORT makes a duplicate id or any other constraint failure stop this statement with an
   * error, rather than overwrite a stored set.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `exercise_set` (`id`,`workout_exercise_id`,`order_index`,`completed_at`,`mark`,`routine_set_id`,`pending`,`added_at`) VALUES (?,?,?,?,?,?,?,?)"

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
    // SQLite has no boolean type, so pending is stored as 1 or 0.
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
