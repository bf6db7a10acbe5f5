/*
 * Declares Room reads and writes for users, groups, group members, body metrics, gym centers and
 * gym option values. Bulk inserts replace rows on a primary-key conflict. Flow queries emit again
 * whenever their tables change. A user's center is found through a user_gym_center row and read
 * with a subquery.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    /**
     * With REPLACE, SQLite deletes the conflicting row and then inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsers(items: List<UserEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroups(items: List<UserGroupEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroupMembers(items: List<UserGroupMemberEntity>)

    @Query("SELECT * FROM user WHERE id = :id") suspend fun byId(id: String): UserEntity?
    @Query("SELECT * FROM user WHERE email = :email LIMIT 1") suspend fun byEmail(email: String): UserEntity?
    @Query("SELECT * FROM user WHERE id = :id") fun observe(id: String): Flow<UserEntity?>
    @Query("SELECT * FROM user") suspend fun allUsers(): List<UserEntity>
    @Query("SELECT * FROM user_group") suspend fun allGroups(): List<UserGroupEntity>
    /**
     * A groupId with no members gives an empty list.
     */
    @Query("SELECT DISTINCT userId FROM user_group_member WHERE groupId = :groupId")
    suspend fun groupMembers(groupId: String): List<String>

    @Update suspend fun update(user: UserEntity)
    /**
     * This insert uses Room's default ABORT strategy, so a clashing primary key throws instead of
     * replacing the row.
     */
    @Insert suspend fun insertMetric(metric: BodyMetricEntity)

    /**
     * Gives the newest weight entry by epochMillis, and emits null when the user has none.
     */
    @Query("SELECT * FROM body_metric WHERE userId = :userId AND kind = 'weight' ORDER BY epochMillis DESC LIMIT 1")
    fun observeLatestWeight(userId: String): Flow<BodyMetricEntity?>

    @Query("SELECT * FROM body_metric WHERE userId = :userId AND kind = 'height' ORDER BY epochMillis DESC LIMIT 1")
    fun observeLatestHeight(userId: String): Flow<BodyMetricEntity?>

    /**
     * If the user has several center links, LIMIT 1 without ORDER BY returns an unspecified one;
     * with no link the result is null.
     */
    @Query("SELECT * FROM gym_center WHERE id = (SELECT centerId FROM user_gym_center WHERE userId = :userId LIMIT 1)")
    fun observeCenter(userId: String): Flow<GymCenterEntity?>

    @Query("SELECT * FROM gym_center WHERE id = (SELECT centerId FROM user_gym_center WHERE userId = :userId LIMIT 1)")
    suspend fun linkedCenter(userId: String): GymCenterEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertCenter(center: GymCenterEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun linkCenter(link: UserGymCenterEntity)

    /**
     * Deletes every center link of the user, so observeCenter and linkedCenter then give null.
     */
    @Query("DELETE FROM user_gym_center WHERE userId = :userId")
    suspend fun unlinkCenter(userId: String)

    /**
     * Returns the values of the given kind, sorted in ascending order.
     */
    @Query("SELECT value FROM gym_option WHERE kind = :kind ORDER BY value")
    suspend fun gymOptions(kind: String): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGymOption(option: GymOptionEntity)
}
