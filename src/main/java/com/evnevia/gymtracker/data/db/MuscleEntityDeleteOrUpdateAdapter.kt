package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `muscle`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class MuscleEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<MuscleEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `muscle` SET `id` = ?,`body_part_id` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: MuscleEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.bodyPartId)
    statement.bindText(3, entity.id)
  }
}
