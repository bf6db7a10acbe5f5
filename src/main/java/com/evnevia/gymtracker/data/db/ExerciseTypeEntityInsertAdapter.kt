package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `exercise_type`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class ExerciseTypeEntityInsertAdapter : EntityInsertAdapter<ExerciseTypeEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `exercise_type` (`id`) VALUES (?)"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseTypeEntity) {
    statement.bindText(1, entity.id)
  }
}
