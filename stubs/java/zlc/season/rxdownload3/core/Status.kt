// Stand-in for RxDownload3: the states of one download (bytes done and total; total 0 = not known).
package zlc.season.rxdownload3.core

open class Status(val downloadSize: Long = 0L, val totalSize: Long = 0L)

/** Nothing downloaded yet. */
class Normal(downloadSize: Long = 0L, totalSize: Long = 0L) : Status(downloadSize, totalSize)

/** Stopped part-way; start resumes. */
class Suspend(downloadSize: Long = 0L, totalSize: Long = 0L) : Status(downloadSize, totalSize)

/** Started, not yet connected. */
class Waiting(downloadSize: Long = 0L, totalSize: Long = 0L) : Status(downloadSize, totalSize)

class Downloading(downloadSize: Long = 0L, totalSize: Long = 0L) : Status(downloadSize, totalSize)

class Failed(downloadSize: Long = 0L, totalSize: Long = 0L) : Status(downloadSize, totalSize)

/** The whole file is on disk. */
class Succeed(downloadSize: Long = 0L, totalSize: Long = 0L) : Status(downloadSize, totalSize)

/** The downloaded file has gone from disk. */
class Deleted(downloadSize: Long = 0L, totalSize: Long = 0L) : Status(downloadSize, totalSize)
