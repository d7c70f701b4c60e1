package app.network

/**
 * Listener for upload progress of a request body.
 */
fun interface ProgressListener {
    /**
     * Called during writeTo process
     * @param bytesWritten transfered bytes
     * @param percentage transfer progress
     */
    fun onProgress(bytesWritten: Long, percentage: Float)
}
