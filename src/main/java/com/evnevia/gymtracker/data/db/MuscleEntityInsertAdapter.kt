package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `muscle`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class MuscleEntityInsertAdapter : EntityInsertAdapter<MuscleEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `muscle` (`id`,`body_part_id`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: MuscleEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.bodyPartId)
  }
}
