/*
 * Overwrites every column of the workout row whose id matches the WorkoutEntity. bind fills SET
 * placeholders 1 to 14 in column order, then placeholder 15 with the id for the WHERE clause.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

public class WorkoutEntityUpdateAdapter : EntityDeleteOrUpdateAdapter<WorkoutEntity>() {
  /**
   * id is set to the same value it is matched on, so the key never changes here. OR ABORT stops
   * the statement with an error on a constraint failure, and an id with no row updates nothing.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `workout` SET `id` = ?,`user_id` = ?,`started_at` = ?,`ended_at` = ?,`created_at` = ?,`updated_at` = ?,`awards` = ?,`routine_id` = ?,`kcal_estimate` = ?,`kcal_min` = ?,`kcal_max` = ?,`kcal_method` = ?,`kcal_device` = ?,`kcal_vpt` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.userId)
    statement.bindLong(3, entity.startedAt)
    // Setting endedAt back to null writes NULL, which clears a stored end time.
    val _tmpEndedAt: Long? = entity.endedAt
    if (_tmpEndedAt == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpEndedAt)
    }
    statement.bindLong(5, entity.createdAt)
    statement.bindLong(6, entity.updatedAt)
    statement.bindText(7, entity.awards)
    val _tmpRoutineId: String? = entity.routineId
    if (_tmpRoutineId == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpRoutineId)
    }
    // Each nullable kcal Int is widened with toLong. For example, kcalMax = 350 binds 350 at
    // placeholder 11, while a null kcalMax binds NULL there.
    val _tmpKcalEstimate: Int? = entity.kcalEstimate
    if (_tmpKcalEstimate == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpKcalEstimate.toLong())
    }
    val _tmpKcalMin: Int? = entity.kcalMin
    if (_tmpKcalMin == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpKcalMin.toLong())
    }
    val _tmpKcalMax: Int? = entity.kcalMax
    if (_tmpKcalMax == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpKcalMax.toLong())
    }
    val _tmpKcalMethod: String? = entity.kcalMethod
    if (_tmpKcalMethod == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpKcalMethod)
    }
    val _tmpKcalDevice: Int? = entity.kcalDevice
    if (_tmpKcalDevice == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpKcalDevice.toLong())
    }
    val _tmpKcalVpt: Int? = entity.kcalVpt
    if (_tmpKcalVpt == null) {
      statement.bindNull(14)
    } else {
      statement.bindLong(14, _tmpKcalVpt.toLong())
    }
    statement.bindText(15, entity.id)
  }
}
