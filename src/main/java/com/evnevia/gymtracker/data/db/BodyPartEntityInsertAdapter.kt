package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `body_part`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class BodyPartEntityInsertAdapter : EntityInsertAdapter<BodyPartEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `body_part` (`id`) VALUES (?)"

  protected override fun bind(statement: SQLiteStatement, entity: BodyPartEntity) {
    statement.bindText(1, entity.id)
  }
}
