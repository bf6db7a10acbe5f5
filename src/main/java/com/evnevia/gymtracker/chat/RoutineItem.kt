/*
 * Maps routine items to and from JSON objects and arrays, writing reps under "repeticiones" and
 * weight under "peso_kg".
 */
package com.evnevia.gymtracker.chat

import org.json.JSONArray
import org.json.JSONObject

/**
 * Un ejercicio de una rutina (machine_id, nombre, series, repeticiones, peso opcional).
 */
data class RoutineItem(
    val machineId: String,
    val name: String,
    val series: Int,
    val reps: Int,
    val weightKg: Double? = null
) {
    /**
     * peso_kg is omitted when weightKg is null, which fromJson reads back as null.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("machine_id", machineId)
        .put("name", name)
        .put("series", series)
        .put("repeticiones", reps)
        .also { if (weightKg != null) it.put("peso_kg", weightKg) }

    companion object {
        /**
         * machine_id and series are required and throw JSONException if absent. A missing name
         * becomes an empty string, and reps fall back from "repeticiones" to "reps" to 10.
         */
        fun fromJson(j: JSONObject) = RoutineItem(
            machineId = j.getString("machine_id"),
            name = j.optString("name"),
            series = j.getInt("series"),
            reps = j.optInt("repeticiones", j.optInt("reps", 10)),
            weightKg = if (j.has("peso_kg") && !j.isNull("peso_kg")) j.getDouble("peso_kg") else null
        )

        /**
         * All-or-nothing: null text parses as an empty array, and any malformed text or element
         * makes the whole result empty.
         */
        fun listFrom(text: String?): List<RoutineItem> = runCatching {
            val arr = JSONArray(text ?: "[]")
            (0 until arr.length()).map { fromJson(arr.getJSONObject(it)) }
        }.getOrDefault(emptyList())

        /** Tolerante: un elemento que no se pueda leer se salta. */
        fun listFrom(a: JSONArray?): List<RoutineItem> {
            if (a == null) return emptyList()
            return (0 until a.length()).mapNotNull { runCatching { fromJson(a.getJSONObject(it)) }.getOrNull() }
        }

        fun toJson(items: List<RoutineItem>): String =
            JSONArray().also { arr -> items.forEach { arr.put(it.toJson()) } }.toString()
    }
}
