package com.evnevia.gymtracker.util

import android.content.Context
import android.content.res.Configuration
import com.evnevia.gymtracker.R
import java.util.Locale

/**
 * Drawables and string keys are resolved BY NAME so missing assets never crash:
 * machine_<id> / exercise_<id> / muscle_<id> fall back to img_placeholder.
 */
object ResourceNames {

    /** Machines without pictures of their own. */
    val MACHINES_WITHOUT_OWN_PICTURES = setOf(
        "matrix_vs_s601_chin_dip_assist",
        "dumbbells",
        "matrix_g3_s22_rear_delt_fly",
        "axiom_pectoral_fly_rear_deltoid",
        "insignia_pectoral_fly_rear_deltoid",
    )

    /** Machine exercises with dedicated pictures (named exercise_<id>). */
    val MACHINE_EXERCISE_IMAGE = setOf(
        "total_gym_elevate_core_adj__basic_scrunch",
        "total_gym_elevate_core_adj__dynamic_plank",
        "total_gym_elevate_core_adj__oblique_scrunch_right",
        "total_gym_elevate_core_adj__oblique_scrunch_left",
        "total_gym_elevate_core_adj__intermediate_plank",
        "total_gym_elevate_core_adj__intermediate_scrunch",
        "matrix_g7_s22_pec_fly_rear_delt__pec_fly",
        "matrix_g7_s22_pec_fly_rear_delt__rear_delt",
        "matrix_g7_s23_shoulder_press",
        "matrix_g7_s23_shoulder_press__wide_grip",
        "lf_synrgy360_dip_vkr__dips",
        "lf_synrgy360_dip_vkr__vkr",
        "matrix_vs_s74_hip_abductor_adductor__hip_abduction",
        "matrix_vs_s74_hip_abductor_adductor__hip_adduction",
    )

    /** Machines loaded by body weight. */
    val BODY_WEIGHT_MACHINES = setOf("total_gym_elevate_core_adj")

    /** Default fraction of body weight per exercise code. */
    private val BODY_RATIOS: Map<String, Double> = mapOf(
        "total_gym_elevate_core_adj__basic_scrunch" to 0.30,
        "total_gym_elevate_core_adj__dynamic_plank" to 0.25,
        "total_gym_elevate_core_adj__oblique_scrunch_right" to 0.50,
        "total_gym_elevate_core_adj__oblique_scrunch_left" to 0.50,
        "total_gym_elevate_core_adj__intermediate_plank" to 0.25,
        "total_gym_elevate_core_adj__intermediate_scrunch" to 0.60,
    )

    /** Free exercises with dedicated photos. */
    val FREE_WITH_IMAGE = setOf(
        "battle_ropes",
        "bench_dips",
        "boxing",
        "burpees",
        "calf_raises",
        "crunches",
        "dance_class",
        "glute_bridge",
        "hiit",
        "hiking",
        "jump_rope",
        "jumping_jacks",
        "leg_raises",
        "lunges",
        "mountain_climbers",
        "outdoor_cycling",
        "outdoor_run",
        "outdoor_walk",
        "padel_tennis",
        "plank",
        "pull_ups",
        "push_ups",
        "russian_twist",
        "spinning_class",
        "squats",
        "stair_climbing",
        "stretching",
        "swimming",
        "wall_sit",
        "warm_up",
    )

