/*
 * Defines the app's SQLite schema of catalog, user, workout, routine, chat and gym tables plus one
 * view, checks that an existing file matches it, and hands out five DAOs bound to this database.
 * Room asks createOpenDelegate for a delegate whose callbacks run while the file is opened:
 * createAllTables for a new file, onPreMigrate and onPostMigrate around an upgrade,
 * onValidateSchema to compare the file with the expected shape, and onOpen once the file is ready.
 * createInvalidationTracker names the tables whose writes wake observers, and clearAllTables
 * empties them. A change to any table has to be made alike in createAllTables, dropAllTables,
 * onValidateSchema, the tracker list and the clear list, or validation or observation falls out of
 * step.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.ViewInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Silences unchecked-cast and deprecation warnings for the whole class; it has no effect on
 * behaviour at run time.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class GymDatabase_Impl : GymDatabase() {
  /**
   * Each DAO is built on first request rather than when the database object is made. Kotlin's
   * default lazy is synchronized, so even concurrent first calls end with one CatalogDao_Impl per
   * database instance, and every later call returns that same object. The DAO receives this
   * database, so its queries run on the connections and the invalidation tracker set up below.
   */
  private val _catalogDao: Lazy<CatalogDao> = lazy {
    CatalogDao_Impl(this)
  }

  /**
   * Same pattern as the catalog DAO: one UserDao_Impl per database instance, created only when
   * userDao() is first called and reused afterwards.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  /**
   * One WorkoutDao_Impl per database instance, built lazily on the first workoutDao() call; until
   * then no DAO object exists for workouts.
   */
  private val _workoutDao: Lazy<WorkoutDao> = lazy {
    WorkoutDao_Impl(this)
  }

  /**
   * One RoutineDao_Impl per database instance, built lazily on the first routineDao() call and
   * reused for every later call.
   */
  private val _routineDao: Lazy<RoutineDao> = lazy {
    RoutineDao_Impl(this)
  }

  /**
   * One ChatDao_Impl per database instance, built lazily on the first chatDao() call and reused
   * for every later call.
   */
  private val _chatDao: Lazy<ChatDao> = lazy {
    ChatDao_Impl(this)
  }

  /**
   * Builds the object that the base class drives through the life of the file: creating, dropping,
   * opening, migrating and validating the schema. Nothing here touches the file until the base
   * class calls one of the delegate's methods with an open connection.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 19 is the schema version this code expects; a file at a lower version goes through migration
    // before use. The first hash string is the same value createAllTables writes into
    // room_master_table, and the second is the legacy identity hash the base class also accepts.
    // Both strings must move together with any change to tables, indices or the view, or an
    // outdated file would still pass the identity check.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(19, "6ce63b558de968d0c1140f598f4239c3", "a7a7541dcbeab333b642d5806071b991") {
      // Runs for a file with no schema yet. Tables may name parents created later in the list, as
      // workout names routine before routine exists, because SQLite checks foreign keys only when
      // rows change, not when a table is created. All tables and indices use IF NOT EXISTS; the
      // view statement does not, so running this twice on the same file fails at the view.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Root of the catalog. muscle and routine_zone point here with NO ACTION, so once foreign
        // keys are on, a body part that either table still references cannot be deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `body_part` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // A muscle belongs to exactly one body part. Deleting a muscle removes its machine_muscle
        // and exercise_muscle rows by cascade, but is refused while any machine uses it as
        // primary_muscle_id, since that key has NO ACTION.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `muscle` (`id` TEXT NOT NULL, `body_part_id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`body_part_id`) REFERENCES `body_part`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Serves lookups of muscles by body part, and lets SQLite find child rows by index rather
        // than by scan when a body_part row is deleted and the foreign key is checked.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_muscle_body_part_id` ON `muscle` (`body_part_id`)")
        // Holds only ids; exercise, machine and routine_type all reference it with NO ACTION, so a
        // type still in use by any of them cannot be removed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_type` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Each measure type carries a dimension and a default unit, both required.
        // exercise_measure, set_measurement and routine_set_measurement reference it with NO
        // ACTION, so a type that has any recorded or planned value cannot be deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `measure_type` (`id` TEXT NOT NULL, `dimension` TEXT NOT NULL, `default_unit` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // brand and series are nullable; is_active defaults to 1, so an insert that leaves it out
        // creates an active machine. Deleting a machine is refused while an exercise points at it,
        // but its machine_muscle and user_machine rows would go by cascade.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `machine` (`id` TEXT NOT NULL, `exercise_type_id` TEXT NOT NULL, `primary_muscle_id` TEXT NOT NULL, `brand` TEXT, `series` TEXT, `is_active` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`id`), FOREIGN KEY(`exercise_type_id`) REFERENCES `exercise_type`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`primary_muscle_id`) REFERENCES `muscle`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Both machine foreign key columns get their own index so lookups by type or by primary
        // muscle, and parent-side foreign key checks, avoid full scans.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_machine_exercise_type_id` ON `machine` (`exercise_type_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_machine_primary_muscle_id` ON `machine` (`primary_muscle_id`)")
        // The composite primary key lets a muscle appear at most once per machine, with a single
        // role. Both keys cascade: removing either the machine or the muscle removes the pairing
        // row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `machine_muscle` (`machine_id` TEXT NOT NULL, `muscle_id` TEXT NOT NULL, `role` TEXT NOT NULL, PRIMARY KEY(`machine_id`, `muscle_id`), FOREIGN KEY(`machine_id`) REFERENCES `machine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`muscle_id`) REFERENCES `muscle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Only muscle_id needs a separate index; the primary key index already starts with
        // machine_id, so lookups by machine use it.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_machine_muscle_muscle_id` ON `machine_muscle` (`muscle_id`)")
        // code is required but carries no unique index, so the schema accepts two exercises with
        // the same code. machine_id is nullable: an exercise with no machine stands on its own,
        // and the exercise_primary view treats it as active by its own flag alone.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise` (`id` TEXT NOT NULL, `code` TEXT NOT NULL, `exercise_type_id` TEXT NOT NULL, `machine_id` TEXT, `custom_name` TEXT, `is_active` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`id`), FOREIGN KEY(`exercise_type_id`) REFERENCES `exercise_type`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`machine_id`) REFERENCES `machine`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_exercise_type_id` ON `exercise` (`exercise_type_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_machine_id` ON `exercise` (`machine_id`)")
        // Same layout as machine_muscle but per exercise. The role text is what exercise_primary
        // reads: a row with role 'PRIMARY' overrides the machine's primary muscle for that
        // exercise.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_muscle` (`exercise_id` TEXT NOT NULL, `muscle_id` TEXT NOT NULL, `role` TEXT NOT NULL, PRIMARY KEY(`exercise_id`, `muscle_id`), FOREIGN KEY(`exercise_id`) REFERENCES `exercise`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`muscle_id`) REFERENCES `muscle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_muscle_muscle_id` ON `exercise_muscle` (`muscle_id`)")
        // Says which measure types an exercise records, in what display order and whether each is
        // required; both flags are stored as INTEGER. Deleting the exercise removes these rows,
        // while a measure type that any row here uses cannot be deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_measure` (`exercise_id` TEXT NOT NULL, `measure_type_id` TEXT NOT NULL, `display_order` INTEGER NOT NULL, `is_required` INTEGER NOT NULL, PRIMARY KEY(`exercise_id`, `measure_type_id`), FOREIGN KEY(`exercise_id`) REFERENCES `exercise`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`measure_type_id`) REFERENCES `measure_type`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_measure_measure_type_id` ON `exercise_measure` (`measure_type_id`)")
        // sex, gym_chain and gym_center default to an empty string, so an insert that leaves them
        // out still satisfies NOT NULL. birth_date is the only nullable column. Timestamps are
        // stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, `email` TEXT NOT NULL, `first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `birth_date` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `sex` TEXT NOT NULL DEFAULT '', `gym_chain` TEXT NOT NULL DEFAULT '', `gym_center` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
        // Unique over email: a second user row with the same email violates this index, and what
        // the insert then does depends on the conflict strategy of the calling statement.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_email` ON `user` (`email`)")
        // weight_kg and height_cm are both nullable, so one reading can hold a weight without a
        // height or the reverse. Deleting the user deletes all their readings.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_body_metric` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `recorded_at` INTEGER NOT NULL, `weight_kg` REAL, `height_cm` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Ordered by user then recorded_at, so reading one user's history in time order can walk
        // the index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_body_metric_user_id_recorded_at` ON `user_body_metric` (`user_id`, `recorded_at`)")
        // Deleting the user cascades to their workouts; deleting the routine a workout followed
        // only sets routine_id to NULL. Example: removing routine R keeps every workout started
        // from R, each with routine_id NULL. The kcal columns are all nullable, and awards
        // defaults to an empty string.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `ended_at` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `awards` TEXT NOT NULL DEFAULT '', `routine_id` TEXT, `kcal_estimate` INTEGER, `kcal_min` INTEGER, `kcal_max` INTEGER, `kcal_method` TEXT, `kcal_device` INTEGER, `kcal_vpt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // Serves per-user listing of workouts by start time; user_id leads so one user's rows are
        // contiguous.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_user_id_started_at` ON `workout` (`user_id`, `started_at`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_routine_id` ON `workout` (`routine_id`)")
        // Links an exercise into a workout. Deleting the workout cascades here; deleting the
        // exercise is refused while any row refers to it, since that key has NO ACTION. Removing
        // the routine exercise it came from only clears routine_exercise_id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_exercise` (`id` TEXT NOT NULL, `workout_id` TEXT NOT NULL, `exercise_id` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `started_at` INTEGER NOT NULL, `ended_at` INTEGER, `routine_exercise_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`workout_id`) REFERENCES `workout`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`exercise_id`) REFERENCES `exercise`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`routine_exercise_id`) REFERENCES `routine_exercise`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // Not unique: the schema allows two rows with the same order_index in one workout, so any
        // uniqueness of positions rests on the writing code.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_exercise_workout_id_order_index` ON `workout_exercise` (`workout_id`, `order_index`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_exercise_exercise_id` ON `workout_exercise` (`exercise_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_exercise_routine_exercise_id` ON `workout_exercise` (`routine_exercise_id`)")
        // Cascade chain example: deleting a user removes their workouts, which removes
        // workout_exercise rows, which removes these sets, which removes their set_measurement
        // rows. pending defaults to 0 and mark to an empty string; deleting the planned
        // routine_set only clears routine_set_id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_set` (`id` TEXT NOT NULL, `workout_exercise_id` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `completed_at` INTEGER, `mark` TEXT NOT NULL DEFAULT '', `routine_set_id` TEXT, `pending` INTEGER NOT NULL DEFAULT 0, `added_at` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`workout_exercise_id`) REFERENCES `workout_exercise`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`routine_set_id`) REFERENCES `routine_set`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // Orders a workout exercise's sets by order_index; like the index above it is not unique.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_set_workout_exercise_id_order_index` ON `exercise_set` (`workout_exercise_id`, `order_index`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_set_routine_set_id` ON `exercise_set` (`routine_set_id`)")
        // One value per measure type per set, because the primary key is the pair. A set recording
        // two measure types holds two rows here; writing the same type again for that set collides
        // with the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `set_measurement` (`set_id` TEXT NOT NULL, `measure_type_id` TEXT NOT NULL, `value` REAL NOT NULL, `unit` TEXT NOT NULL, PRIMARY KEY(`set_id`, `measure_type_id`), FOREIGN KEY(`set_id`) REFERENCES `exercise_set`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`measure_type_id`) REFERENCES `measure_type`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_set_measurement_measure_type_id` ON `set_measurement` (`measure_type_id`)")
        // Per-user settings for one machine. The weight step columns default to 0, weight_unit to
        // 'lb' and weights_confirmed to 0, so a row inserted with only the four required columns
        // still passes NOT NULL. It cascades from both the user and the machine.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_machine` (`user_id` TEXT NOT NULL, `machine_id` TEXT NOT NULL, `is_favorite` INTEGER NOT NULL, `is_available` INTEGER NOT NULL, `notes` TEXT NOT NULL DEFAULT '', `weight_step` REAL NOT NULL DEFAULT 0, `weight_step_limit` REAL NOT NULL DEFAULT 0, `weight_step2` REAL NOT NULL DEFAULT 0, `weight_unit` TEXT NOT NULL DEFAULT 'lb', `weights_confirmed` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`user_id`, `machine_id`), FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`machine_id`) REFERENCES `machine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_machine_machine_id` ON `user_machine` (`machine_id`)")
        // Keyed by key and lang, so each key has at most one value per language. No foreign keys,
        // so nothing else removes these rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `text_override` (`key` TEXT NOT NULL, `lang` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`, `lang`))")
        // visibility defaults to 'private'. copied_from_routine_id points back into this table
        // with SET NULL: deleting a source routine keeps its copies and only clears their pointer.
        // deleted_at is a nullable marker on the row, separate from an actual DELETE, which
        // cascades from the owner.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine` (`id` TEXT NOT NULL, `owner_id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `visibility` TEXT NOT NULL DEFAULT 'private', `copied_from_routine_id` TEXT, `copied_at` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `deleted_at` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`owner_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`copied_from_routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // Serves listing routines by owner and speeds the foreign key check when a user is
        // deleted.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_owner_id` ON `routine` (`owner_id`)")
        // Lets the SET NULL action find copies of a deleted routine without scanning every
        // routine.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_copied_from_routine_id` ON `routine` (`copied_from_routine_id`)")
        // note is NOT NULL with no default, so every insert has to supply it, even as an empty
        // string. Rows go with their routine; an exercise used by a routine cannot be deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine_exercise` (`id` TEXT NOT NULL, `routine_id` TEXT NOT NULL, `exercise_id` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`exercise_id`) REFERENCES `exercise`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Not unique: two entries may share an order_index within one routine as far as the schema
        // is concerned.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_exercise_routine_id_order_index` ON `routine_exercise` (`routine_id`, `order_index`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_exercise_exercise_id` ON `routine_exercise` (`exercise_id`)")
        // A planned set inside a routine exercise, deleted with it. mark defaults to an empty
        // string. workout sets that were logged from one of these keep existing when it goes, with
        // routine_set_id cleared.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine_set` (`id` TEXT NOT NULL, `routine_exercise_id` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `mark` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`), FOREIGN KEY(`routine_exercise_id`) REFERENCES `routine_exercise`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_set_routine_exercise_id_order_index` ON `routine_set` (`routine_exercise_id`, `order_index`)")
        // Mirrors set_measurement for planned sets: one value per measure type per planned set,
        // removed when the planned set is removed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine_set_measurement` (`set_id` TEXT NOT NULL, `measure_type_id` TEXT NOT NULL, `value` REAL NOT NULL, `unit` TEXT NOT NULL, PRIMARY KEY(`set_id`, `measure_type_id`), FOREIGN KEY(`set_id`) REFERENCES `routine_set`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`measure_type_id`) REFERENCES `measure_type`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_set_measurement_measure_type_id` ON `routine_set_measurement` (`measure_type_id`)")
        // Tags a routine with exercise types, one row per pair. Tags vanish with the routine; a
        // type in use here cannot be deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine_type` (`routine_id` TEXT NOT NULL, `exercise_type_id` TEXT NOT NULL, PRIMARY KEY(`routine_id`, `exercise_type_id`), FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`exercise_type_id`) REFERENCES `exercise_type`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_type_exercise_type_id` ON `routine_type` (`exercise_type_id`)")
        // Tags a routine with body parts in the same way as routine_type: one row per pair,
        // removed with the routine, and blocking deletion of a referenced body part.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine_zone` (`routine_id` TEXT NOT NULL, `body_part_id` TEXT NOT NULL, PRIMARY KEY(`routine_id`, `body_part_id`), FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`body_part_id`) REFERENCES `body_part`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_zone_body_part_id` ON `routine_zone` (`body_part_id`)")
        // A named group of users; only the name is required beyond the id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_group` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Membership pairs, one row per group and user. Deleting either the group or the user
        // removes the pairing.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_group_member` (`group_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, PRIMARY KEY(`group_id`, `user_id`), FOREIGN KEY(`group_id`) REFERENCES `user_group`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_group_member_user_id` ON `user_group_member` (`user_id`)")
        // user_id and group_id are both nullable and both cascade, so a share row vanishes if its
        // routine, its user or its group is deleted. The schema itself does not require exactly
        // one of the two targets to be set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine_share` (`id` TEXT NOT NULL, `routine_id` TEXT NOT NULL, `user_id` TEXT, `group_id` TEXT, `shared_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`group_id`) REFERENCES `user_group`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_share_routine_id` ON `routine_share` (`routine_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_share_user_id` ON `routine_share` (`user_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_share_group_id` ON `routine_share` (`group_id`)")
        // stars is REAL, so fractional values fit. The primary key is a separate id, so the schema
        // allows several ratings by one user on one routine.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine_rating` (`id` TEXT NOT NULL, `routine_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `stars` REAL NOT NULL, `comment` TEXT NOT NULL, `rated_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Ordered by routine, user and time, so one user's ratings of a routine come out in rating
        // order; being non-unique, it does not limit how many exist.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_rating_routine_id_user_id_rated_at` ON `routine_rating` (`routine_id`, `user_id`, `rated_at`)")
        // A second index on user_id alone covers lookups by user, which the composite index cannot
        // serve because it leads with routine_id.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_rating_user_id` ON `routine_rating` (`user_id`)")
        // At most one favorite mark per user and routine because the pair is the key. Removing
        // either side removes the mark.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine_favorite` (`user_id` TEXT NOT NULL, `routine_id` TEXT NOT NULL, `marked_at` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `routine_id`), FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`routine_id`) REFERENCES `routine`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_routine_favorite_routine_id` ON `routine_favorite` (`routine_id`)")
        // One ratio per user and exercise. No foreign keys are declared, so deleting the user or
        // the exercise leaves these rows in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_body_ratio` (`user_id` TEXT NOT NULL, `exercise_id` TEXT NOT NULL, `ratio` REAL NOT NULL, PRIMARY KEY(`user_id`, `exercise_id`))")
        // Each scanned code maps to exactly one machine because qr_value is the key; linking the
        // same code again collides with it. machine_id has no foreign key, so deleting a machine
        // does not touch these rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `qr_machine` (`qr_value` TEXT NOT NULL, `machine_id` TEXT NOT NULL, `linked_at` INTEGER NOT NULL, PRIMARY KEY(`qr_value`))")
        // A set of kind and value pairs; the whole row is the key, so the same pair cannot be
        // stored twice.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `gym_option` (`kind` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`kind`, `value`))")
        // user_id is not a foreign key here, so deleting a user leaves their conversations. pinned
        // is stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_conversation` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `title` TEXT NOT NULL, `pinned` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Serves listing one user's conversations by last update.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_conversation_user_id_updated_at` ON `chat_conversation` (`user_id`, `updated_at`)")
        // Messages cascade from their conversation. tel and tel_label are the only nullable
        // columns; error is an INTEGER flag and ms an INTEGER amount.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_message` (`id` TEXT NOT NULL, `conversation_id` TEXT NOT NULL, `ts` INTEGER NOT NULL, `role` TEXT NOT NULL, `body` TEXT NOT NULL, `guard` TEXT NOT NULL, `model` TEXT NOT NULL, `ms` INTEGER NOT NULL, `error` INTEGER NOT NULL, `tel` TEXT, `tel_label` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`conversation_id`) REFERENCES `chat_conversation`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Serves reading one conversation's messages in time order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_message_conversation_id_ts` ON `chat_message` (`conversation_id`, `ts`)")
        // A draft belongs to one message and goes with it. routine_id is plain text without a
        // foreign key, so it is not cleared when that routine is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_routine_draft` (`id` TEXT NOT NULL, `message_id` TEXT NOT NULL, `json_exercises` TEXT NOT NULL, `state` TEXT NOT NULL, `routine_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`message_id`) REFERENCES `chat_message`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_routine_draft_message_id` ON `chat_routine_draft` (`message_id`)")
        // At most one row per workout, since workout_id is the key, but it is not a foreign key,
        // so deleting the workout leaves this row. progress and the rating fields are nullable;
        // rating_sent defaults to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `closing_message` (`workout_id` TEXT NOT NULL, `good` TEXT NOT NULL, `progress` TEXT, `curiosity` TEXT NOT NULL, `cheer` TEXT NOT NULL, `rest` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `closing_id` INTEGER, `rating` TEXT, `rating_reason` TEXT, `rated_at` INTEGER, `rating_sent` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`workout_id`))")
        // Keyed by user and exercise_code, not by exercise id, so every exercise row sharing a
        // code shares one rest time for that user.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rest_time` (`user_id` TEXT NOT NULL, `exercise_code` TEXT NOT NULL, `seconds` INTEGER NOT NULL, `why` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `exercise_code`))")
        // Uses an INTEGER id, unlike the TEXT ids elsewhere. lat and lon are nullable so a center
        // can be stored without coordinates; every other column is required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `gym_center` (`id` INTEGER NOT NULL, `city` TEXT NOT NULL, `chain` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `postal_code` TEXT NOT NULL, `province` TEXT NOT NULL, `lat` REAL, `lon` REAL, `url` TEXT NOT NULL, `schedule_json` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // user_id alone is the key, so a user is linked to at most one center at a time; center_id
        // carries no foreign key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_gym_center` (`user_id` TEXT NOT NULL, `center_id` INTEGER NOT NULL, `linked_at` INTEGER NOT NULL, PRIMARY KEY(`user_id`))")
        // For every exercise, the primary muscle is the first exercise_muscle row with role
        // 'PRIMARY', falling back to the machine's primary muscle; with neither, the muscle
        // columns are NULL. LIMIT 1 has no ORDER BY, so with several PRIMARY rows the query does
        // not fix which wins. isActive example: exercise is_active 1, machine is_active 0 gives 0;
        // an exercise with no machine gets COALESCE(NULL, 1) and depends only on its own flag.
        connection.execSQL("CREATE VIEW `exercise_primary` AS SELECT e.id AS exerciseId, e.code AS code, e.exercise_type_id AS typeId, e.machine_id AS machineId,\n               mu.id AS primaryMuscleId, mu.body_part_id AS bodyPartId,\n               (e.is_active = 1 AND COALESCE(m.is_active, 1) = 1) AS isActive\n        FROM exercise e\n        LEFT JOIN machine m ON m.id = e.machine_id\n        LEFT JOIN muscle mu ON mu.id = COALESCE(\n            (SELECT em.muscle_id FROM exercise_muscle em WHERE em.exercise_id = e.id AND em.role = 'PRIMARY' LIMIT 1),\n            m.primary_muscle_id)")
        // Room's bookkeeping table; the row written below is what later opens compare against the
        // delegate's identity hash.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the identity hash under id 42; the string must equal the first hash passed to the
        // delegate, or the next open reports a schema mismatch.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ce63b558de968d0c1140f598f4239c3')")
      }

      // Used when the file is rebuilt from scratch instead of migrated. It drops every table
      // created above and the view last; room_master_table is not dropped here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `body_part`")
        connection.execSQL("DROP TABLE IF EXISTS `muscle`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_type`")
        connection.execSQL("DROP TABLE IF EXISTS `measure_type`")
        connection.execSQL("DROP TABLE IF EXISTS `machine`")
        connection.execSQL("DROP TABLE IF EXISTS `machine_muscle`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_muscle`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_measure`")
        connection.execSQL("DROP TABLE IF EXISTS `user`")
        connection.execSQL("DROP TABLE IF EXISTS `user_body_metric`")
        connection.execSQL("DROP TABLE IF EXISTS `workout`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_exercise`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_set`")
        connection.execSQL("DROP TABLE IF EXISTS `set_measurement`")
        connection.execSQL("DROP TABLE IF EXISTS `user_machine`")
        connection.execSQL("DROP TABLE IF EXISTS `text_override`")
        connection.execSQL("DROP TABLE IF EXISTS `routine`")
        connection.execSQL("DROP TABLE IF EXISTS `routine_exercise`")
        connection.execSQL("DROP TABLE IF EXISTS `routine_set`")
        connection.execSQL("DROP TABLE IF EXISTS `routine_set_measurement`")
        connection.execSQL("DROP TABLE IF EXISTS `routine_type`")
        connection.execSQL("DROP TABLE IF EXISTS `routine_zone`")
        connection.execSQL("DROP TABLE IF EXISTS `user_group`")
        connection.execSQL("DROP TABLE IF EXISTS `user_group_member`")
        connection.execSQL("DROP TABLE IF EXISTS `routine_share`")
        connection.execSQL("DROP TABLE IF EXISTS `routine_rating`")
        connection.execSQL("DROP TABLE IF EXISTS `routine_favorite`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_body_ratio`")
        connection.execSQL("DROP TABLE IF EXISTS `qr_machine`")
        connection.execSQL("DROP TABLE IF EXISTS `gym_option`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_conversation`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_message`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_routine_draft`")
        connection.execSQL("DROP TABLE IF EXISTS `closing_message`")
        connection.execSQL("DROP TABLE IF EXISTS `rest_time`")
        connection.execSQL("DROP TABLE IF EXISTS `gym_center`")
        connection.execSQL("DROP TABLE IF EXISTS `user_gym_center`")
        // The view reads exercise, machine, muscle and exercise_muscle; DROP VIEW only removes the
        // stored query, never rows.
        connection.execSQL("DROP VIEW IF EXISTS `exercise_primary`")
      }

      // Empty: the schema is fully built by createAllTables, and there is no seeding step here.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after creation or migration, so the settings below hold for each
      // session.
      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite leaves foreign key enforcement off per connection unless asked, so without this
        // line every CASCADE, SET NULL and NO ACTION rule above would be ignored.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Sets up the change tracking on this connection so that writes to the tables named in
        // createInvalidationTracker can notify observers.
        internalInitInvalidationTracker(connection)
      }

      // Clears any full-text sync triggers before migrations run, so migration statements do not
      // fire them.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Empty: nothing runs after migrations finish.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Compares the file's real shape with the expected one, one table at a time in a fixed
      // order, and returns at the first mismatch. So a broken file reports only the earliest
      // differing table, and tables after it go unchecked. Success comes back only if every table
      // and the view match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Each block builds the expected columns, foreign keys and indices for one table, reads
        // the actual ones from the file, and compares the two.
        val _columnsBodyPart: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments: name, declared type, NOT NULL flag, position in the primary key (1 and
        // up for key columns, 0 otherwise), default value as SQL text, and a marker that the entry
        // comes from the entity rather than the file.
        _columnsBodyPart.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBodyPart: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBodyPart: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBodyPart: TableInfo = TableInfo("body_part", _columnsBodyPart, _foreignKeysBodyPart, _indicesBodyPart)
        // Reads the table's columns, foreign keys and indices from the open file so they can be
        // compared with the expected description.
        val _existingBodyPart: TableInfo = read(connection, "body_part")
        // The failure message carries the table name, the entity class name, and both
        // descriptions, so a mismatch can be diagnosed from the message alone.
        if (!_infoBodyPart.equals(_existingBodyPart)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |body_part(com.evnevia.gymtracker.data.db.BodyPartEntity).
              | Expected:
              |""".trimMargin() + _infoBodyPart + """
              |
              | Found:
              |""".trimMargin() + _existingBodyPart)
        }
        // Same comparison for muscle, now with a foreign key and an index that must match as well.
        val _columnsMuscle: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMuscle.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMuscle.put("body_part_id", TableInfo.Column("body_part_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMuscle: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments: parent table, ON DELETE action, ON UPDATE action, child columns,
        // parent columns, with actions spelled as in the CREATE statement.
        _foreignKeysMuscle.add(TableInfo.ForeignKey("body_part", "NO ACTION", "NO ACTION", listOf("body_part_id"), listOf("id")))
        val _indicesMuscle: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments: name, unique flag, columns, and sort order per column; the name must
        // match the CREATE INDEX name exactly.
        _indicesMuscle.add(TableInfo.Index("index_muscle_body_part_id", false, listOf("body_part_id"), listOf("ASC")))
        val _infoMuscle: TableInfo = TableInfo("muscle", _columnsMuscle, _foreignKeysMuscle, _indicesMuscle)
        val _existingMuscle: TableInfo = read(connection, "muscle")
        if (!_infoMuscle.equals(_existingMuscle)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |muscle(com.evnevia.gymtracker.data.db.MuscleEntity).
              | Expected:
              |""".trimMargin() + _infoMuscle + """
              |
              | Found:
              |""".trimMargin() + _existingMuscle)
        }
        val _columnsExerciseType: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExerciseType.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseType: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExerciseType: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExerciseType: TableInfo = TableInfo("exercise_type", _columnsExerciseType, _foreignKeysExerciseType, _indicesExerciseType)
        val _existingExerciseType: TableInfo = read(connection, "exercise_type")
        if (!_infoExerciseType.equals(_existingExerciseType)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise_type(com.evnevia.gymtracker.data.db.ExerciseTypeEntity).
              | Expected:
              |""".trimMargin() + _infoExerciseType + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseType)
        }
        val _columnsMeasureType: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMeasureType.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeasureType.put("dimension", TableInfo.Column("dimension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeasureType.put("default_unit", TableInfo.Column("default_unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMeasureType: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMeasureType: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMeasureType: TableInfo = TableInfo("measure_type", _columnsMeasureType, _foreignKeysMeasureType, _indicesMeasureType)
        val _existingMeasureType: TableInfo = read(connection, "measure_type")
        if (!_infoMeasureType.equals(_existingMeasureType)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |measure_type(com.evnevia.gymtracker.data.db.MeasureTypeEntity).
              | Expected:
              |""".trimMargin() + _infoMeasureType + """
              |
              | Found:
              |""".trimMargin() + _existingMeasureType)
        }
        // Defaults are compared as SQL text, so "1" here must stay in step with DEFAULT 1 in the
        // CREATE statement.
        val _columnsMachine: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMachine.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachine.put("exercise_type_id", TableInfo.Column("exercise_type_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachine.put("primary_muscle_id", TableInfo.Column("primary_muscle_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachine.put("brand", TableInfo.Column("brand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachine.put("series", TableInfo.Column("series", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachine.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMachine: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMachine.add(TableInfo.ForeignKey("exercise_type", "NO ACTION", "NO ACTION", listOf("exercise_type_id"), listOf("id")))
        _foreignKeysMachine.add(TableInfo.ForeignKey("muscle", "NO ACTION", "NO ACTION", listOf("primary_muscle_id"), listOf("id")))
        val _indicesMachine: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMachine.add(TableInfo.Index("index_machine_exercise_type_id", false, listOf("exercise_type_id"), listOf("ASC")))
        _indicesMachine.add(TableInfo.Index("index_machine_primary_muscle_id", false, listOf("primary_muscle_id"), listOf("ASC")))
        val _infoMachine: TableInfo = TableInfo("machine", _columnsMachine, _foreignKeysMachine, _indicesMachine)
        val _existingMachine: TableInfo = read(connection, "machine")
        if (!_infoMachine.equals(_existingMachine)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |machine(com.evnevia.gymtracker.data.db.MachineEntity).
              | Expected:
              |""".trimMargin() + _infoMachine + """
              |
              | Found:
              |""".trimMargin() + _existingMachine)
        }
        // Primary key positions 1 and 2 encode the composite key order; swapping them would not
        // match a file created with PRIMARY KEY(machine_id, muscle_id).
        val _columnsMachineMuscle: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMachineMuscle.put("machine_id", TableInfo.Column("machine_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachineMuscle.put("muscle_id", TableInfo.Column("muscle_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachineMuscle.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMachineMuscle: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMachineMuscle.add(TableInfo.ForeignKey("machine", "CASCADE", "NO ACTION", listOf("machine_id"), listOf("id")))
        _foreignKeysMachineMuscle.add(TableInfo.ForeignKey("muscle", "CASCADE", "NO ACTION", listOf("muscle_id"), listOf("id")))
        val _indicesMachineMuscle: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMachineMuscle.add(TableInfo.Index("index_machine_muscle_muscle_id", false, listOf("muscle_id"), listOf("ASC")))
        val _infoMachineMuscle: TableInfo = TableInfo("machine_muscle", _columnsMachineMuscle, _foreignKeysMachineMuscle, _indicesMachineMuscle)
        val _existingMachineMuscle: TableInfo = read(connection, "machine_muscle")
        if (!_infoMachineMuscle.equals(_existingMachineMuscle)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |machine_muscle(com.evnevia.gymtracker.data.db.MachineMuscleEntity).
              | Expected:
              |""".trimMargin() + _infoMachineMuscle + """
              |
              | Found:
              |""".trimMargin() + _existingMachineMuscle)
        }
        // exercise expects two NO ACTION foreign keys and two indices; a file missing either index
        // fails here.
        val _columnsExercise: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExercise.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercise.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercise.put("exercise_type_id", TableInfo.Column("exercise_type_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercise.put("machine_id", TableInfo.Column("machine_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercise.put("custom_name", TableInfo.Column("custom_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercise.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExercise: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysExercise.add(TableInfo.ForeignKey("exercise_type", "NO ACTION", "NO ACTION", listOf("exercise_type_id"), listOf("id")))
        _foreignKeysExercise.add(TableInfo.ForeignKey("machine", "NO ACTION", "NO ACTION", listOf("machine_id"), listOf("id")))
        val _indicesExercise: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExercise.add(TableInfo.Index("index_exercise_exercise_type_id", false, listOf("exercise_type_id"), listOf("ASC")))
        _indicesExercise.add(TableInfo.Index("index_exercise_machine_id", false, listOf("machine_id"), listOf("ASC")))
        val _infoExercise: TableInfo = TableInfo("exercise", _columnsExercise, _foreignKeysExercise, _indicesExercise)
        val _existingExercise: TableInfo = read(connection, "exercise")
        if (!_infoExercise.equals(_existingExercise)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise(com.evnevia.gymtracker.data.db.ExerciseEntity).
              | Expected:
              |""".trimMargin() + _infoExercise + """
              |
              | Found:
              |""".trimMargin() + _existingExercise)
        }
        val _columnsExerciseMuscle: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExerciseMuscle.put("exercise_id", TableInfo.Column("exercise_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseMuscle.put("muscle_id", TableInfo.Column("muscle_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseMuscle.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseMuscle: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysExerciseMuscle.add(TableInfo.ForeignKey("exercise", "CASCADE", "NO ACTION", listOf("exercise_id"), listOf("id")))
        _foreignKeysExerciseMuscle.add(TableInfo.ForeignKey("muscle", "CASCADE", "NO ACTION", listOf("muscle_id"), listOf("id")))
        val _indicesExerciseMuscle: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExerciseMuscle.add(TableInfo.Index("index_exercise_muscle_muscle_id", false, listOf("muscle_id"), listOf("ASC")))
        val _infoExerciseMuscle: TableInfo = TableInfo("exercise_muscle", _columnsExerciseMuscle, _foreignKeysExerciseMuscle, _indicesExerciseMuscle)
        val _existingExerciseMuscle: TableInfo = read(connection, "exercise_muscle")
        if (!_infoExerciseMuscle.equals(_existingExerciseMuscle)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise_muscle(com.evnevia.gymtracker.data.db.ExerciseMuscleEntity).
              | Expected:
              |""".trimMargin() + _infoExerciseMuscle + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseMuscle)
        }
        val _columnsExerciseMeasure: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExerciseMeasure.put("exercise_id", TableInfo.Column("exercise_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseMeasure.put("measure_type_id", TableInfo.Column("measure_type_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseMeasure.put("display_order", TableInfo.Column("display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseMeasure.put("is_required", TableInfo.Column("is_required", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseMeasure: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysExerciseMeasure.add(TableInfo.ForeignKey("exercise", "CASCADE", "NO ACTION", listOf("exercise_id"), listOf("id")))
        _foreignKeysExerciseMeasure.add(TableInfo.ForeignKey("measure_type", "NO ACTION", "NO ACTION", listOf("measure_type_id"), listOf("id")))
        val _indicesExerciseMeasure: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExerciseMeasure.add(TableInfo.Index("index_exercise_measure_measure_type_id", false, listOf("measure_type_id"), listOf("ASC")))
        val _infoExerciseMeasure: TableInfo = TableInfo("exercise_measure", _columnsExerciseMeasure, _foreignKeysExerciseMeasure, _indicesExerciseMeasure)
        val _existingExerciseMeasure: TableInfo = read(connection, "exercise_measure")
        if (!_infoExerciseMeasure.equals(_existingExerciseMeasure)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise_measure(com.evnevia.gymtracker.data.db.ExerciseMeasureEntity).
              | Expected:
              |""".trimMargin() + _infoExerciseMeasure + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseMeasure)
        }
        // Text defaults keep their quotes, so "''" is the SQL for an empty string and must match
        // DEFAULT '' in the CREATE statement.
        val _columnsUser: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUser.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("first_name", TableInfo.Column("first_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("last_name", TableInfo.Column("last_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("birth_date", TableInfo.Column("birth_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("sex", TableInfo.Column("sex", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("gym_chain", TableInfo.Column("gym_chain", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("gym_center", TableInfo.Column("gym_center", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUser: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUser: MutableSet<TableInfo.Index> = mutableSetOf()
        // The unique flag is part of the match: a file where the email index was created
        // non-unique fails validation.
        _indicesUser.add(TableInfo.Index("index_user_email", true, listOf("email"), listOf("ASC")))
        val _infoUser: TableInfo = TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser)
        val _existingUser: TableInfo = read(connection, "user")
        if (!_infoUser.equals(_existingUser)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user(com.evnevia.gymtracker.data.db.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUser + """
              |
              | Found:
              |""".trimMargin() + _existingUser)
        }
        val _columnsUserBodyMetric: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserBodyMetric.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserBodyMetric.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserBodyMetric.put("recorded_at", TableInfo.Column("recorded_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserBodyMetric.put("weight_kg", TableInfo.Column("weight_kg", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserBodyMetric.put("height_cm", TableInfo.Column("height_cm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserBodyMetric: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysUserBodyMetric.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", listOf("user_id"), listOf("id")))
        val _indicesUserBodyMetric: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUserBodyMetric.add(TableInfo.Index("index_user_body_metric_user_id_recorded_at", false, listOf("user_id", "recorded_at"),
            listOf("ASC", "ASC")))
        val _infoUserBodyMetric: TableInfo = TableInfo("user_body_metric", _columnsUserBodyMetric, _foreignKeysUserBodyMetric,
            _indicesUserBodyMetric)
        val _existingUserBodyMetric: TableInfo = read(connection, "user_body_metric")
        if (!_infoUserBodyMetric.equals(_existingUserBodyMetric)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_body_metric(com.evnevia.gymtracker.data.db.BodyMetricEntity).
              | Expected:
              |""".trimMargin() + _infoUserBodyMetric + """
              |
              | Found:
              |""".trimMargin() + _existingUserBodyMetric)
        }
        // The routine key expects SET NULL on delete; a file where this key cascades would fail
        // here even though the columns match.
        val _columnsWorkout: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkout.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("started_at", TableInfo.Column("started_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("ended_at", TableInfo.Column("ended_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("awards", TableInfo.Column("awards", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("routine_id", TableInfo.Column("routine_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("kcal_estimate", TableInfo.Column("kcal_estimate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("kcal_min", TableInfo.Column("kcal_min", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("kcal_max", TableInfo.Column("kcal_max", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("kcal_method", TableInfo.Column("kcal_method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("kcal_device", TableInfo.Column("kcal_device", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("kcal_vpt", TableInfo.Column("kcal_vpt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkout: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWorkout.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", listOf("user_id"), listOf("id")))
        _foreignKeysWorkout.add(TableInfo.ForeignKey("routine", "SET NULL", "NO ACTION", listOf("routine_id"), listOf("id")))
        val _indicesWorkout: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkout.add(TableInfo.Index("index_workout_user_id_started_at", false, listOf("user_id", "started_at"), listOf("ASC", "ASC")))
        _indicesWorkout.add(TableInfo.Index("index_workout_routine_id", false, listOf("routine_id"), listOf("ASC")))
        val _infoWorkout: TableInfo = TableInfo("workout", _columnsWorkout, _foreignKeysWorkout, _indicesWorkout)
        val _existingWorkout: TableInfo = read(connection, "workout")
        if (!_infoWorkout.equals(_existingWorkout)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout(com.evnevia.gymtracker.data.db.WorkoutEntity).
              | Expected:
              |""".trimMargin() + _infoWorkout + """
              |
              | Found:
              |""".trimMargin() + _existingWorkout)
        }
        val _columnsWorkoutExercise: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutExercise.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("workout_id", TableInfo.Column("workout_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("exercise_id", TableInfo.Column("exercise_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("order_index", TableInfo.Column("order_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("started_at", TableInfo.Column("started_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("ended_at", TableInfo.Column("ended_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("routine_exercise_id", TableInfo.Column("routine_exercise_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutExercise: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWorkoutExercise.add(TableInfo.ForeignKey("workout", "CASCADE", "NO ACTION", listOf("workout_id"), listOf("id")))
        _foreignKeysWorkoutExercise.add(TableInfo.ForeignKey("exercise", "NO ACTION", "NO ACTION", listOf("exercise_id"), listOf("id")))
        _foreignKeysWorkoutExercise.add(TableInfo.ForeignKey("routine_exercise", "SET NULL", "NO ACTION", listOf("routine_exercise_id"),
            listOf("id")))
        val _indicesWorkoutExercise: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutExercise.add(TableInfo.Index("index_workout_exercise_workout_id_order_index", false, listOf("workout_id", "order_index"),
            listOf("ASC", "ASC")))
        _indicesWorkoutExercise.add(TableInfo.Index("index_workout_exercise_exercise_id", false, listOf("exercise_id"), listOf("ASC")))
        _indicesWorkoutExercise.add(TableInfo.Index("index_workout_exercise_routine_exercise_id", false, listOf("routine_exercise_id"),
            listOf("ASC")))
        val _infoWorkoutExercise: TableInfo = TableInfo("workout_exercise", _columnsWorkoutExercise, _foreignKeysWorkoutExercise,
            _indicesWorkoutExercise)
        val _existingWorkoutExercise: TableInfo = read(connection, "workout_exercise")
        if (!_infoWorkoutExercise.equals(_existingWorkoutExercise)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout_exercise(com.evnevia.gymtracker.data.db.WorkoutExerciseEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutExercise + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutExercise)
        }
        // Both pending's default "0" and mark's default "''" must match the CREATE text, along
        // with the two indices.
        val _columnsExerciseSet: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExerciseSet.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseSet.put("workout_exercise_id", TableInfo.Column("workout_exercise_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseSet.put("order_index", TableInfo.Column("order_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseSet.put("completed_at", TableInfo.Column("completed_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseSet.put("mark", TableInfo.Column("mark", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseSet.put("routine_set_id", TableInfo.Column("routine_set_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseSet.put("pending", TableInfo.Column("pending", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseSet.put("added_at", TableInfo.Column("added_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseSet: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysExerciseSet.add(TableInfo.ForeignKey("workout_exercise", "CASCADE", "NO ACTION", listOf("workout_exercise_id"), listOf("id")))
        _foreignKeysExerciseSet.add(TableInfo.ForeignKey("routine_set", "SET NULL", "NO ACTION", listOf("routine_set_id"), listOf("id")))
        val _indicesExerciseSet: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExerciseSet.add(TableInfo.Index("index_exercise_set_workout_exercise_id_order_index", false, listOf("workout_exercise_id",
            "order_index"), listOf("ASC", "ASC")))
        _indicesExerciseSet.add(TableInfo.Index("index_exercise_set_routine_set_id", false, listOf("routine_set_id"), listOf("ASC")))
        val _infoExerciseSet: TableInfo = TableInfo("exercise_set", _columnsExerciseSet, _foreignKeysExerciseSet, _indicesExerciseSet)
        val _existingExerciseSet: TableInfo = read(connection, "exercise_set")
        if (!_infoExerciseSet.equals(_existingExerciseSet)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise_set(com.evnevia.gymtracker.data.db.ExerciseSetEntity).
              | Expected:
              |""".trimMargin() + _infoExerciseSet + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseSet)
        }
        val _columnsSetMeasurement: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSetMeasurement.put("set_id", TableInfo.Column("set_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSetMeasurement.put("measure_type_id", TableInfo.Column("measure_type_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSetMeasurement.put("value", TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSetMeasurement.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSetMeasurement: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSetMeasurement.add(TableInfo.ForeignKey("exercise_set", "CASCADE", "NO ACTION", listOf("set_id"), listOf("id")))
        _foreignKeysSetMeasurement.add(TableInfo.ForeignKey("measure_type", "NO ACTION", "NO ACTION", listOf("measure_type_id"), listOf("id")))
        val _indicesSetMeasurement: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSetMeasurement.add(TableInfo.Index("index_set_measurement_measure_type_id", false, listOf("measure_type_id"), listOf("ASC")))
        val _infoSetMeasurement: TableInfo = TableInfo("set_measurement", _columnsSetMeasurement, _foreignKeysSetMeasurement,
            _indicesSetMeasurement)
        val _existingSetMeasurement: TableInfo = read(connection, "set_measurement")
        if (!_infoSetMeasurement.equals(_existingSetMeasurement)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |set_measurement(com.evnevia.gymtracker.data.db.SetMeasurementEntity).
              | Expected:
              |""".trimMargin() + _infoSetMeasurement + """
              |
              | Found:
              |""".trimMargin() + _existingSetMeasurement)
        }
        // "'lb'" with its quotes is the expected default; the CREATE statement's DEFAULT 'lb' is
        // compared as that text.
        val _columnsUserMachine: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserMachine.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMachine.put("machine_id", TableInfo.Column("machine_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMachine.put("is_favorite", TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMachine.put("is_available", TableInfo.Column("is_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMachine.put("notes", TableInfo.Column("notes", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMachine.put("weight_step", TableInfo.Column("weight_step", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMachine.put("weight_step_limit", TableInfo.Column("weight_step_limit", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMachine.put("weight_step2", TableInfo.Column("weight_step2", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMachine.put("weight_unit", TableInfo.Column("weight_unit", "TEXT", true, 0, "'lb'", TableInfo.CREATED_FROM_ENTITY))
        _columnsUserMachine.put("weights_confirmed", TableInfo.Column("weights_confirmed", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserMachine: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysUserMachine.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", listOf("user_id"), listOf("id")))
        _foreignKeysUserMachine.add(TableInfo.ForeignKey("machine", "CASCADE", "NO ACTION", listOf("machine_id"), listOf("id")))
        val _indicesUserMachine: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUserMachine.add(TableInfo.Index("index_user_machine_machine_id", false, listOf("machine_id"), listOf("ASC")))
        val _infoUserMachine: TableInfo = TableInfo("user_machine", _columnsUserMachine, _foreignKeysUserMachine, _indicesUserMachine)
        val _existingUserMachine: TableInfo = read(connection, "user_machine")
        if (!_infoUserMachine.equals(_existingUserMachine)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_machine(com.evnevia.gymtracker.data.db.UserMachineEntity).
              | Expected:
              |""".trimMargin() + _infoUserMachine + """
              |
              | Found:
              |""".trimMargin() + _existingUserMachine)
        }
        val _columnsTextOverride: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTextOverride.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTextOverride.put("lang", TableInfo.Column("lang", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTextOverride.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTextOverride: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTextOverride: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTextOverride: TableInfo = TableInfo("text_override", _columnsTextOverride, _foreignKeysTextOverride, _indicesTextOverride)
        val _existingTextOverride: TableInfo = read(connection, "text_override")
        if (!_infoTextOverride.equals(_existingTextOverride)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |text_override(com.evnevia.gymtracker.data.db.TextOverrideEntity).
              | Expected:
              |""".trimMargin() + _infoTextOverride + """
              |
              | Found:
              |""".trimMargin() + _existingTextOverride)
        }
        // Expects the self-referencing SET NULL key on copied_from_routine_id alongside the owner
        // cascade.
        val _columnsRoutine: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoutine.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutine.put("owner_id", TableInfo.Column("owner_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutine.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutine.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutine.put("visibility", TableInfo.Column("visibility", "TEXT", true, 0, "'private'", TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutine.put("copied_from_routine_id", TableInfo.Column("copied_from_routine_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutine.put("copied_at", TableInfo.Column("copied_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutine.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutine.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutine.put("deleted_at", TableInfo.Column("deleted_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutine: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRoutine.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", listOf("owner_id"), listOf("id")))
        _foreignKeysRoutine.add(TableInfo.ForeignKey("routine", "SET NULL", "NO ACTION", listOf("copied_from_routine_id"), listOf("id")))
        val _indicesRoutine: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoutine.add(TableInfo.Index("index_routine_owner_id", false, listOf("owner_id"), listOf("ASC")))
        _indicesRoutine.add(TableInfo.Index("index_routine_copied_from_routine_id", false, listOf("copied_from_routine_id"), listOf("ASC")))
        val _infoRoutine: TableInfo = TableInfo("routine", _columnsRoutine, _foreignKeysRoutine, _indicesRoutine)
        val _existingRoutine: TableInfo = read(connection, "routine")
        if (!_infoRoutine.equals(_existingRoutine)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine(com.evnevia.gymtracker.data.db.RoutineEntity).
              | Expected:
              |""".trimMargin() + _infoRoutine + """
              |
              | Found:
              |""".trimMargin() + _existingRoutine)
        }
        val _columnsRoutineExercise: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoutineExercise.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineExercise.put("routine_id", TableInfo.Column("routine_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineExercise.put("exercise_id", TableInfo.Column("exercise_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineExercise.put("order_index", TableInfo.Column("order_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineExercise.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutineExercise: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRoutineExercise.add(TableInfo.ForeignKey("routine", "CASCADE", "NO ACTION", listOf("routine_id"), listOf("id")))
        _foreignKeysRoutineExercise.add(TableInfo.ForeignKey("exercise", "NO ACTION", "NO ACTION", listOf("exercise_id"), listOf("id")))
        val _indicesRoutineExercise: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoutineExercise.add(TableInfo.Index("index_routine_exercise_routine_id_order_index", false, listOf("routine_id",
            "order_index"), listOf("ASC", "ASC")))
        _indicesRoutineExercise.add(TableInfo.Index("index_routine_exercise_exercise_id", false, listOf("exercise_id"), listOf("ASC")))
        val _infoRoutineExercise: TableInfo = TableInfo("routine_exercise", _columnsRoutineExercise, _foreignKeysRoutineExercise,
            _indicesRoutineExercise)
        val _existingRoutineExercise: TableInfo = read(connection, "routine_exercise")
        if (!_infoRoutineExercise.equals(_existingRoutineExercise)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine_exercise(com.evnevia.gymtracker.data.db.RoutineExerciseEntity).
              | Expected:
              |""".trimMargin() + _infoRoutineExercise + """
              |
              | Found:
              |""".trimMargin() + _existingRoutineExercise)
        }
        val _columnsRoutineSet: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoutineSet.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSet.put("routine_exercise_id", TableInfo.Column("routine_exercise_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSet.put("order_index", TableInfo.Column("order_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSet.put("mark", TableInfo.Column("mark", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutineSet: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRoutineSet.add(TableInfo.ForeignKey("routine_exercise", "CASCADE", "NO ACTION", listOf("routine_exercise_id"),
            listOf("id")))
        val _indicesRoutineSet: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoutineSet.add(TableInfo.Index("index_routine_set_routine_exercise_id_order_index", false, listOf("routine_exercise_id",
            "order_index"), listOf("ASC", "ASC")))
        val _infoRoutineSet: TableInfo = TableInfo("routine_set", _columnsRoutineSet, _foreignKeysRoutineSet, _indicesRoutineSet)
        val _existingRoutineSet: TableInfo = read(connection, "routine_set")
        if (!_infoRoutineSet.equals(_existingRoutineSet)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine_set(com.evnevia.gymtracker.data.db.RoutineSetEntity).
              | Expected:
              |""".trimMargin() + _infoRoutineSet + """
              |
              | Found:
              |""".trimMargin() + _existingRoutineSet)
        }
        val _columnsRoutineSetMeasurement: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoutineSetMeasurement.put("set_id", TableInfo.Column("set_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSetMeasurement.put("measure_type_id", TableInfo.Column("measure_type_id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSetMeasurement.put("value", TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSetMeasurement.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutineSetMeasurement: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRoutineSetMeasurement.add(TableInfo.ForeignKey("routine_set", "CASCADE", "NO ACTION", listOf("set_id"), listOf("id")))
        _foreignKeysRoutineSetMeasurement.add(TableInfo.ForeignKey("measure_type", "NO ACTION", "NO ACTION", listOf("measure_type_id"),
            listOf("id")))
        val _indicesRoutineSetMeasurement: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoutineSetMeasurement.add(TableInfo.Index("index_routine_set_measurement_measure_type_id", false, listOf("measure_type_id"),
            listOf("ASC")))
        val _infoRoutineSetMeasurement: TableInfo = TableInfo("routine_set_measurement", _columnsRoutineSetMeasurement,
            _foreignKeysRoutineSetMeasurement, _indicesRoutineSetMeasurement)
        val _existingRoutineSetMeasurement: TableInfo = read(connection, "routine_set_measurement")
        if (!_infoRoutineSetMeasurement.equals(_existingRoutineSetMeasurement)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine_set_measurement(com.evnevia.gymtracker.data.db.RoutineSetMeasurementEntity).
              | Expected:
              |""".trimMargin() + _infoRoutineSetMeasurement + """
              |
              | Found:
              |""".trimMargin() + _existingRoutineSetMeasurement)
        }
        val _columnsRoutineType: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoutineType.put("routine_id", TableInfo.Column("routine_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineType.put("exercise_type_id", TableInfo.Column("exercise_type_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutineType: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRoutineType.add(TableInfo.ForeignKey("routine", "CASCADE", "NO ACTION", listOf("routine_id"), listOf("id")))
        _foreignKeysRoutineType.add(TableInfo.ForeignKey("exercise_type", "NO ACTION", "NO ACTION", listOf("exercise_type_id"), listOf("id")))
        val _indicesRoutineType: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoutineType.add(TableInfo.Index("index_routine_type_exercise_type_id", false, listOf("exercise_type_id"), listOf("ASC")))
        val _infoRoutineType: TableInfo = TableInfo("routine_type", _columnsRoutineType, _foreignKeysRoutineType, _indicesRoutineType)
        val _existingRoutineType: TableInfo = read(connection, "routine_type")
        if (!_infoRoutineType.equals(_existingRoutineType)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine_type(com.evnevia.gymtracker.data.db.RoutineTypeEntity).
              | Expected:
              |""".trimMargin() + _infoRoutineType + """
              |
              | Found:
              |""".trimMargin() + _existingRoutineType)
        }
        val _columnsRoutineZone: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoutineZone.put("routine_id", TableInfo.Column("routine_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineZone.put("body_part_id", TableInfo.Column("body_part_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutineZone: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRoutineZone.add(TableInfo.ForeignKey("routine", "CASCADE", "NO ACTION", listOf("routine_id"), listOf("id")))
        _foreignKeysRoutineZone.add(TableInfo.ForeignKey("body_part", "NO ACTION", "NO ACTION", listOf("body_part_id"), listOf("id")))
        val _indicesRoutineZone: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoutineZone.add(TableInfo.Index("index_routine_zone_body_part_id", false, listOf("body_part_id"), listOf("ASC")))
        val _infoRoutineZone: TableInfo = TableInfo("routine_zone", _columnsRoutineZone, _foreignKeysRoutineZone, _indicesRoutineZone)
        val _existingRoutineZone: TableInfo = read(connection, "routine_zone")
        if (!_infoRoutineZone.equals(_existingRoutineZone)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine_zone(com.evnevia.gymtracker.data.db.RoutineZoneEntity).
              | Expected:
              |""".trimMargin() + _infoRoutineZone + """
              |
              | Found:
              |""".trimMargin() + _existingRoutineZone)
        }
        val _columnsUserGroup: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserGroup.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserGroup.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserGroup: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserGroup: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserGroup: TableInfo = TableInfo("user_group", _columnsUserGroup, _foreignKeysUserGroup, _indicesUserGroup)
        val _existingUserGroup: TableInfo = read(connection, "user_group")
        if (!_infoUserGroup.equals(_existingUserGroup)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_group(com.evnevia.gymtracker.data.db.UserGroupEntity).
              | Expected:
              |""".trimMargin() + _infoUserGroup + """
              |
              | Found:
              |""".trimMargin() + _existingUserGroup)
        }
        val _columnsUserGroupMember: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserGroupMember.put("group_id", TableInfo.Column("group_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserGroupMember.put("user_id", TableInfo.Column("user_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserGroupMember: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysUserGroupMember.add(TableInfo.ForeignKey("user_group", "CASCADE", "NO ACTION", listOf("group_id"), listOf("id")))
        _foreignKeysUserGroupMember.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", listOf("user_id"), listOf("id")))
        val _indicesUserGroupMember: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUserGroupMember.add(TableInfo.Index("index_user_group_member_user_id", false, listOf("user_id"), listOf("ASC")))
        val _infoUserGroupMember: TableInfo = TableInfo("user_group_member", _columnsUserGroupMember, _foreignKeysUserGroupMember,
            _indicesUserGroupMember)
        val _existingUserGroupMember: TableInfo = read(connection, "user_group_member")
        if (!_infoUserGroupMember.equals(_existingUserGroupMember)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_group_member(com.evnevia.gymtracker.data.db.UserGroupMemberEntity).
              | Expected:
              |""".trimMargin() + _infoUserGroupMember + """
              |
              | Found:
              |""".trimMargin() + _existingUserGroupMember)
        }
        // user_id and group_id are expected nullable; a file where either is NOT NULL fails
        // validation.
        val _columnsRoutineShare: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoutineShare.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineShare.put("routine_id", TableInfo.Column("routine_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineShare.put("user_id", TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineShare.put("group_id", TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineShare.put("shared_at", TableInfo.Column("shared_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutineShare: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRoutineShare.add(TableInfo.ForeignKey("routine", "CASCADE", "NO ACTION", listOf("routine_id"), listOf("id")))
        _foreignKeysRoutineShare.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", listOf("user_id"), listOf("id")))
        _foreignKeysRoutineShare.add(TableInfo.ForeignKey("user_group", "CASCADE", "NO ACTION", listOf("group_id"), listOf("id")))
        val _indicesRoutineShare: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoutineShare.add(TableInfo.Index("index_routine_share_routine_id", false, listOf("routine_id"), listOf("ASC")))
        _indicesRoutineShare.add(TableInfo.Index("index_routine_share_user_id", false, listOf("user_id"), listOf("ASC")))
        _indicesRoutineShare.add(TableInfo.Index("index_routine_share_group_id", false, listOf("group_id"), listOf("ASC")))
        val _infoRoutineShare: TableInfo = TableInfo("routine_share", _columnsRoutineShare, _foreignKeysRoutineShare, _indicesRoutineShare)
        val _existingRoutineShare: TableInfo = read(connection, "routine_share")
        if (!_infoRoutineShare.equals(_existingRoutineShare)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine_share(com.evnevia.gymtracker.data.db.RoutineShareEntity).
              | Expected:
              |""".trimMargin() + _infoRoutineShare + """
              |
              | Found:
              |""".trimMargin() + _existingRoutineShare)
        }
        val _columnsRoutineRating: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoutineRating.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineRating.put("routine_id", TableInfo.Column("routine_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineRating.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineRating.put("stars", TableInfo.Column("stars", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineRating.put("comment", TableInfo.Column("comment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineRating.put("rated_at", TableInfo.Column("rated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutineRating: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRoutineRating.add(TableInfo.ForeignKey("routine", "CASCADE", "NO ACTION", listOf("routine_id"), listOf("id")))
        _foreignKeysRoutineRating.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", listOf("user_id"), listOf("id")))
        val _indicesRoutineRating: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoutineRating.add(TableInfo.Index("index_routine_rating_routine_id_user_id_rated_at", false, listOf("routine_id", "user_id",
            "rated_at"), listOf("ASC", "ASC", "ASC")))
        _indicesRoutineRating.add(TableInfo.Index("index_routine_rating_user_id", false, listOf("user_id"), listOf("ASC")))
        val _infoRoutineRating: TableInfo = TableInfo("routine_rating", _columnsRoutineRating, _foreignKeysRoutineRating, _indicesRoutineRating)
        val _existingRoutineRating: TableInfo = read(connection, "routine_rating")
        if (!_infoRoutineRating.equals(_existingRoutineRating)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine_rating(com.evnevia.gymtracker.data.db.RoutineRatingEntity).
              | Expected:
              |""".trimMargin() + _infoRoutineRating + """
              |
              | Found:
              |""".trimMargin() + _existingRoutineRating)
        }
        val _columnsRoutineFavorite: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRoutineFavorite.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineFavorite.put("routine_id", TableInfo.Column("routine_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineFavorite.put("marked_at", TableInfo.Column("marked_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutineFavorite: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRoutineFavorite.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", listOf("user_id"), listOf("id")))
        _foreignKeysRoutineFavorite.add(TableInfo.ForeignKey("routine", "CASCADE", "NO ACTION", listOf("routine_id"), listOf("id")))
        val _indicesRoutineFavorite: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRoutineFavorite.add(TableInfo.Index("index_routine_favorite_routine_id", false, listOf("routine_id"), listOf("ASC")))
        val _infoRoutineFavorite: TableInfo = TableInfo("routine_favorite", _columnsRoutineFavorite, _foreignKeysRoutineFavorite,
            _indicesRoutineFavorite)
        val _existingRoutineFavorite: TableInfo = read(connection, "routine_favorite")
        if (!_infoRoutineFavorite.equals(_existingRoutineFavorite)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine_favorite(com.evnevia.gymtracker.data.db.RoutineFavoriteEntity).
              | Expected:
              |""".trimMargin() + _infoRoutineFavorite + """
              |
              | Found:
              |""".trimMargin() + _existingRoutineFavorite)
        }
        // Empty foreign key and index sets mean the file must have none either; adding one to the
        // table without changing this block fails validation.
        val _columnsExerciseBodyRatio: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExerciseBodyRatio.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseBodyRatio.put("exercise_id", TableInfo.Column("exercise_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseBodyRatio.put("ratio", TableInfo.Column("ratio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseBodyRatio: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExerciseBodyRatio: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExerciseBodyRatio: TableInfo = TableInfo("exercise_body_ratio", _columnsExerciseBodyRatio, _foreignKeysExerciseBodyRatio,
            _indicesExerciseBodyRatio)
        val _existingExerciseBodyRatio: TableInfo = read(connection, "exercise_body_ratio")
        if (!_infoExerciseBodyRatio.equals(_existingExerciseBodyRatio)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise_body_ratio(com.evnevia.gymtracker.data.db.ExerciseBodyRatioEntity).
              | Expected:
              |""".trimMargin() + _infoExerciseBodyRatio + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseBodyRatio)
        }
        val _columnsQrMachine: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsQrMachine.put("qr_value", TableInfo.Column("qr_value", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQrMachine.put("machine_id", TableInfo.Column("machine_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQrMachine.put("linked_at", TableInfo.Column("linked_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQrMachine: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQrMachine: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQrMachine: TableInfo = TableInfo("qr_machine", _columnsQrMachine, _foreignKeysQrMachine, _indicesQrMachine)
        val _existingQrMachine: TableInfo = read(connection, "qr_machine")
        if (!_infoQrMachine.equals(_existingQrMachine)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |qr_machine(com.evnevia.gymtracker.data.db.QrMachineEntity).
              | Expected:
              |""".trimMargin() + _infoQrMachine + """
              |
              | Found:
              |""".trimMargin() + _existingQrMachine)
        }
        val _columnsGymOption: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGymOption.put("kind", TableInfo.Column("kind", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymOption.put("value", TableInfo.Column("value", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGymOption: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGymOption: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGymOption: TableInfo = TableInfo("gym_option", _columnsGymOption, _foreignKeysGymOption, _indicesGymOption)
        val _existingGymOption: TableInfo = read(connection, "gym_option")
        if (!_infoGymOption.equals(_existingGymOption)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |gym_option(com.evnevia.gymtracker.data.db.GymOptionEntity).
              | Expected:
              |""".trimMargin() + _infoGymOption + """
              |
              | Found:
              |""".trimMargin() + _existingGymOption)
        }
        val _columnsChatConversation: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatConversation.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatConversation.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatConversation.put("started_at", TableInfo.Column("started_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatConversation.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatConversation.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatConversation.put("pinned", TableInfo.Column("pinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatConversation: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatConversation: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesChatConversation.add(TableInfo.Index("index_chat_conversation_user_id_updated_at", false, listOf("user_id", "updated_at"),
            listOf("ASC", "ASC")))
        val _infoChatConversation: TableInfo = TableInfo("chat_conversation", _columnsChatConversation, _foreignKeysChatConversation,
            _indicesChatConversation)
        val _existingChatConversation: TableInfo = read(connection, "chat_conversation")
        if (!_infoChatConversation.equals(_existingChatConversation)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chat_conversation(com.evnevia.gymtracker.data.db.ChatConversationEntity).
              | Expected:
              |""".trimMargin() + _infoChatConversation + """
              |
              | Found:
              |""".trimMargin() + _existingChatConversation)
        }
        val _columnsChatMessage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatMessage.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("conversation_id", TableInfo.Column("conversation_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("ts", TableInfo.Column("ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("guard", TableInfo.Column("guard", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("model", TableInfo.Column("model", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("ms", TableInfo.Column("ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("error", TableInfo.Column("error", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("tel", TableInfo.Column("tel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessage.put("tel_label", TableInfo.Column("tel_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatMessage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysChatMessage.add(TableInfo.ForeignKey("chat_conversation", "CASCADE", "NO ACTION", listOf("conversation_id"), listOf("id")))
        val _indicesChatMessage: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesChatMessage.add(TableInfo.Index("index_chat_message_conversation_id_ts", false, listOf("conversation_id", "ts"), listOf("ASC",
            "ASC")))
        val _infoChatMessage: TableInfo = TableInfo("chat_message", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage)
        val _existingChatMessage: TableInfo = read(connection, "chat_message")
        if (!_infoChatMessage.equals(_existingChatMessage)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chat_message(com.evnevia.gymtracker.data.db.ChatMessageEntity).
              | Expected:
              |""".trimMargin() + _infoChatMessage + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessage)
        }
        val _columnsChatRoutineDraft: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatRoutineDraft.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoutineDraft.put("message_id", TableInfo.Column("message_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoutineDraft.put("json_exercises", TableInfo.Column("json_exercises", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoutineDraft.put("state", TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoutineDraft.put("routine_id", TableInfo.Column("routine_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatRoutineDraft: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysChatRoutineDraft.add(TableInfo.ForeignKey("chat_message", "CASCADE", "NO ACTION", listOf("message_id"), listOf("id")))
        val _indicesChatRoutineDraft: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesChatRoutineDraft.add(TableInfo.Index("index_chat_routine_draft_message_id", false, listOf("message_id"), listOf("ASC")))
        val _infoChatRoutineDraft: TableInfo = TableInfo("chat_routine_draft", _columnsChatRoutineDraft, _foreignKeysChatRoutineDraft,
            _indicesChatRoutineDraft)
        val _existingChatRoutineDraft: TableInfo = read(connection, "chat_routine_draft")
        if (!_infoChatRoutineDraft.equals(_existingChatRoutineDraft)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |chat_routine_draft(com.evnevia.gymtracker.data.db.ChatRoutineDraftEntity).
              | Expected:
              |""".trimMargin() + _infoChatRoutineDraft + """
              |
              | Found:
              |""".trimMargin() + _existingChatRoutineDraft)
        }
        // closing_message expects no foreign keys and no indices besides its primary key on
        // workout_id.
        val _columnsClosingMessage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClosingMessage.put("workout_id", TableInfo.Column("workout_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("good", TableInfo.Column("good", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("progress", TableInfo.Column("progress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("curiosity", TableInfo.Column("curiosity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("cheer", TableInfo.Column("cheer", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("rest", TableInfo.Column("rest", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("closing_id", TableInfo.Column("closing_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("rating", TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("rating_reason", TableInfo.Column("rating_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("rated_at", TableInfo.Column("rated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClosingMessage.put("rating_sent", TableInfo.Column("rating_sent", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClosingMessage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClosingMessage: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClosingMessage: TableInfo = TableInfo("closing_message", _columnsClosingMessage, _foreignKeysClosingMessage,
            _indicesClosingMessage)
        val _existingClosingMessage: TableInfo = read(connection, "closing_message")
        if (!_infoClosingMessage.equals(_existingClosingMessage)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |closing_message(com.evnevia.gymtracker.data.db.ClosingMessageEntity).
              | Expected:
              |""".trimMargin() + _infoClosingMessage + """
              |
              | Found:
              |""".trimMargin() + _existingClosingMessage)
        }
        val _columnsRestTime: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRestTime.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestTime.put("exercise_code", TableInfo.Column("exercise_code", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestTime.put("seconds", TableInfo.Column("seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestTime.put("why", TableInfo.Column("why", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestTime.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRestTime: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRestTime: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRestTime: TableInfo = TableInfo("rest_time", _columnsRestTime, _foreignKeysRestTime, _indicesRestTime)
        val _existingRestTime: TableInfo = read(connection, "rest_time")
        if (!_infoRestTime.equals(_existingRestTime)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rest_time(com.evnevia.gymtracker.data.db.RestTimeEntity).
              | Expected:
              |""".trimMargin() + _infoRestTime + """
              |
              | Found:
              |""".trimMargin() + _existingRestTime)
        }
        // The id column is expected as INTEGER, unlike the TEXT ids of the other tables.
        val _columnsGymCenter: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGymCenter.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("city", TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("chain", TableInfo.Column("chain", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("postal_code", TableInfo.Column("postal_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("province", TableInfo.Column("province", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("lat", TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("lon", TableInfo.Column("lon", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("url", TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("schedule_json", TableInfo.Column("schedule_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGymCenter.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGymCenter: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGymCenter: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGymCenter: TableInfo = TableInfo("gym_center", _columnsGymCenter, _foreignKeysGymCenter, _indicesGymCenter)
        val _existingGymCenter: TableInfo = read(connection, "gym_center")
        if (!_infoGymCenter.equals(_existingGymCenter)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |gym_center(com.evnevia.gymtracker.data.db.GymCenterEntity).
              | Expected:
              |""".trimMargin() + _infoGymCenter + """
              |
              | Found:
              |""".trimMargin() + _existingGymCenter)
        }
        val _columnsUserGymCenter: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserGymCenter.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserGymCenter.put("center_id", TableInfo.Column("center_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserGymCenter.put("linked_at", TableInfo.Column("linked_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserGymCenter: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserGymCenter: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserGymCenter: TableInfo = TableInfo("user_gym_center", _columnsUserGymCenter, _foreignKeysUserGymCenter, _indicesUserGymCenter)
        val _existingUserGymCenter: TableInfo = read(connection, "user_gym_center")
        if (!_infoUserGymCenter.equals(_existingUserGymCenter)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_gym_center(com.evnevia.gymtracker.data.db.UserGymCenterEntity).
              | Expected:
              |""".trimMargin() + _infoUserGymCenter + """
              |
              | Found:
              |""".trimMargin() + _existingUserGymCenter)
        }
        // A view is checked by name and SQL text, so this string must match the CREATE VIEW
        // statement character for character, including line breaks and spacing.
        val _infoExercisePrimary: ViewInfo = ViewInfo("exercise_primary", "CREATE VIEW `exercise_primary` AS SELECT e.id AS exerciseId, e.code AS code, e.exercise_type_id AS typeId, e.machine_id AS machineId,\n               mu.id AS primaryMuscleId, mu.body_part_id AS bodyPartId,\n               (e.is_active = 1 AND COALESCE(m.is_active, 1) = 1) AS isActive\n        FROM exercise e\n        LEFT JOIN machine m ON m.id = e.machine_id\n        LEFT JOIN muscle mu ON mu.id = COALESCE(\n            (SELECT em.muscle_id FROM exercise_muscle em WHERE em.exercise_id = e.id AND em.role = 'PRIMARY' LIMIT 1),\n            m.primary_muscle_id)")
        val _existingExercisePrimary: ViewInfo = ViewInfo.read(connection, "exercise_primary")
        if (!_infoExercisePrimary.equals(_existingExercisePrimary)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise_primary(com.evnevia.gymtracker.data.db.ExercisePrimary).
              | Expected:
              |""".trimMargin() + _infoExercisePrimary + """
              |
              | Found:
              |""".trimMargin() + _existingExercisePrimary)
        }
        // Reached only when every table and the view matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Registers which tables change-tracking covers; observers of a query are notified when any
   * table it reads is written.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Left empty: no table is mapped to a shadow table.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // A view has no rows of its own, so a query on exercise_primary is watched through its four
    // source tables; a write to machine, for example, notifies observers of the view.
    _viewTables.put("exercise_primary", setOf("exercise", "machine", "muscle", "exercise_muscle"))
    // Lists every table created above; a table left out here would never trigger a refresh of
    // observers that read it.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "body_part", "muscle", "exercise_type", "measure_type", "machine",
        "machine_muscle", "exercise", "exercise_muscle", "exercise_measure", "user", "user_body_metric", "workout", "workout_exercise",
        "exercise_set", "set_measurement", "user_machine", "text_override", "routine", "routine_exercise", "routine_set",
        "routine_set_measurement", "routine_type", "routine_zone", "user_group", "user_group_member", "routine_share", "routine_rating",
        "routine_favorite", "exercise_body_ratio", "qr_machine", "gym_option", "chat_conversation", "chat_message", "chat_routine_draft",
        "closing_message", "rest_time", "gym_center", "user_gym_center")
  }

  /**
   * Empties every table in one call; the view needs no clearing.
   */
  public override fun clearAllTables() {
    // The true flag tells the base class the schema has foreign keys, so it can handle them while
    // deleting; the table order differs from the tracker list.
    super.performClear(true, "muscle", "body_part", "exercise", "machine", "exercise_type", "measure_type", "machine_muscle",
        "exercise_muscle", "exercise_measure", "user", "user_body_metric", "workout", "workout_exercise", "exercise_set", "set_measurement",
        "user_machine", "text_override", "routine", "routine_exercise", "routine_set", "routine_set_measurement", "routine_type",
        "routine_zone", "user_group", "user_group_member", "routine_share", "routine_rating", "routine_favorite", "exercise_body_ratio",
        "qr_machine", "gym_option", "chat_conversation", "chat_message", "chat_routine_draft", "closing_message", "rest_time", "gym_center",
        "user_gym_center")
  }

  /**
   * Maps each DAO to the type converter classes its queries need, so the base class can check they
   * are provided before use.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CatalogDao::class, CatalogDao_Impl.getRequiredConverters())
    // UserDao_Impl exposes its list as a property while the other DAOs use a function; each call
    // puts that DAO's list in the map.
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.requiredConverters)
    _typeConvertersMap.put(WorkoutDao::class, WorkoutDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoutineDao::class, RoutineDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatDao::class, ChatDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no auto-migration spec class is required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migration steps come from here.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily built CatalogDao; the first call creates it, later calls return the same
   * object.
   */
  public override fun catalogDao(): CatalogDao = _catalogDao.value

  /**
   * Returns the lazily built UserDao; the same instance is returned on every call.
   */
  public override fun userDao(): UserDao = _userDao.value

  /**
   * Returns the lazily built WorkoutDao; the same instance is returned on every call.
   */
  public override fun workoutDao(): WorkoutDao = _workoutDao.value

  /**
   * Returns the lazily built RoutineDao; the same instance is returned on every call.
   */
  public override fun routineDao(): RoutineDao = _routineDao.value

  /**
   * Returns the lazily built ChatDao; the same instance is returned on every call.
   */
  public override fun chatDao(): ChatDao = _chatDao.value
}
