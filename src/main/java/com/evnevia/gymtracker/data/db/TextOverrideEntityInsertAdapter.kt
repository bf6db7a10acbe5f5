package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `text_override`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class TextOverrideEntityInsertAdapter : EntityInsertAdapter<TextOverrideEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `text_override` (`key`,`lang`,`value`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: TextOverrideEntity) {
    statement.bindText(1, entity.key)
    statement.bindText(2, entity.lang)
    statement.bindText(3, entity.value)
  }
}
