// Stand-in for RxDownload3: one url's download (state, status flow and the HTTP worker).
package zlc.season.rxdownload3.core

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The file is written as "<name>.part" and renamed to "<name>" once complete, so a file under the
 * final name is always whole. A ".part" left behind is resumed with a Range request.
 */
internal class Mission(private val url: String, val file: File) {

    private val partFile = File(file.parentFile, file.name + ".part")
    private val processor = BehaviorProcessor.create<Status>().toSerialized()
    private val fileLock = Any()

    @Volatile
    var status: Status = fromDisk()
        private set

    private var worker: Worker? = null

    init {
        processor.onNext(status)
    }

    /** The current state first, then every change. */
    fun flow(): Flowable<Status> {
        synchronized(this) {
            if (worker == null) {
                val now = status
                if (file.exists()) {
                    if (now !is Succeed && now !is ApkStatus) emit(Succeed(file.length(), file.length()))
                } else if (now is Succeed || now is ApkStatus) {
                    emit(Deleted())
                }
            }
        }
        return processor.onBackpressureLatest()
    }

    @Synchronized
    fun start() {
        if (worker != null) return
        if (file.exists()) {
            // Already complete: report it again so the caller can go on to install.
            emit(Succeed(file.length(), file.length()))
            return
        }
        val w = Worker()
        worker = w
        emit(Waiting(status.downloadSize, status.totalSize))
        Schedulers.io().scheduleDirect { w.run() }
    }

    @Synchronized
    fun stop() {
        val w = worker ?: return
        w.cancelled = true
        worker = null
        emit(Suspend(w.done, w.total))
    }

    /** True when the whole file is on disk and nothing is downloading it. */
    @Synchronized
    fun isComplete(): Boolean = worker == null && file.exists()

    @Synchronized
    fun emit(next: Status) {
        status = next
        processor.onNext(next)
    }

    @Synchronized
    private fun emitFrom(w: Worker, next: Status, finished: Boolean = false) {
        if (worker !== w) return
        if (finished) worker = null
        emit(next)
    }

    /**
     * The state here comes only from which files exist on disk, while RxDownload3 itself can also
     * keep download records in its own database when its config enables that.
     */
    private fun fromDisk(): Status = when {
        file.exists() -> Succeed(file.length(), file.length())
        partFile.exists() && partFile.length() > 0 -> Suspend(partFile.length(), 0L)
        else -> Normal()
    }

    private inner class Worker {
        @Volatile
        var cancelled = false
        @Volatile
        var done = 0L
        @Volatile
        var total = 0L
        private var lastEmit = 0L

        /** Waits for a stopped worker of the same file to let go of it first. */
        fun run() = synchronized(fileLock) { download() }

        /**
         * Fetches the rest of the file sequentially over a single connection, whereas RxDownload3
         * itself can split a download into ranges fetched in parallel when the server supports
         * range requests.
         */
        private fun download() {
            if (cancelled) return
            var conn: HttpURLConnection? = null
            try {
                file.parentFile?.mkdirs()
                done = if (partFile.exists()) partFile.length() else 0L
                conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout = 30_000
                if (done > 0) conn.setRequestProperty("Range", "bytes=$done-")
                val code = conn.responseCode
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw IOException("HTTP $code for $url")
                }
                val append = code == HttpURLConnection.HTTP_PARTIAL && done > 0
                if (!append) done = 0L
                val length = conn.getHeaderField("Content-Length")?.toLongOrNull() ?: -1L
                total = if (length >= 0) done + length else 0L
                if (cancelled) return
                emitFrom(this, Downloading(done, total))

                lastEmit = System.currentTimeMillis()
                conn.inputStream.use { input ->
                    FileOutputStream(partFile, append).use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            if (cancelled) return
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            val now = System.currentTimeMillis()
                            if (now - lastEmit >= PROGRESS_INTERVAL_MS) {
                                lastEmit = now
                                emitFrom(this, Downloading(done, total))
                            }
                        }
                    }
                }
                if (total > 0 && done < total) throw IOException("connection closed at $done of $total bytes")
                if (cancelled) return
                if (file.exists()) file.delete()
                if (!partFile.renameTo(file)) throw IOException("cannot rename $partFile")
                emitFrom(this, Succeed(done, done), finished = true)
            } catch (e: Exception) {
                if (!cancelled) emitFrom(this, Failed(done, total), finished = true)
            } finally {
                conn?.disconnect()
            }
        }
    }

    companion object {
        private const val PROGRESS_INTERVAL_MS = 200L
    }
}

/** The states an extension adds after Succeed (e.g. the APK install states). */
internal interface ApkStatus
