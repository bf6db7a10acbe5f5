package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `text_override`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class TextOverrideEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<TextOverrideEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `text_override` SET `key` = ?,`lang` = ?,`value` = ? WHERE `key` = ? AND `lang` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: TextOverrideEntity) {
    statement.bindText(1, entity.key)
    statement.bindText(2, entity.lang)
    statement.bindText(3, entity.value)
    statement.bindText(4, entity.key)
    statement.bindText(5, entity.lang)
  }
}
