package com.lanlatix.cwwebsite

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import java.io.File
import java.time.Duration

/**
 * The README's start command (`mvn test -Dtest=StartApp`): the app started as a launcher tap starts it, with the local
 * server running, once as a first launch and once again later; prints which screen shows each time once the splash
 * hands on, and saves a screenshot of the last.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppDriver.startServer()
        }
    }

    @Test
    fun start() {
        var shown = launch()
        println("First launch shows: ${shown.javaClass.name}")
        shown = launch()
        // Lets the second launch's screen settle for three seconds before the screenshot, so the
        // capture is not of a half-built screen.
        AppDriver.run(Duration.ofSeconds(3))
        // The "start.screenshot" system property overrides the default path under target.
        val file = File(System.getProperty("start.screenshot", "target/start-screen.png"))
        AppDriver.screenshot(shown, file)
        println("Next launch shows: ${shown.javaClass.name} (screenshot: ${file.absolutePath})")
    }

    private fun launch(): Activity {
        val splash = AppDriver.launch(AppDriver.launcherIntent())
        // If the splash hands on to no further screen, the splash itself is what the launch shows.
        return AppDriver.followNext(splash) ?: splash
    }
}
