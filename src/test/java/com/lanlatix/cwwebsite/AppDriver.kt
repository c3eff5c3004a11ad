package com.lanlatix.cwwebsite

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.lanlatix.cwwebsite.audio.MusicService
import com.lanlatix.cwwebsite.stubserver.LocalApiServer
import io.branch.referral.Branch
import io.branch.referral.network.BranchRemoteInterface
import com.lanlatix.cwwebsite.ui.SplashActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.time.Duration

/**
 * The host's part of a run: the local server behind the address setting, activities started as the system starts them
 * when the app asks for them, and the main looper run while the app's network calls come back.
 */
object AppDriver {
    /** Starts the local server and points the app at it; call it before the application is created (@BeforeClass). */
    fun startServer(): LocalApiServer = LocalApiServer.shared.also { routeGraphHost() }

    /**
     * Facebook's Graph host as this machine routes it: https://graph.facebook.com/… reaches the local server's graph/…
     * (plain HTTP); other https addresses keep the JDK's own handler. Once per JVM.
     */
    private fun routeGraphHost() {
        // A system property serves as the once-per-JVM flag, because
        // URL.setURLStreamHandlerFactory throws when called a second time.
        if (System.getProperty("cwwebsite.graph") != null) return
        System.setProperty("cwwebsite.graph", "routed")
        val jdk = URL("https://localhost/")   // made before the factory, so it keeps the JDK's https handler
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection =
                    if (u.host == "graph.facebook.com") LocalConnection(u, URL(System.getProperty("cwwebsite.server") + "graph" + u.file))
                    else URL(jdk, u.toExternalForm()).openConnection()
            }
        }
    }

    /**
     * A request to the local server as Android's HttpURLConnection makes it: its settings go to the JDK's connection on
     * connect, but for the chunked streaming mode that facebook-core sets on every request (with it, the JDK's connection
     * would write a body for a GET too).
     */
    private class LocalConnection(url: URL, private val target: URL) : HttpURLConnection(url) {
        /**
         * Made on the first connect and reused after that; the guard makes connect safe to call
         * more than once.
         */
        private var real: HttpURLConnection? = null

        override fun connect() {
            if (real != null) return
            real = (target.openConnection() as HttpURLConnection).also { c ->
                c.requestMethod = method; c.doOutput = doOutput
                c.connectTimeout = connectTimeout; c.readTimeout = readTimeout
                requestProperties.forEach { (key, values) -> values.forEach { c.addRequestProperty(key, it) } }
            }
            // The flag is set after the settings are copied, so setters called later do not reach
            // the real connection.
            connected = true
        }

        override fun getOutputStream(): OutputStream = connect().let { real!!.outputStream }
        override fun getInputStream(): InputStream = connect().let { real!!.inputStream }
        /**
         * This does not connect; before a connect it is null.
         */
        override fun getErrorStream(): InputStream? = real?.errorStream
        override fun getResponseCode(): Int = connect().let { real!!.responseCode }
        override fun getHeaderField(name: String?): String? = connect().let { real!!.getHeaderField(name) }
        override fun disconnect() { real?.disconnect() }
        override fun usingProxy() = false
    }

    /** Branch's SDK network as this machine gives it: its requests reach the local server (plain HTTP, paths kept). */
    private object BranchToLocalServer : BranchRemoteInterface() {
        override fun doRestfulGet(url: String): BranchResponse = call(url, null)
        override fun doRestfulPost(url: String, payload: JSONObject): BranchResponse = call(url, payload)

        private fun call(url: String, payload: JSONObject?): BranchResponse {
            val c = URL(LocalApiServer.shared.baseUrl + URL(url).file.removePrefix("/")).openConnection() as HttpURLConnection
            // With no payload, the request stays a GET.
            if (payload != null) {
                c.requestMethod = "POST"; c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(payload.toString().toByteArray()) }
            }
            // Codes of 400 and above are read from errorStream, which may be null, so the body may
            // be null.
            val body = (if (c.responseCode < 400) c.inputStream else c.errorStream)?.use { it.readBytes().toString(Charsets.UTF_8) }
            return BranchResponse(body, c.responseCode)
        }
    }

    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name)

    /**
     * Robolectric makes a new application for each test, so the service is made once per
     * application.
     */
    private var mediaServiceOf: Application? = null

    /**
     * Creates the media service and answers binds to it with its binder, as the system does when MusicServiceConnection
     * binds (Robolectric answers a bind with no binder by default). Once per application.
     */
    fun bindMediaService() {
        val app = RuntimeEnvironment.getApplication()
        if (mediaServiceOf === app) return
        mediaServiceOf = app
        val component = ComponentName(app, MusicService::class.java)
        val intent = Intent("android.media.browse.MediaBrowserService").setComponent(component)
        val service = Robolectric.buildService(MusicService::class.java, intent).create().get()
        mediaService = service
        // Binds with this intent receive the binder that the service's onBind returns.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    fun launch(intent: Intent): Activity = start(intent).get()

    /** As launch, giving the activity's controller, which takes it on through its lifecycle. */
    fun start(intent: Intent): ActivityController<out Activity> {
        // The manifest's install-time permissions, which a device grants when the app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        bindMediaService()
        // Set on every start because AppTestRunner clears Branch's statics before each test;
        // getInstance may still be null.
        Branch.getInstance()?.setBranchRemoteInterface(BranchToLocalServer)
        Branch.setCDNBaseUrl(LocalApiServer.shared.baseUrl)   // its skip-list fetch wants HTTPS, so it sends nothing
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Runs the main looper for the given time of the app's clock, letting network answers arrive meanwhile. */
    fun run(duration: Duration = Duration.ofSeconds(1)) {
        // Each step sleeps 20 ms of real time and then advances the looper 100 ms. One second is
        // 10 steps; 150 ms rounds up to 2 steps, or 200 ms.
        val step = Duration.ofMillis(100)
        var left = duration
        while (!left.isNegative && !left.isZero) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(step)
            left = left.minus(step)
        }
    }

    /** Runs the app until it starts another activity (or the time is up) and launches that one. */
    fun followNext(from: Activity, within: Duration = Duration.ofSeconds(15)): Activity? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var waited = Duration.ZERO
        while (waited < within) {
            // Starts made by the activity are checked first, then those made through the
            // application context.
            val next = shadowOf(from).nextStartedActivity ?: app.nextStartedActivity
            if (next != null) return launch(next)
            // Checked every 500 ms; 15 s gives at most 30 rounds.
            run(Duration.ofMillis(500))
            waited = waited.plusMillis(500)
        }
        return null
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)). */
    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        // At least 1 px each way, since createBitmap throws on a zero width or height before
        // layout.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The media service that bindMediaService created for the current application. */
    var mediaService: MusicService? = null
        private set
}

/**
 * Answers the activity's last startActivityForResult (a sign-in screen no activity here handles) with the given result,
 * as the system returns it; the same start, queued as a plain start too (and any before it), is dropped.
 */
fun AppDriver.answerForResult(activity: Activity, resultCode: Int = Activity.RESULT_OK, data: Intent = Intent()) {
    val shadow = shadowOf(activity)
    // This throws when nothing was started for a result.
    val asked = shadow.nextStartedActivityForResult ?: error("no activity was started for a result")
    // Plain starts are drained up to and including the first one whose intent filterEquals the
    // asked one; filterEquals ignores extras.
    while (true) if (shadow.nextStartedActivity.let { it == null || it.filterEquals(asked.intent) }) break
    shadow.receiveResult(asked.intent, resultCode, data)
}
