/*
 * Tests GymDatabase and CatalogSeeder against a database built by Robolectric, using the shipped
 * catalog.json asset as the expected data. JUnit builds a new test instance for each test, so each
 * test gets its own database, closed in close. The tests check that seeding twice still matches
 * the catalog's counts, that a failed seed leaves no partly filled tables, and that DAO writes
 * read back through the real database.
 */
package com.evnevia.gymtracker.data.db

import android.app.Application
import android.content.ContextWrapper
import android.content.res.AssetManager
import androidx.test.core.app.ApplicationProvider
import com.evnevia.gymtracker.data.repo.CatalogSeeder
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// GymTrackerApp is still left out of the build, so a plain Application hosts these tests.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GymDatabaseTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = GymDatabase.build(app)
    /**
     * Parsed from the same asset the seeder reads. Each table's rows sit in a top-level array
     * named after the table plus "s".
     */
    private val shipped = JSONObject(app.assets.open("catalog.json").bufferedReader().use { it.readText() })

    @After fun close() = db.close()

    /**
     * Counts through the open helper with raw SQL, bypassing the DAOs. The backticks quote names
     * such as user.
     */
    private fun count(table: String): Int =
        db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM `$table`").use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun freshDatabaseIsSeededFromTheShippedCatalogAtEveryStart() = runBlocking {
        // A second seed must leave the same counts as one, so each row is written once however
        // often seeding runs.
        repeat(2) { CatalogSeeder(app, db).seed() }
        for (table in listOf("body_part", "muscle", "exercise_type", "measure_type", "machine", "machine_muscle",
                "exercise", "exercise_muscle", "exercise_measure", "user")) {
            // The table name is the assertion message, so a failure names the table whose count
            // differs.
            assertEquals(table, shipped.getJSONArray(table + "s").length(), count(table))
        }
        assertEquals(shipped.getJSONArray("users").length(), db.userDao().groupMembers("familia").size)
        // Every body part the pickers offer has strength exercises.
        assertEquals(7, db.catalogDao().bodyPartIds("strength").size)
    }

    @Test
    fun aBadCatalogRollsTheWholeSeedBack() {
        // Builds a temporary zip whose assets/catalog.json lacks the users array, and loads it
        // into an AssetManager. The ContextWrapper swaps only the assets, so the seeder writes to
        // the same db.
        val bad = File.createTempFile("catalog", ".apk")
        shipped.remove("users")
        ZipOutputStream(bad.outputStream()).use { it.putNextEntry(ZipEntry("assets/catalog.json")); it.write(shipped.toString().toByteArray()) }
        val assets = AssetManager().apply { addAssetPath(bad.path) }
        val context = object : ContextWrapper(app) { override fun getAssets() = assets }
        // The seed fails with JSONException on the missing users array. The zero sum shows the
        // tables seeded before that point were rolled back as well.
        assertThrows(JSONException::class.java) { runBlocking { CatalogSeeder(context, db).seed() } }
        assertEquals(0, count("body_part") + count("machine") + count("exercise_measure"))
    }

    @Test
    fun daoRoundTripThroughTheRealDatabase() = runBlocking {
        CatalogSeeder(app, db).seed()
        val catalog = db.catalogDao()
        val legPress = "matrix_g7_s70_leg_press"
        // The second upsert, with the same user and machine, replaces the first, so the unit read
        // back is kg.
        catalog.upsertMachinePref(UserMachineEntity("user_b", legPress, isFavorite = true))
        catalog.upsertMachinePref(UserMachineEntity("user_b", legPress, isFavorite = true, weightUnit = "kg"))
        assertEquals("kg", catalog.machinePref("user_b", legPress)?.weightUnit)
        // Filtering by type, body part and muscle returns only the rear-delt exercise of the
        // shared fly machine.
        assertEquals(listOf("ex_matrix_g7_s22_pec_fly_rear_delt__rear_delt"),
            catalog.exercises("strength", "shoulders", "deltoid_posterior").map { it.exerciseId })
        db.userDao().upsertCenter(GymCenterEntity(7, "Madrid", "Chain", "Centre", "Street 1", "28001", "Madrid", null, null, "", "{}", 1))
        db.userDao().linkCenter(UserGymCenterEntity("user_b", 7, 2))
        assertEquals(7L, db.userDao().linkedCenter("user_b")?.id)
        // A routine is inserted so a favourite can point to it, and favoritesOf returns its id.
        db.routineDao().insert(RoutineEntity("r1", "user_b", "Legs", createdAt = 1, updatedAt = 1))
        db.routineDao().addFavorite(RoutineFavoriteEntity("user_b", "r1", 2))
        assertEquals(listOf("r1"), db.routineDao().favoritesOf("user_b"))
    }
}
