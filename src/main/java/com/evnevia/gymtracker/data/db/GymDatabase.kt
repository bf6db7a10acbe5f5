/*
 * Declares the app's Room database: the table classes, the ExercisePrimary view and schema version
 * 19, with one DAO accessor per data area and a factory that opens gymtracker.db. Room generates
 * the concrete database class and the DAO implementations. Callers get an instance from build and
 * then reach the data only through the DAO methods.
 */
package com.evnevia.gymtracker.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Raising version needs a matching migration registered in build. Because exportSchema is false,
 * no schema JSON is written to check migrations against.
 */
@Database(
    entities = [
        BodyPartEntity::class,
        MuscleEntity::class,
        ExerciseTypeEntity::class,
        MeasureTypeEntity::class,
        MachineEntity::class,
        MachineMuscleEntity::class,
        ExerciseEntity::class,
        ExerciseMuscleEntity::class,
        ExerciseMeasureEntity::class,
        UserEntity::class,
        BodyMetricEntity::class,
        WorkoutEntity::class,
        WorkoutExerciseEntity::class,
        ExerciseSetEntity::class,
        SetMeasurementEntity::class,
        UserMachineEntity::class,
        TextOverrideEntity::class,
        RoutineEntity::class,
        RoutineExerciseEntity::class,
        RoutineSetEntity::class,
        RoutineSetMeasurementEntity::class,
        RoutineTypeEntity::class,
        RoutineZoneEntity::class,
        UserGroupEntity::class,
        UserGroupMemberEntity::class,
        RoutineShareEntity::class,
        RoutineRatingEntity::class,
        RoutineFavoriteEntity::class,
        ExerciseBodyRatioEntity::class,
        QrMachineEntity::class,
        GymOptionEntity::class,
        ChatConversationEntity::class,
        ChatMessageEntity::class,
        ChatRoutineDraftEntity::class,
        ClosingMessageEntity::class,
        RestTimeEntity::class,
        GymCenterEntity::class,
        UserGymCenterEntity::class,
    ],
    views = [ExercisePrimary::class],
    version = 19,
    exportSchema = false,
)
abstract class GymDatabase : RoomDatabase() {
    abstract fun catalogDao(): CatalogDao
    abstract fun routineDao(): RoutineDao
    abstract fun workoutDao(): WorkoutDao

    abstract fun chatDao(): ChatDao
    abstract fun userDao(): UserDao

    companion object {
        /**
         * Each call builds a new instance over the same file, so callers should keep one.
         * Migrations run in sequence on open: a version 16 file runs 16→17, then 17→18, then
         * 18→19. No destructive fallback is set, so a gap in the chain makes Room fail to open the
         * database.
         */
        fun build(context: Context): GymDatabase =
            Room.databaseBuilder(context, GymDatabase::class.java, "gymtracker.db")
                .addMigrations(
                    MIGRATION_1_2, MIGRATION_2_3,
                    MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8,
                    MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17, MIGRATION_17_18, MIGRATION_18_19,
                )
                .build()
    }
}
