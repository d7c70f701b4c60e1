/*
 * Sends HTTP requests through a shared OkHttpClient and suspends the calling coroutine until
 * OkHttp calls back. Both send functions follow the same path: buildHeaders makes the header set,
 * buildRequest picks the verb, and the call is enqueued asynchronously with a callback that
 * resumes the continuation. The header set holds an optional HMAC-SHA256 signature over method,
 * path, body and a UTC timestamp, then the caller's headers, then a User-Agent. sendSuspend
 * returns the body text, while sendCallback returns an empty body and closes the response. appName
 * and appVersion are shared mutable state read on every send, so they must be set before the first
 * request.
 */
package app.network

import android.os.Build

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

import java.io.IOException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import okhttp3.Callback
import okhttp3.Call
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

object PionClient {

    /**
     * Read on every buildHeaders call; while left empty they leave empty segments in the
     * User-Agent.
     */
    var appVersion: String = ""
    var appName: String = ""
    private val manufacturer: String = Build.MANUFACTURER
    private val model: String = Build.MODEL
    private val sdkVersion = Build.VERSION.SDK_INT.toString()

    /**
     * Joins with "; ", so ["M", "X", "34", "App", "1.0"] becomes "M; X; 34; App; 1.0".
     */
    private fun joinUserAgent(args: Collection<String>): String = args.joinToString("; ")


    private val hexDigits = "0123456789ABCDEF".toCharArray()

    /**
     * Replacing this var changes the client for all later calls. With retries on connection
     * failure turned off, a failed attempt reaches onFailure instead of being retried by OkHttp.
     */
    var client: OkHttpClient = OkHttpClient.Builder()
        .retryOnConnectionFailure(false)
        .build()

    private fun buildHeaders(
        method: PionClient.HttpMethod,
        path: String,
        headers: Map<String, String>,
        body: RequestBody,
        secret: String
    ): Headers {
        // One timestamp is used both in the signed data and in the hmac-timestamp header, so the
        // receiver can recompute the same signature.
        val date = ZonedDateTime.now()
            .withZoneSameInstant(ZoneId.of("UTC"))
        val datePString: String =
            DateTimeFormatter.ISO_ZONED_DATE_TIME
                .format(date)
        // Signed data is method, path, then the body's content unless GET, then the timestamp.
        val data = when (method) {
            // GET signs no body, even though the default body is "{}".
            HttpMethod.GET -> method.value + path + datePString
            else -> method.value + path + Buffer().also { body.writeTo(it) }.readUtf8() + datePString
        }
        val headersBuilder = Headers.Builder()
        // With an empty secret no hmac headers are added and the request goes unsigned.
        if (secret.isNotEmpty()) {
            val sig = Mac.getInstance("HmacSHA256").apply {
                init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
            }.doFinal(data.toByteArray(Charsets.UTF_8)).toHex()
            // The signature is the 32-byte SHA-256 MAC as 64 uppercase hex characters.
            headersBuilder.add("hmac", sig)
            headersBuilder.add("hmac-timestamp", datePString)
        }
        if (headers.isNotEmpty()) {
            // Headers.Builder.add appends, so a caller header with the same name as an earlier one
            // adds a second value instead of replacing it.
            headers.forEach { (key, value) -> headersBuilder.add(key, value) }

        }

        val hostInfo = joinUserAgent(listOf(manufacturer, model, sdkVersion, appName, appVersion))
        // The User-Agent is added last, after any caller-supplied User-Agent.
        headersBuilder.add("User-Agent", "$hostInfo okhttp/4.9.1")

        return headersBuilder.build()
    }

    /**
     * Writes each byte as two uppercase hex digits, high nibble first. Masking with 0xF0 keeps the
     * index in range for negative bytes: byte -1 becomes int -1, then 0xF0, which shifts to 15
     * ('F'); its low nibble is also 15, giving "FF".
     */
    private fun ByteArray.toHex(): String {
        val buffer = CharArray(2 * size)
        for (index in 0..lastIndex) {
            val octet = this[index].toInt()
            val firstIndex = (octet and 0xF0).ushr(4)
            val secondIndex = octet and 0x0F
            buffer[2 * index] = hexDigits[firstIndex]
            buffer[2 * index + 1] = hexDigits[secondIndex]
        }
        return String(buffer)
    }

    /**
     * path is used as the whole URL, so it must be an absolute http or https URL, or
     * Request.Builder.url throws.
     */
    private fun buildRequest(method: PionClient.HttpMethod, path: String,body:RequestBody,headers:Headers): Request{
        return when (method) {
            HttpMethod.POST -> Request.Builder()
                .url(path)
                .headers(headers)
                .post(body)
                .build()
            // GET sends no body; the body only took part in the signature for other verbs.
            HttpMethod.GET -> Request.Builder()
                .url(path)
                .headers(headers)
                .get()
                .build()
            HttpMethod.PUT ->Request.Builder()
                .url(path)
                .headers(headers)
                .put(body)
                .build()
            // DELETE passes the body along, unlike GET.
            HttpMethod.DELETE ->Request.Builder()
                .url(path)
                .headers(headers)
                .delete(body)
                .build()
        }
    }
    /**
     * Resumes with the status code, headers and body text for any HTTP status, including errors;
     * only transport failures resume with an IOException.
     */
    suspend fun sendSuspend(
        method: PionClient.HttpMethod,
        path: String,
        body: RequestBody = "{}".toRequestBody("application/json".toMediaType()),
        headers: Map<String, String> = emptyMap(),
        secret: String = ""
    ): PionResponse {
        return suspendCoroutine { continuation ->
            val headers = buildHeaders(method, path, headers, body, secret)
            val request = buildRequest(method, path,body,headers)
            client.newCall(request)
                    .enqueue(ResumeCallback(continuation))


        }
    }
    /**
     * Same flow as sendSuspend, but the response body is never read and the result's response is
     * "".
     */
    suspend fun sendCallback(
         method: PionClient.HttpMethod,
         path: String,
         body: RequestBody = "{}".toRequestBody("application/json".toMediaType()),
         headers: Map<String, String> = emptyMap(),
         secret: String = ""
    ): PionResponse {
        return suspendCoroutine { continuation ->
            val headers = buildHeaders(method, path, headers, body, secret)
            val request = buildRequest(method, path,body,headers)
            client.newCall(request)
                .enqueue(BodyFreeCallback(continuation))


        }
    }

    /**
     * value is the verb text that goes into the signed data.
     */
    enum class HttpMethod(val value: String) {
        POST("POST"),
        GET("GET"),
        PUT("PUT"),
        DELETE("DELETE"),
    }

    private class ResumeCallback(private val continuation: Continuation<PionResponse>) : Callback {
        override fun onFailure(call: Call, e: IOException) {

            // Runs on an OkHttp dispatcher thread, not the caller's.
            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            // string() reads the whole body into memory and closes it; a null body becomes "{}".
            // A connection that fails while the body is read resumes the caller with its error.
            val resp = try {
                PionResponse(response.code, response.headers, response.body?.string() ?: "{}")
            } catch (e: IOException) {
                continuation.resumeWithException(e)
                return
            }
            // Resumes only after the body was read and closed, so the caller never holds an open
            // response.
            continuation.resume(resp)
        }
    }

    private class BodyFreeCallback(private val continuation: Continuation<PionResponse>) : Callback {
        override fun onFailure(call: Call, e: IOException) {

            continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
            // The body is ignored; only code and headers are returned.
            val resp = PionResponse(response.code, response.headers, "")
            continuation.resume(resp)
            // Closing releases the connection; it runs after the caller was resumed.
            response.close()
        }
    }

}
