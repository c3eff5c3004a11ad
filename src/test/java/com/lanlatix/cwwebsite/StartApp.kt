package com.lanlatix.cwwebsite

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn test -Dtest=StartApp`): the app started as a launcher tap starts it, with the local
 * server running; prints which screen shows once the splash hands on and saves a screenshot of it.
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
        val splash = AppDriver.launch(AppDriver.launcherIntent())
        val shown = AppDriver.followNext(splash) ?: splash
        AppDriver.run()
        val file = File(System.getProperty("start.screenshot", "target/start-screen.png"))
        AppDriver.screenshot(shown, file)
        println("Showing: ${shown.javaClass.name} (screenshot: ${file.absolutePath})")
    }
}
