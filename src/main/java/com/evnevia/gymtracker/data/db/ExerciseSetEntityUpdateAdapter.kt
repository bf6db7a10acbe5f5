/*
 * Rewrites every column of the exercise_set row that has the entity's id. bind fills SET
 * placeholders 1 to 8 in column order, then placeholder 9 for the WHERE clause.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

public class ExerciseSetEntityUpdateAdapter : EntityDeleteOrUpdateAdapter<ExerciseSetEntity>() {
  /**
   * The id is both set and matched with the same value, so the row keeps its key; if no row has
   * that id, nothing changes.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `exercise_set` SET `id` = ?,`workout_exercise_id` = ?,`order_index` = ?,`completed_at` = ?,`mark` = ?,`routine_set_id` = ?,`pending` = ?,`added_at` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseSetEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.workoutExerciseId)
    statement.bindLong(3, entity.orderIndex.toLong())
    val _tmpCompletedAt: Long? = entity.completedAt
    if (_tmpCompletedAt == null) {
      // A null completedAt is written as SQL NULL, which clears any stored time on update.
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
