package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `exercise_body_ratio`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class ExerciseBodyRatioEntityInsertAdapter : EntityInsertAdapter<ExerciseBodyRatioEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `exercise_body_ratio` (`user_id`,`exercise_id`,`ratio`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseBodyRatioEntity) {
    statement.bindText(1, entity.userId)
    statement.bindText(2, entity.exerciseId)
    statement.bindDouble(3, entity.ratio)
  }
}
