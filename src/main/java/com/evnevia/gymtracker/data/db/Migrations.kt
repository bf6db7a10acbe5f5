package com.evnevia.gymtracker.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migraciones de Room entre versiones de la base de datos. Las nuevas aquí, con la versión nueva
 * en `@Database`.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Columnas/tablas nuevas para máquinas por usuario.
        // Solo ADD COLUMN / CREATE TABLE → los datos existentes sobreviven.
        db.execSQL("ALTER TABLE `machine` ADD COLUMN `brand` TEXT")
        db.execSQL("ALTER TABLE `machine` ADD COLUMN `series` TEXT")
        // SQLite needs a non-NULL default to add a NOT NULL column. Existing machines and
        // exercises get 1, so they stay active.
        db.execSQL("ALTER TABLE `machine` ADD COLUMN `is_active` INTEGER NOT NULL DEFAULT 1")
        db.execSQL("ALTER TABLE `exercise` ADD COLUMN `is_active` INTEGER NOT NULL DEFAULT 1")
        // There is one row per user and machine, and deleting either one removes the row.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `user_machine` (`user_id` TEXT NOT NULL, `machine_id` TEXT NOT NULL, " +
                "`is_favorite` INTEGER NOT NULL, `is_available` INTEGER NOT NULL, " +
                "PRIMARY KEY(`user_id`, `machine_id`), " +
                "FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`machine_id`) REFERENCES `machine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
        )
        // The primary key starts with user_id, so lookups and cascades by machine_id alone need
        // this index.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_machine_machine_id` ON `user_machine` (`machine_id`)")

        // Recreamos la vista exercise_primary con las columnas nuevas; no toca datos.
        db.execSQL("DROP VIEW IF EXISTS `exercise_primary`")
        // SQLite cannot change a view in place, so it is dropped above first; a plain CREATE VIEW
        // would fail if the old one were still there. isActive is 1 only when both the exercise
        // and its machine are active. If there is no machine, the LEFT JOIN gives NULL and
        // COALESCE counts the machine as active. For example, an active exercise on a machine with
        // is_active 0 gives 0, and an active exercise with no machine gives 1. In this version the
        // machine's primary_muscle_id wins, and a PRIMARY row in exercise_muscle is only the
        // fallback. If there are several PRIMARY rows, LIMIT 1 takes one in no set order. If
        // neither source exists, primaryMuscleId and bodyPartId are NULL but the exercise still
        // appears.
        db.execSQL(
            "CREATE VIEW `exercise_primary` AS SELECT e.id AS exerciseId, e.code AS code, e.exercise_type_id AS typeId, e.machine_id AS machineId,\n" +
            "               mu.id AS primaryMuscleId, mu.body_part_id AS bodyPartId,\n" +
            "               (e.is_active = 1 AND COALESCE(m.is_active, 1) = 1) AS isActive\n" +
            "        FROM exercise e\n" +
            "        LEFT JOIN machine m ON m.id = e.machine_id\n" +
            "        LEFT JOIN muscle mu ON mu.id = COALESCE(\n" +
            "            m.primary_muscle_id,\n" +
            "            (SELECT em.muscle_id FROM exercise_muscle em WHERE em.exercise_id = e.id AND em.role = 'PRIMARY' LIMIT 1))"
        )
    }
}

/** v2 → v3: notas por máquina de usuario. */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing rows get '' because a NOT NULL column cannot be added without a default.
        db.execSQL("ALTER TABLE `user_machine` ADD COLUMN `notes` TEXT NOT NULL DEFAULT ''")
    }
}

/** v3 → v4: marca en las series y la vista exercise_primary prioriza `exercise_muscle PRIMARY` sobre
 *  `machine.primary_muscle_id`. */
