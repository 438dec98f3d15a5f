// Stand-in for RxDownload3: downloads over HTTP into the app's external Download folder, one state flow per url.
package zlc.season.rxdownload3

import android.content.Context
import android.os.Environment
import io.reactivex.Flowable
import io.reactivex.Maybe
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.extension.ApkInstallExtension
import java.io.File
import java.net.URL

object RxDownload {

    private val missions = HashMap<String, Mission>()

    /** The url's state flow: the current state first, then every change. */
    fun create(url: String): Flowable<Status> = Flowable.defer { mission(url).flow() }

    fun start(url: String): Maybe<Any> = Maybe.fromCallable<Any> {
        mission(url).start()
        url
    }

    fun stop(url: String): Maybe<Any> = Maybe.fromCallable<Any> {
        mission(url).stop()
        url
    }

    /** Runs an extension on the url's file; ApkInstallExtension opens the installer for a complete file. */
    fun extension(url: String, type: Class<*>): Maybe<Any> = Maybe.fromCallable<Any> {
        if (type == ApkInstallExtension::class.java) {
            ApkInstallExtension().install(appContext(), mission(url))
        }
        url
    }

    @Synchronized
    private fun mission(url: String): Mission =
            missions.getOrPut(url) { Mission(url, File(downloadDir(), fileName(url))) }

    private fun downloadDir(): File {
        val context = appContext()
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?: File(context.filesDir, Environment.DIRECTORY_DOWNLOADS)
    }

    private fun fileName(url: String): String {
        val path = try {
            URL(url).path
        } catch (e: Exception) {
            url.substringBefore('?')
        }
        val name = path.substringAfterLast('/')
        return if (name.isEmpty()) "download_" + Integer.toHexString(url.hashCode()) else name
    }

    /** The library is used without an init call, so the running application is looked up. */
    private fun appContext(): Context {
        val app = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context?
        return app ?: throw IllegalStateException("RxDownload needs a running Android application")
    }
}
