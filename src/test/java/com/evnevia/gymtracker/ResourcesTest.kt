/*
 * Checks under Robolectric, on a plain Application, that committed string, plural and drawable ids
 * load and that ResourceNames maps catalog ids to resource names. One test covers formatted
 * strings and exercise title keys; the other covers drawable lookup, the placeholder fallback and
 * the ordered list of machine photos.
 */
package com.evnevia.gymtracker

import android.app.Application
import android.graphics.BitmapFactory
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evnevia.gymtracker.util.ResourceNames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// Application until GymTrackerApp compiles.
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ResourcesTest {
    private val ctx: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun stringsAndPluralsLoadWithTheCommittedIdsAndTheirArguments() {
        // The volume argument is passed already formatted, so only the template's layout is
        // checked.
        assertEquals("4 sets \u00b7 1.200 kg", ctx.getString(R.string.summary_sets_volume, 4, "1.200"))
        assertEquals("How did my training go in the last 3 weeks?",
            ctx.resources.getQuantityString(R.plurals.chat_q1_weeks, 3, 3))
        assertEquals("Pectorals", ResourceNames.string(ctx, "muscle_pectoralis_major"))
        // When the exercise id differs from the machine id, the key is exercise_ plus the exercise
        // id. When the two are equal, as in the next case, it is machine_ plus the machine id.
        assertEquals("exercise_matrix_g7_s22_pec_fly_rear_delt__pec_fly",
            ResourceNames.exerciseTitleKey(ctx, "matrix_g7_s22_pec_fly_rear_delt", "matrix_g7_s22_pec_fly_rear_delt__pec_fly"))
        assertEquals("machine_matrix_g7_s13_chest_press",
            ResourceNames.exerciseTitleKey(ctx, "matrix_g7_s13_chest_press", "matrix_g7_s13_chest_press"))
    }

    @Test
    fun drawablesAreFoundByNameAndMissingOnesFallBackToThePlaceholder() {
        val id = ResourceNames.drawable(ctx, ResourceNames.exerciseImageName("matrix_g7_s13_chest_press", "pectoralis_major"))
        assertEquals(R.drawable.machine_matrix_g7_s13_chest_press, id)
        assertNotNull(BitmapFactory.decodeResource(ctx.resources, id))
        // An unknown name resolves to img_placeholder, not to 0.
        assertEquals(R.drawable.img_placeholder, ResourceNames.drawable(ctx, "machine_none"))
        // machinePhotos returns the base name followed by its numbered variants in order.
        assertEquals(listOf("machine_elliptical", "machine_elliptical_2", "machine_elliptical_3", "machine_elliptical_4"),
            ResourceNames.machinePhotos(ctx, "elliptical"))
    }
}
