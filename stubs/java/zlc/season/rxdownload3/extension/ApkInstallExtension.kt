// Stand-in for RxDownload3: hands a downloaded APK to the system installer.
package zlc.season.rxdownload3.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import zlc.season.rxdownload3.core.ApkStatus
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed

class ApkInstallExtension {

    /** The installer is being opened for the downloaded file. */
    class Installing(downloadSize: Long = 0L, totalSize: Long = 0L) : Status(downloadSize, totalSize), ApkStatus

    /** The installer has the file; the download itself is finished with (sizes 0). */
    class Installed(downloadSize: Long = 0L, totalSize: Long = 0L) : Status(downloadSize, totalSize), ApkStatus

    /** Does nothing unless the whole file is on disk. */
    internal fun install(context: Context, mission: Mission) {
        if (!mission.isComplete()) return
        val file = mission.file
        val size = file.length()
        mission.emit(Installing(size, size))
        val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: RuntimeException) {
            Log.w("ApkInstallExtension", "cannot open the installer for $file", e)
            mission.emit(Succeed(size, size))
            return
        }
        mission.emit(Installed())
    }
}
