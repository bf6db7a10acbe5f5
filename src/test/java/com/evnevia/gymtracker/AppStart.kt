package com.evnevia.gymtracker

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evnevia.gymtracker.stubs.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (see README): the stand-in for the outside services runs and the app points
 * at it; GymTrackerApp and MainActivity boot under Robolectric; once the catalog is seeded and the
 * first screen is idle, target/screenshots/start.png shows it. Run alone with -Dtest=AppStart.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    init { StandIn.startForApp() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        val repo = (rule.activity.application as GymTrackerApp).container.repository
        rule.waitUntil(30_000) { runBlocking { repo.routines.users() }.isNotEmpty() }
        rule.waitForIdle()
        val root = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("GymTracker started: ${out.absolutePath}")
    }
}