val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `exercise_set` ADD COLUMN `mark` TEXT NOT NULL DEFAULT ''")
        db.execSQL("DROP VIEW IF EXISTS `exercise_primary`")
        // This is the v2 view with the COALESCE arguments swapped, so a PRIMARY row in
        // exercise_muscle now wins over machine.primary_muscle_id. Example: the machine says
        // muscle A and exercise_muscle says B; the v2 view gave A and this one gives B.
        db.execSQL(
            "CREATE VIEW `exercise_primary` AS SELECT e.id AS exerciseId, e.code AS code, e.exercise_type_id AS typeId, e.machine_id AS machineId,\n" +
            "               mu.id AS primaryMuscleId, mu.body_part_id AS bodyPartId,\n" +
            "               (e.is_active = 1 AND COALESCE(m.is_active, 1) = 1) AS isActive\n" +
            "        FROM exercise e\n" +
            "        LEFT JOIN machine m ON m.id = e.machine_id\n" +
            "        LEFT JOIN muscle mu ON mu.id = COALESCE(\n" +
            "            (SELECT em.muscle_id FROM exercise_muscle em WHERE em.exercise_id = e.id AND em.role = 'PRIMARY' LIMIT 1),\n" +
            "            m.primary_muscle_id)"
        )
    }
}

/** v4 → v5: pasos de peso por máquina (paso hasta un límite + paso siguiente). */
val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing rows get 0 in all three step columns.
        db.execSQL("ALTER TABLE `user_machine` ADD COLUMN `weight_step` REAL NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `user_machine` ADD COLUMN `weight_step_limit` REAL NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `user_machine` ADD COLUMN `weight_step2` REAL NOT NULL DEFAULT 0")
    }
}

/** v5 → v6: medallas del entreno (`awards`) y `user.sex`, rellenado para los usuarios existentes. */
val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `workout` ADD COLUMN `awards` TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE `user` ADD COLUMN `sex` TEXT NOT NULL DEFAULT ''")
        // Other existing users keep '', as do any users not named in these two updates.
        db.execSQL("UPDATE `user` SET `sex` = 'F' WHERE `id` = 'user_a'")
        db.execSQL("UPDATE `user` SET `sex` = 'M' WHERE `id` IN ('user_b', 'user_c', 'user_d')")
    }
}

/** v6 → v7: tabla `text_override` (key, lang, value) para sobrescribir textos de la app. */
val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `text_override` (`key` TEXT NOT NULL, `lang` TEXT NOT NULL, " +
                "`value` TEXT NOT NULL, PRIMARY KEY(`key`, `lang`))"
        )
    }
}

/** v7 → v8: máquinas que el usuario no tiene en su gimnasio. Se registran como `is_available=0`,
 *  solo si el usuario existe; `INSERT OR IGNORE` no pisa un `user_machine` ya existente, y la
 *  siguiente línea reafirma `is_available=0`. */
val NOT_IN_GYM_ALVARO = listOf(
    "insignia_assist_dip_chin",
    "hammer_strength_select_assist_dip_chin",
    "life_fitness_arm_curl_bench",
    "axiom_biceps_curl",
    "insignia_biceps_curl",
    "matrix_vs_s40_biceps_curl",
    "matrix_g3_s45_triceps_extension",
    "matrix_g7_s45b_triceps_extension",
    "axiom_biceps_triceps",
    "matrix_ms52_triceps_pressdown",
    "matrix_g7_s42b_triceps_press",
    "axiom_leg_extension",
    "axiom_leg_extension_leg_curl",
    "insignia_leg_extension",
    "matrix_g3_s71_leg_extension",
    "insignia_seated_leg_curl",
    "matrix_g3_s72_seated_leg_curl",
    "matrix_go_s72_seated_leg_curl",
    "insignia_calf_extension",
    "insignia_abdominal",
    "matrix_g3_s51_abdominal_crunch",
    "cybex_ion_abdominal_bench",
    "axiom_chest_press",
    "insignia_chest_press",
    "axiom_shoulder_press",
    "insignia_shoulder_press",
    "life_fitness_plate_loaded_shoulder_press",
    "insignia_row",
    "matrix_ms53_low_row",
    "axiom_lat_pulldown_low_row",
    "axiom_lat_pulldown",
    "insignia_dual_axis_pulldown",
    "insignia_pulldown",
    "matrix_g3_s30_lat_pulldown",
    "matrix_ms51_lat_pulldown",
    "hs_iso_lateral_wide_pulldown",
    "axiom_pectoral_fly_rear_deltoid",
    "insignia_pectoral_fly_rear_deltoid",
    "matrix_g3_s22_rear_delt_fly",
    "plate_loaded_linear_leg_press",
    "axiom_leg_press",
    "insignia_arc_leg_press",
    "matrix_g3_s70_leg_press",
    "matrix_mg_pl70_45_leg_press",
    "matrix_go_s70_leg_press",
)

