package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `user_machine`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class UserMachineEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<UserMachineEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `user_machine` SET `user_id` = ?,`machine_id` = ?,`is_favorite` = ?,`is_available` = ?,`notes` = ?,`weight_step` = ?,`weight_step_limit` = ?,`weight_step2` = ?,`weight_unit` = ?,`weights_confirmed` = ? WHERE `user_id` = ? AND `machine_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: UserMachineEntity) {
    statement.bindText(1, entity.userId)
    statement.bindText(2, entity.machineId)
    val _tmp: Int = if (entity.isFavorite) 1 else 0
    statement.bindLong(3, _tmp.toLong())
    val _tmp_1: Int = if (entity.isAvailable) 1 else 0
    statement.bindLong(4, _tmp_1.toLong())
    statement.bindText(5, entity.notes)
    statement.bindDouble(6, entity.weightStep)
    statement.bindDouble(7, entity.weightStepLimit)
    statement.bindDouble(8, entity.weightStep2)
    statement.bindText(9, entity.weightUnit)
    val _tmp_2: Int = if (entity.weightsConfirmed) 1 else 0
    statement.bindLong(10, _tmp_2.toLong())
    statement.bindText(11, entity.userId)
    statement.bindText(12, entity.machineId)
  }
}
