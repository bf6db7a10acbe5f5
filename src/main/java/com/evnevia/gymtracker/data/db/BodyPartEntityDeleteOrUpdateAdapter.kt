package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `body_part`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class BodyPartEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<BodyPartEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `body_part` SET `id` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: BodyPartEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.id)
  }
}
