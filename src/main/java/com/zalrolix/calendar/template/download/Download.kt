/*
 * Streams a URL into a file as a cold flow of Download states. It emits Progress percentages while
 * bytes are copied, then Finished with the file, or Fail with the caught exception. Nothing runs
 * until the flow is collected, and each collection makes a new request.
 */
package com.zalrolix.calendar.template.download

import java.io.File

sealed class Download {
    data class Progress(val percent: Int) : Download()
    data class Finished(val file: File) : Download()
    data class Fail(val e: Exception?) : Download()
}

/**
 * Downloads url into the file at path, emitting Progress as the bytes arrive, then Finished with
 * the file, or Fail when the request or the write fails.
 */
fun download(url: String?, path: String): kotlinx.coroutines.flow.Flow<Download> = kotlinx.coroutines.flow.flow {
    try {
        // A null url fails the !! check and ends in Fail through the catch. execute() blocks the
        // collecting thread.
        val response = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url!!).build()).execute()
        response.use {
            val body = it.body
            if (!it.isSuccessful || body == null) {
                throw java.io.IOException("download failed: HTTP " + it.code)
            }
            val file = File(path)
            // Creating missing parent directories keeps outputStream() from failing on a new path.
            file.parentFile?.mkdirs()
            val total = body.contentLength()
            var read = 0L
            var lastPercent = -1
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        read += n
                        // With total 200 and read 50, this gives 25. An unknown length of -1 keeps
                        // every value at 0.
                        val percent = if (total > 0) (read * 100 / total).toInt() else 0
                        // Emits only on change, so any download yields at most 101 Progress
                        // values.
                        if (percent != lastPercent) {
                            lastPercent = percent
                            emit(Download.Progress(percent))
                        }
                    }
                }
            }
            emit(Download.Finished(file))
        }
    } catch (e: Exception) {
        emit(Download.Fail(e))
    }
}
