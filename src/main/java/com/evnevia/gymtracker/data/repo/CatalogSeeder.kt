/*
 * Reads the bundled catalog.json asset and writes its reference data, retired-id lists, users and
 * one family group into Room. seed() parses the whole file first and then makes every write inside
 * a single withTransaction block: catalog DAO sections come first and user DAO calls come last.
 * The private JSONObject extensions do the array walking. list serves required sections, strings
 * serves optional id lists, and optStr serves nullable fields. A missing required key throws from
 * org.json inside the transaction, so Room rolls back that call's earlier writes.
 */
package com.evnevia.gymtracker.data.repo

import android.content.Context
import androidx.room.withTransaction
import com.evnevia.gymtracker.data.db.BodyPartEntity
import com.evnevia.gymtracker.data.db.ExerciseEntity
import com.evnevia.gymtracker.data.db.ExerciseMeasureEntity
import com.evnevia.gymtracker.data.db.ExerciseMuscleEntity
import com.evnevia.gymtracker.data.db.ExerciseTypeEntity
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.MachineEntity
import com.evnevia.gymtracker.data.db.MachineMuscleEntity
import com.evnevia.gymtracker.data.db.MeasureTypeEntity
import com.evnevia.gymtracker.data.db.MuscleEntity
import com.evnevia.gymtracker.data.db.UserEntity
import com.evnevia.gymtracker.data.db.UserGroupEntity
import com.evnevia.gymtracker.data.db.UserGroupMemberEntity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Id of the single group that seed creates, and every user from the catalog is added to it.
 */
const val FAMILY_GROUP_ID = "familia"

/**
 * Loads catalog.json from the APK assets and writes it to Room in a single transaction.
 */
class CatalogSeeder(private val context: Context, private val db: GymDatabase) {

    /**
     * The asset is read and parsed before the transaction opens, so an unreadable file or bad JSON
     * fails before any write happens.
     */
    suspend fun seed() {
        val text = context.assets.open("catalog.json").bufferedReader().use { it.readText() }
        val root = JSONObject(text)
        // The time is taken once, so every seeded user gets the same createdAt and updatedAt
        // values.
        val nowMs = System.currentTimeMillis()

        db.withTransaction {
            val dao = db.catalogDao()
            // Sections go in the order the JSON references run: body parts before muscles that
            // name a body_part_id, machines before machine_muscles, and exercises before their
            // muscles and measures.
            dao.upsertBodyParts(root.list("body_parts") { BodyPartEntity(it.getString("id")) })
            dao.upsertMuscles(root.list("muscles") {
                MuscleEntity(it.getString("id"), it.getString("body_part_id"))
            })
            dao.upsertExerciseTypes(root.list("exercise_types") { ExerciseTypeEntity(it.getString("id")) })
            dao.upsertMeasureTypes(root.list("measure_types") {
                MeasureTypeEntity(it.getString("id"), it.getString("dimension"), it.getString("default_unit"))
            })
            dao.upsertMachines(root.list("machines") {
                MachineEntity(
                    it.getString("id"), it.getString("exercise_type_id"), it.getString("primary_muscle_id"),
                    brand = it.optStr("brand"), series = it.optStr("series")
                )
            })
            dao.upsertMachineMuscles(root.list("machine_muscles") {
                MachineMuscleEntity(it.getString("machine_id"), it.getString("muscle_id"), it.getString("role"))
            })
            dao.upsertExercises(root.list("exercises") {
                ExerciseEntity(
                    it.getString("id"), it.getString("code"), it.getString("exercise_type_id"),
                    machineId = it.optStr("machine_id")
                )
            })
            dao.upsertExerciseMuscles(root.list("exercise_muscles") {
                ExerciseMuscleEntity(it.getString("exercise_id"), it.getString("muscle_id"), it.getString("role"))
            })
            dao.upsertExerciseMeasures(root.list("exercise_measures") {
                ExerciseMeasureEntity(
                    it.getString("exercise_id"), it.getString("measure_type_id"),
                    it.getInt("display_order"), it.getBoolean("is_required")
                )
            })
            // Retire the machines/exercises the catalog lists as retired, if any.
            root.strings("retired_machine_ids").let { if (it.isNotEmpty()) dao.retireMachines(it) }
            root.strings("retired_exercise_ids").let { if (it.isNotEmpty()) dao.retireExercises(it) }

            // Unlike brand or machine_id, sex uses plain optString, so a missing key gives an
            // empty string rather than null.
            val users = root.list("users") {
                UserEntity(
                    id = it.getString("id"),
                    email = it.getString("email"),
                    firstName = it.getString("first_name"),
                    lastName = it.getString("last_name"),
                    createdAt = nowMs,
                    updatedAt = nowMs,
                    sex = it.optString("sex")
                )
            }
            db.userDao().insertUsers(users)
            db.userDao().insertGroups(listOf(UserGroupEntity(FAMILY_GROUP_ID, "Familia")))
            // Each parsed user gets one membership row, so three users give three rows that all
            // carry FAMILY_GROUP_ID.
            db.userDao().insertGroupMembers(users.map { UserGroupMemberEntity(FAMILY_GROUP_ID, it.id) })
        }
    }

    /**
     * Both a JSON null and a missing or empty value become null, so "brand": "" and an absent
     * brand store the same value.
     */
    private fun JSONObject.optStr(key: String): String? =
        if (isNull(key)) null else optString(key).ifEmpty { null }

    /**
     * This is an optional section: a missing key or a non-array value gives an empty list instead
     * of throwing.
     */
    private fun JSONObject.strings(key: String): List<String> {
        val arr: JSONArray? = optJSONArray(key)
        return arr?.let { a -> List(a.length()) { i -> a.getString(i) } } ?: emptyList()
    }

    /**
     * This is a required section: getJSONArray throws when the key is missing or is not an array,
     * and every element must be a JSON object.
     */
    private fun <T> JSONObject.list(key: String, map: (JSONObject) -> T): List<T> {
        val arr = getJSONArray(key)
        return List(arr.length()) { map(arr.getJSONObject(it)) }
    }
}