/**
 * The SELECT drops ids that are missing from `machine`. The EXISTS check inserts nothing when
 * 'user_b' is absent, so the foreign key to user cannot fail here.
 */
val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // For example, ids a_b and c_d become 'a_b','c_d'. The ids in the list contain only
        // lowercase letters, digits and underscores, so wrapping them in single quotes gives valid
        // literals. The same string feeds both statements below, so both cover the same machines.
        val inList = NOT_IN_GYM_ALVARO.joinToString(",") { "'$it'" }
        // No pisa un user_machine existente.
        db.execSQL(
            "INSERT OR IGNORE INTO user_machine (user_id, machine_id, is_favorite, is_available) " +
                "SELECT 'user_b', id, 0, 0 FROM machine WHERE id IN ($inList) " +
                "AND EXISTS (SELECT 1 FROM user WHERE id = 'user_b')"
        )
        // The INSERT skips pairs that already exist, so those rows keep their old is_available
        // until this line. Their is_favorite and notes are left as they were.
        db.execSQL(
            "UPDATE user_machine SET is_available = 0 WHERE user_id = 'user_b' AND machine_id IN ($inList)"
        )
    }
}

/** v8 → v9: re-apunta el histórico de ejercicios retirados a su equivalente Matrix G7, solo si el
 *  ejercicio destino existe. */
val REPLACED_EXERCISES = mapOf(
    "ex_axiom_pectoral_fly_rear_deltoid" to "ex_matrix_g7_s22_pec_fly_rear_delt__pec_fly",
    "ex_axiom_pectoral_fly_rear_deltoid__rear_delt" to "ex_matrix_g7_s22_pec_fly_rear_delt__rear_delt",
    "ex_insignia_pectoral_fly_rear_deltoid" to "ex_matrix_g7_s22_pec_fly_rear_delt__pec_fly",
    "ex_insignia_pectoral_fly_rear_deltoid__rear_delt" to "ex_matrix_g7_s22_pec_fly_rear_delt__rear_delt",
    "ex_insignia_row" to "ex_matrix_g7_s34_seated_row",
    "ex_insignia_shoulder_press" to "ex_matrix_g7_s23_shoulder_press",
)

val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // No target id is also a source id, so one UPDATE never feeds another and the map order
        // does not matter. Two retired ids can share a target, which merges their history under
        // it. If the target exercise is missing, the rows keep the old id.
        for ((oldId, newId) in REPLACED_EXERCISES) {
            db.execSQL(
                "UPDATE workout_exercise SET exercise_id = '$newId' " +
                    "WHERE exercise_id = '$oldId' " +
                    "AND EXISTS (SELECT 1 FROM exercise WHERE id = '$newId')"
            )
        }
    }
}

/** v9 → v10: grupos de usuarios y RUTINAS (ejercicios → sets → objetivos por magnitud, tipos, zonas,
 *  compartir, valoración y favoritos), más las columnas que enlazan entreno, ejercicio y serie con la
 *  rutina. Solo ADD COLUMN / CREATE TABLE → el histórico de entrenos sobrevive. */
