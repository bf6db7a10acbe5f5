package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `exercise_type`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class ExerciseTypeEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<ExerciseTypeEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `exercise_type` SET `id` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseTypeEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.id)
  }
}
