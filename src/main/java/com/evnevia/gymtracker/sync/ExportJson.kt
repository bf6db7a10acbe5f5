/*
 * Converts between the table-to-rows map produced by ExportBuilder and a JSONObject that holds one
 * JSONArray of row objects per table.
 */
package com.evnevia.gymtracker.sync

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** JSON (de)serialization for the per-user export payload. Pure org.json — no I/O. */
object ExportJson {

    @Throws(JSONException::class)
    fun toJson(tables: Map<String, List<Map<String, Any?>>>): JSONObject {
        val o = JSONObject()
        for ((table, rows) in tables) {
            val arr = JSONArray()
            for (row in rows) {
                val obj = JSONObject()
                // JSONObject.NULL is written instead of null because put with a null value removes
                // the key, which would drop the column from the row.
                for ((k, v) in row) obj.put(k, v ?: JSONObject.NULL)
                arr.put(obj)
            }
            o.put(table, arr)
        }
        return o
    }

    @Throws(JSONException::class)
    fun fromJson(json: JSONObject): Map<String, List<Map<String, Any?>>> {
        val result = LinkedHashMap<String, List<Map<String, Any?>>>()
        // Only tables listed in EXPORTED are read, so unknown keys are ignored, a missing table
        // yields an empty list and non-object array entries are skipped.
        for (table in ExportTables.EXPORTED) {
            val arr = json.optJSONArray(table) ?: JSONArray()
            result[table] = (0 until arr.length()).mapNotNull { i ->
                arr.optJSONObject(i)?.let { obj ->
                    obj.keys().asSequence().associateWith { k ->
                        obj.get(k).let { if (it == JSONObject.NULL) null else it }
                    }
                }
            }
        }
        return result
    }
}