val MIGRATION_9_10 = object : Migration(9, 10) {
    // Each table is created before any table that references it: user_group before its members,
    // routine before routine_exercise, and so on down to routine_set.
    override fun migrate(db: SupportSQLiteDatabase) {
        // ---- Grupos ----
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `user_group` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                "PRIMARY KEY(`id`))")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `user_group_member` (`group_id` TEXT NOT NULL, " +
                "`user_id` TEXT NOT NULL, PRIMARY KEY(`group_id`, `user_id`), " +
                "FOREIGN KEY(`group_id`) REFERENCES `user_group`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The primary key starts with group_id, so finding a user's groups by user_id needs this
        // index.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_group_member_user_id` ON `user_group_member` (`user_id`)")

        // ---- La rutina, sus ejercicios y sus sets ----
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `routine` (`id` TEXT NOT NULL, `owner_id` TEXT NOT NULL, " +
                "`name` TEXT NOT NULL, `description` TEXT NOT NULL, " +
                "`visibility` TEXT NOT NULL DEFAULT 'private', `copied_from_routine_id` TEXT, " +
                "`copied_at` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, " +
                "`deleted_at` INTEGER, PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`owner_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`copied_from_routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // Deleting a user removes their routines. Deleting a routine that others copied keeps the
        // copies and sets their copied_from_routine_id to NULL.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_owner_id` ON `routine` (`owner_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_copied_from_routine_id` ON `routine` (`copied_from_routine_id`)")

        // Rows cascade from routine, but exercise_id uses NO ACTION. While foreign keys are
        // enforced, an exercise still used by a routine cannot be deleted.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `routine_exercise` (`id` TEXT NOT NULL, `routine_id` TEXT NOT NULL, " +
                "`exercise_id` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `note` TEXT NOT NULL, " +
                "PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`exercise_id`) REFERENCES `exercise`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_exercise_routine_id_order_index` ON `routine_exercise` (`routine_id`, `order_index`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_exercise_exercise_id` ON `routine_exercise` (`exercise_id`)")

        // A routine delete cascades through routine_exercise and routine_set down to
        // routine_set_measurement.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `routine_set` (`id` TEXT NOT NULL, " +
                "`routine_exercise_id` TEXT NOT NULL, `order_index` INTEGER NOT NULL, " +
                "`mark` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`routine_exercise_id`) REFERENCES `routine_exercise`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_set_routine_exercise_id_order_index` ON `routine_set` (`routine_exercise_id`, `order_index`)")

        // Objetivos por magnitud (referencia a `measure_type`).
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `routine_set_measurement` (`set_id` TEXT NOT NULL, " +
                "`measure_type_id` TEXT NOT NULL, `value` REAL NOT NULL, `unit` TEXT NOT NULL, " +
                "PRIMARY KEY(`set_id`, `measure_type_id`), " +
                "FOREIGN KEY(`set_id`) REFERENCES `routine_set`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`measure_type_id`) REFERENCES `measure_type`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_set_measurement_measure_type_id` ON `routine_set_measurement` (`measure_type_id`)")

        // Multi-tipo.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `routine_type` (`routine_id` TEXT NOT NULL, " +
                "`exercise_type_id` TEXT NOT NULL, PRIMARY KEY(`routine_id`, `exercise_type_id`), " +
                "FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`exercise_type_id`) REFERENCES `exercise_type`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_type_exercise_type_id` ON `routine_type` (`exercise_type_id`)")

        // Multi-zona.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `routine_zone` (`routine_id` TEXT NOT NULL, " +
                "`body_part_id` TEXT NOT NULL, PRIMARY KEY(`routine_id`, `body_part_id`), " +
                "FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`body_part_id`) REFERENCES `body_part`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_zone_body_part_id` ON `routine_zone` (`body_part_id`)")

        // ---- Compartir (con un usuario o con un grupo) ----
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `routine_share` (`id` TEXT NOT NULL, `routine_id` TEXT NOT NULL, " +
                "`user_id` TEXT, `group_id` TEXT, `shared_at` INTEGER NOT NULL, PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`group_id`) REFERENCES `user_group`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // user_id and group_id are both nullable, so a share row can name a user or a group.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_share_routine_id` ON `routine_share` (`routine_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_share_user_id` ON `routine_share` (`user_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_share_group_id` ON `routine_share` (`group_id`)")

        // ---- Valoración y favorito ----
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `routine_rating` (`id` TEXT NOT NULL, `routine_id` TEXT NOT NULL, " +
                "`user_id` TEXT NOT NULL, `stars` REAL NOT NULL, `comment` TEXT NOT NULL, " +
                "`rated_at` INTEGER NOT NULL, PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The primary key is only id, so one user can have several ratings for the same routine.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_rating_routine_id_user_id_rated_at` ON `routine_rating` (`routine_id`, `user_id`, `rated_at`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_rating_user_id` ON `routine_rating` (`user_id`)")

        // The composite key allows one favorite per user and routine.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `routine_favorite` (`user_id` TEXT NOT NULL, " +
                "`routine_id` TEXT NOT NULL, `marked_at` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `routine_id`), " +
                "FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_favorite_routine_id` ON `routine_favorite` (`routine_id`)")

        // ---- Columnas nuevas en tablas EXISTENTES (sin perder nada) ----
        db.execSQL("ALTER TABLE workout ADD COLUMN routine_id TEXT REFERENCES routine(id) ON UPDATE NO ACTION ON DELETE SET NULL")
        // The ALTER above adds routine_id with no DEFAULT, so existing workouts get NULL. SQLite
        // refuses to add a REFERENCES column with a non-NULL default while foreign keys are on.
        // The same holds for the two added columns below.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_routine_id` ON workout (`routine_id`)")
        // Enlace del ejercicio real con el ejercicio de la rutina (NULL si no viene de rutina).
        db.execSQL("ALTER TABLE workout_exercise ADD COLUMN routine_exercise_id TEXT REFERENCES routine_exercise(id) ON UPDATE NO ACTION ON DELETE SET NULL")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_exercise_routine_exercise_id` ON workout_exercise (`routine_exercise_id`)")
        // Cada serie real enlaza con su serie del plan.
        db.execSQL("ALTER TABLE exercise_set ADD COLUMN routine_set_id TEXT REFERENCES routine_set(id) ON UPDATE NO ACTION ON DELETE SET NULL")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_set_routine_set_id` ON exercise_set (`routine_set_id`)")

        // Grupo por defecto con todos los usuarios existentes (idempotente).
        db.execSQL("INSERT OR IGNORE INTO user_group (id, name) VALUES ('familia', 'Familia')")
        // INSERT OR IGNORE on both statements means a rerun adds nothing. Only users who exist at
        // migration time join this group.
        db.execSQL("INSERT OR IGNORE INTO user_group_member (group_id, user_id) SELECT 'familia', id FROM user")
    }
}

