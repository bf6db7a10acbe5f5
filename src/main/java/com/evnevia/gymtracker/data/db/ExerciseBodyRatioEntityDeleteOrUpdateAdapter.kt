package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `exercise_body_ratio`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class ExerciseBodyRatioEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<ExerciseBodyRatioEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `exercise_body_ratio` SET `user_id` = ?,`exercise_id` = ?,`ratio` = ? WHERE `user_id` = ? AND `exercise_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseBodyRatioEntity) {
    statement.bindText(1, entity.userId)
    statement.bindText(2, entity.exerciseId)
    statement.bindDouble(3, entity.ratio)
    statement.bindText(4, entity.userId)
    statement.bindText(5, entity.exerciseId)
  }
}
