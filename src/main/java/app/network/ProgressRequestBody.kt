/*
 * Request body over an in-memory byte array that reports upload progress to a listener. writeTo
 * copies the bytes to the sink in chunks of up to 2048 bytes and flushes each chunk before
 * reporting. contentLength is the array size.
 */
package app.network

import okio.BufferedSink
import okio.Source
import okio.source

import okhttp3.MediaType
import okhttp3.RequestBody

import okhttp3.internal.closeQuietly

class ProgressRequestBody(
    private val fileBytes: ByteArray,
    private val mediaType: MediaType,
    private val listener: ProgressListener
) : RequestBody() {

    override fun contentLength(): Long {
        return fileBytes.size.toLong()
    }

    override fun contentType(): MediaType? {
        return mediaType
    }

    override fun writeTo(sink: BufferedSink) {
        var source: Source? = null
        try {
            val byteArrayInputStream = fileBytes.inputStream()
            source = byteArrayInputStream.source()
            var totalReadBytes: Long = 0
            var readTotal: Long

            do {
                // For 5000 bytes the reads return 2048, 2048, 904, then -1, giving reports of
                // 40.96, 81.92, 100 and a final 100.
                readTotal = source.read(sink.buffer, 2048)
                // -1 marks the end of the stream and is not a byte count
                if (readTotal != -1L) {
                    totalReadBytes += readTotal
                }
                sink.flush()
                // An empty array reports 100 instead of dividing zero by zero, which would give
                // NaN.
                listener.onProgress(
                    totalReadBytes,
                    if (fileBytes.isEmpty()) 100f else (totalReadBytes.toFloat() / fileBytes.size) * 100
                )
            } while (readTotal != -1L)
        } finally {
            // closeQuietly drops any exception from close, so an error thrown inside the loop is
            // not masked.
            source?.closeQuietly()
        }
    }
}