/** v10 → v11: ratio de carga por (usuario, ejercicio) y tabla que liga códigos QR con máquinas.
 *  Solo CREATE TABLE. */
val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Neither table has foreign keys, so their rows stay after the user, exercise or machine
        // they name is deleted. qr_value is the key, so each code maps to one machine.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `exercise_body_ratio` (`user_id` TEXT NOT NULL, " +
                "`exercise_id` TEXT NOT NULL, `ratio` REAL NOT NULL, " +
                "PRIMARY KEY(`user_id`, `exercise_id`))")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `qr_machine` (`qr_value` TEXT NOT NULL, " +
                "`machine_id` TEXT NOT NULL, `linked_at` INTEGER NOT NULL, PRIMARY KEY(`qr_value`))")
    }
}

/** v11 → v12: perfil de gimnasio (cadena + centro) por usuario y tabla de opciones (kind, value).
 *  ADD COLUMN + CREATE TABLE IF NOT EXISTS. */
val MIGRATION_11_12 = object : Migration(11, 12) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing users get '' for both chain and center.
        db.execSQL("ALTER TABLE `user` ADD COLUMN `gym_chain` TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE `user` ADD COLUMN `gym_center` TEXT NOT NULL DEFAULT ''")
        // The composite key rejects a duplicate (kind, value) pair.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `gym_option` (`kind` TEXT NOT NULL, " +
                "`value` TEXT NOT NULL, PRIMARY KEY(`kind`, `value`))")
    }
}

