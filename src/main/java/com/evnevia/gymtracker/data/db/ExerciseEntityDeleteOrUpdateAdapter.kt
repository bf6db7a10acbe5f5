package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `exercise`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class ExerciseEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<ExerciseEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `exercise` SET `id` = ?,`code` = ?,`exercise_type_id` = ?,`machine_id` = ?,`custom_name` = ?,`is_active` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.code)
    statement.bindText(3, entity.exerciseTypeId)
    val _tmpMachineId: String? = entity.machineId
    if (_tmpMachineId == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpMachineId)
    }
    val _tmpCustomName: String? = entity.customName
    if (_tmpCustomName == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpCustomName)
    }
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(6, _tmp.toLong())
    statement.bindText(7, entity.id)
  }
}