    /**
     * Looking up by name means a missing picture shows img_placeholder instead of throwing.
     */
    fun drawable(context: Context, name: String): Int {
        // getIdentifier returns 0 when no resource has that name and type.
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id != 0) id else R.drawable.img_placeholder
    }

    /** The language of the context's configuration: "es" or "en". */
    fun langOf(context: Context): String =
        if (context.resources.configuration.locales[0].language == "es") "es" else "en"

    /** Display text: dynamic override for the current language → the
     * built-in translation → fallback. */
    fun string(context: Context, key: String, fallback: String = key): String =
        TextOverrides.get(key, langOf(context)) ?: builtIn(context, key, fallback)

    /** The built-in (bundled) translation in the current language, ignoring
     * dynamic overrides. */
    fun builtIn(context: Context, key: String, fallback: String = key): String {
        // Without a bundled string of this name, the key itself is shown by default, so gaps stay
        // visible.
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else fallback
    }

    /** The built-in translation in an explicit language ("es"/"en"). */
    fun builtInIn(context: Context, key: String, lang: String, fallback: String = ""): String {
        // Copied so the caller's context keeps its own locale; only the derived context resolves
        // in lang.
        val conf = Configuration(context.resources.configuration)
        conf.setLocale(Locale(lang))
        return builtIn(context.createConfigurationContext(conf), key, fallback)
    }

    private fun has(context: Context, type: String, name: String): Boolean =
        context.resources.getIdentifier(name, type, context.packageName) != 0

    /**
     * Title key of an exercise: free exercises use exercise_<code>; machine
     * exercises use exercise_<code> when that string exists, else the
     * machine's name.
     */
    fun exerciseTitleKey(context: Context, machineId: String?, code: String): String =
        when {
            // Free exercises always get this key even without a matching string; string() then
            // shows the key.
            machineId == null -> "exercise_$code"
            has(context, "string", "exercise_$code") ->
                "exercise_$code"
            else -> "machine_$machineId"
        }

    /** Picture of an exercise: a dedicated exercise_<code> picture for machine
     * exercises that have one, else the machine_<machineId> photo, else the
     * free exercise's picture, else the muscle group. */
    fun exerciseImageName(
        machineId: String?,
        primaryMuscleId: String?,
        code: String? = null,
        thumb: Boolean = false,
    ): String = when {
        // Only these dedicated pictures have a "_thumb" variant; the other names never get the
        // suffix.
        code != null && code in MACHINE_EXERCISE_IMAGE ->
            "exercise_$code" + if (thumb) "_thumb" else ""
        machineId != null -> "machine_$machineId"
        // A null code is never in the set, so it falls through to the muscle picture.
        code in FREE_WITH_IMAGE -> "exercise_$code"
        else -> "muscle_$primaryMuscleId"
    }

    /**
     * Null for codes with no default, e.g. any exercise not loaded by body weight.
     */
    fun defaultBodyRatio(code: String): Double? = BODY_RATIOS[code]

    /**
     * Photos for a machine's carousel: the base machine picture, then
     * machine_<id>_2/_3/… consecutively. Machine-specific exercise photos are
     * included only when withExercisePictures is set.
     */
    fun machinePhotos(
        context: Context,
        machineId: String,
        withExercisePictures: Boolean = false,
    ): List<String> {
        // The base name is listed unchecked; drawable() turns a missing one into the placeholder.
        val out = mutableListOf("machine_$machineId")
        var i = 2
        // Stops at the first gap: with no _2, a _3 is never looked at.
        while (has(context, "drawable", "machine_${machineId}_$i")) {
            out += "machine_${machineId}_$i"
            i++
        }
        if (withExercisePictures) {
            // The "__" separator keeps machine "abc" from matching "abc_x…". Sorting fixes the
            // carousel order. Codes listed without a drawable are dropped.
            out += MACHINE_EXERCISE_IMAGE
                .filter { it == machineId || it.startsWith("${machineId}__") }
                .sorted()
                .filter { has(context, "drawable", "exercise_$it") }
                .map { "exercise_$it" }
        }
        return out
    }

    /** The distinct non-empty values of a string in Spanish and English: the
     * dynamic override where one is set, else the built-in translation. */
    fun bothLanguages(context: Context, key: String): List<String> =
        listOf("es", "en").map { lang ->
            val conf = Configuration(context.resources.configuration)
            conf.setLocale(Locale(lang))
            // The override wins per language. Empty results are dropped, and distinct() merges a
            // text that is identical in both languages.
            TextOverrides.get(key, lang) ?: builtIn(
                context.createConfigurationContext(conf), key, ""
            )
        }.filter { it.isNotEmpty() }.distinct()
}