/** v12 → v13: chat. Conversación por usuario + mensaje + borrador de rutina. Solo CREATE TABLE. */
val MIGRATION_12_13 = object : Migration(12, 13) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // There is no foreign key to user. Deleting a conversation removes its messages, and
        // through them their drafts, when foreign keys are enforced.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `chat_conversation` (`id` TEXT NOT NULL, " +
                "`user_id` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, " +
                "`title` TEXT NOT NULL, `pinned` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_conversation_user_id_updated_at` " +
            "ON `chat_conversation` (`user_id`, `updated_at`)")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `chat_message` (`id` TEXT NOT NULL, " +
                "`conversation_id` TEXT NOT NULL, `ts` INTEGER NOT NULL, `role` TEXT NOT NULL, " +
                "`body` TEXT NOT NULL, `guard` TEXT NOT NULL, `model` TEXT NOT NULL, " +
                "`ms` INTEGER NOT NULL, `error` INTEGER NOT NULL, `tel` TEXT, `tel_label` TEXT, " +
                "PRIMARY KEY(`id`), FOREIGN KEY(`conversation_id`) REFERENCES " +
                "`chat_conversation`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_message_conversation_id_ts` " +
            "ON `chat_message` (`conversation_id`, `ts`)")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `chat_routine_draft` (`id` TEXT NOT NULL, " +
                "`message_id` TEXT NOT NULL, `json_exercises` TEXT NOT NULL, `state` TEXT NOT NULL, " +
                "`routine_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`message_id`) REFERENCES " +
                "`chat_message`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_routine_draft_message_id` " +
            "ON `chat_routine_draft` (`message_id`)")
    }
}

/** v18 → v19: directorio de centros de gimnasio y centro elegido por cada usuario. Aditiva:
 *  CREATE TABLE IF NOT EXISTS, ningún dato existente se toca. */
val MIGRATION_18_19 = object : Migration(18, 19) {
    // Room chains migrations by their start and end versions, so their order in this file does not
    // affect the order they run in.
    override fun migrate(db: SupportSQLiteDatabase) {
        // user_gym_center is keyed by user_id alone, so each user has at most one center, and
        // center_id is not a foreign key.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `gym_center` (`id` INTEGER NOT NULL, `city` TEXT NOT NULL, " +
                "`chain` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, " +
                "`postal_code` TEXT NOT NULL, `province` TEXT NOT NULL, `lat` REAL, `lon` REAL, " +
                "`url` TEXT NOT NULL, `schedule_json` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`))")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `user_gym_center` (`user_id` TEXT NOT NULL, " +
                "`center_id` INTEGER NOT NULL, `linked_at` INTEGER NOT NULL, " +
                "PRIMARY KEY(`user_id`))")
    }
}

/** v17 → v18: kcal del contador de la máquina y kcal VPT del entreno (dos columnas nullable). */
val MIGRATION_17_18 = object : Migration(17, 18) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Both columns are nullable with no default, so existing workouts get NULL.
        db.execSQL("ALTER TABLE `workout` ADD COLUMN `kcal_device` INTEGER")
        db.execSQL("ALTER TABLE `workout` ADD COLUMN `kcal_vpt` INTEGER")
    }
}

/** Fija los pasos de peso de la polea baja Matrix MS53 (25 hasta 25, luego 15, en lb) y borra la
 *  nota antigua que describía los pasos anteriores. */
fun fixLowRowSteps(db: SupportSQLiteDatabase) {
    // This changes every user's row for this one machine and nothing else, and a user with no
    // user_machine row for it gets none. The CASE clears notes only when they match that text
    // exactly and leaves any other note unchanged.
    db.execSQL(
        "UPDATE user_machine SET weight_step = 25, weight_step_limit = 25, weight_step2 = 15, " +
            "weight_unit = 'lb', notes = CASE WHEN notes = '4.5 y 11 y a partir de ahí de 7en 7' " +
            "THEN '' ELSE notes END WHERE machine_id = 'matrix_ms53_low_row'"
    )
}

/** v16 → v17: estimación de kcal del entreno, corrección de pasos de la polea baja, descansos por
 *  ejercicio y valoración de los mensajes de cierre. */
val MIGRATION_16_17 = object : Migration(16, 17) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `workout` ADD COLUMN `kcal_estimate` INTEGER")
        db.execSQL("ALTER TABLE `workout` ADD COLUMN `kcal_min` INTEGER")
        db.execSQL("ALTER TABLE `workout` ADD COLUMN `kcal_max` INTEGER")
        db.execSQL("ALTER TABLE `workout` ADD COLUMN `kcal_method` TEXT")
        // Any upgrade that reaches v17 runs MIGRATION_15_16 before this, so the weight_unit column
        // written here already exists. The notes column comes from v2→v3.
        fixLowRowSteps(db)
        // Descansos por (usuario, ejercicio).
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `rest_time` (`user_id` TEXT NOT NULL, " +
                "`exercise_code` TEXT NOT NULL, `seconds` INTEGER NOT NULL, " +
                "`why` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, " +
                "PRIMARY KEY(`user_id`, `exercise_code`))"
        )
        // Mensajes de cierre: id del cierre, valoración + motivo, fecha y flag de enviado.
        db.execSQL("ALTER TABLE `closing_message` ADD COLUMN `closing_id` INTEGER")
        db.execSQL("ALTER TABLE `closing_message` ADD COLUMN `rating` TEXT")
        db.execSQL("ALTER TABLE `closing_message` ADD COLUMN `rating_reason` TEXT")
        db.execSQL("ALTER TABLE `closing_message` ADD COLUMN `rated_at` INTEGER")
        // Existing closing messages get 0, and the other added columns are NULL for them.
        db.execSQL("ALTER TABLE `closing_message` ADD COLUMN `rating_sent` INTEGER NOT NULL DEFAULT 0")
    }
}

/** v15 → v16: unidad de peso por máquina de usuario (por defecto 'lb') y si los pesos están
 *  confirmados. Columnas nuevas con defecto. */
val MIGRATION_15_16 = object : Migration(15, 16) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing rows get 'lb' and 0.
        db.execSQL("ALTER TABLE `user_machine` ADD COLUMN `weight_unit` TEXT NOT NULL DEFAULT 'lb'")
        db.execSQL("ALTER TABLE `user_machine` ADD COLUMN `weights_confirmed` INTEGER NOT NULL DEFAULT 0")
    }
}

/** v14 → v15: mensajes de cierre del entreno, uno por workout_id. */
val MIGRATION_14_15 = object : Migration(14, 15) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // workout_id is the key, so there is one message per workout. There is no foreign key, so
        // the row stays if the workout is deleted.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `closing_message` (`workout_id` TEXT NOT NULL, " +
                "`good` TEXT NOT NULL, `progress` TEXT, `curiosity` TEXT NOT NULL, " +
                "`cheer` TEXT NOT NULL, `rest` TEXT NOT NULL, `created_at` INTEGER NOT NULL, " +
                "PRIMARY KEY(`workout_id`))"
        )
    }
}

/** v13 → v14: series pendientes (`pending`) y momento en que se añadieron (`added_at`). Aditiva,
 *  sin perder datos. */
val MIGRATION_13_14 = object : Migration(13, 14) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing sets get pending 0 and a NULL added_at.
        db.execSQL("ALTER TABLE `exercise_set` ADD COLUMN `pending` INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `exercise_set` ADD COLUMN `added_at` INTEGER")
    }
}
