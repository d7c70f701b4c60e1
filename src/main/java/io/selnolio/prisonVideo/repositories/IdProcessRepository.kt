/*
 * Uploads a captured document image in three server steps: fetch upload credentials, send the
 * encrypted image to the URL those credentials name as a multipart form, then confirm the upload
 * with an RSA-encrypted record of the keys used. uploadDocument drives the chain and calls upload,
 * which calls confirm when the upload succeeds. Each step reports its outcome through
 * uploadDocumentStatus, and bytes sent feed uploadProgress. The image is read from the file handed
 * out by getTemporaryFile, so a caller fills that file before calling uploadDocument, and confirm
 * deletes it only after the server accepts.
 */
package io.selnolio.prisonVideo.repositories

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.BitmapUtils
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.Document.DocumentType
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import app.network.ProgressRequestBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.model.TokenRefreshSingleton
import state.UiState

/**
 * Holds the state shared by every upload step: the temporary image file and the two LiveData
 * streams. All network work is suspend-based, and results are posted back with postValue from
 * background dispatchers.
 */
class IdProcessRepository {

    /**
     * Set only by getTemporaryFile and never reset to null; after confirm deletes the file,
     * hasTemporaryFile returns false through exists(), and the next getTemporaryFile call creates
     * a new file.
     */
    private var tempFile: File? = null

    /**
     * Decoded from the data member of the credentials response. fields become plain multipart form
     * parts, url is the upload target, key is sent as id in both the encrypted record and the
     * confirm body, and publicKey is a Base64 X.509 RSA key. Default Json decoding throws on keys
     * not listed here.
     */
    @Serializable
    private data class GetUploadCredentials(
        val fields: JsonObject,
        val key: String,
        val publicKey: String,
        val url: String
    )

    /**
     * Written from several dispatchers, so every update after init uses postValue; readers see it
     * through distinctUntilChanged, which skips a new value that compares equal to the previous
     * one.
     */
    private val uploadDocumentStatus = MutableLiveData<UiState>()
    /**
     * Fraction reported by the ProgressRequestBody callback during the multipart upload; it starts
     * at 0 and is not reset between uploads.
     */
    private val uploadProgress = MutableLiveData<Float>()

    /**
     * setValue is used here instead of postValue, and LiveData only allows setValue on the main
     * thread, so the repository has to be constructed there.
     */
    init {
        uploadDocumentStatus.value = UiState(RequestState.STARTED, "")
        uploadProgress.value = 0f
    }

    /**
     * Final step, reached from upload after a 200 or 204. It sends the confirm body built in
     * uploadDocument and maps the reply to a status; a 401 retries the same body once after a
     * token refresh.
     */
    private suspend fun confirm(jsonObject: JsonObject, documentType: DocumentType, retryOnUnauthorized: Boolean = true) {
        PvcUtils.logVerbose("LT: IdProcessRepository", "confirm: ")

        // Posted again even though uploadDocument already posted WAITING; distinctUntilChanged
        // drops it if the state compares equal.
        uploadDocumentStatus.postValue(UiState(RequestState.WAITING))

        // Exceptions other than cancellation are folded into ApiError so the when below reports
        // them as FAILURE.
        val response = try {
            confirmUpload(jsonObject)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        // confirmUpload can return null, and a null matches neither branch, so in that case no
        // status is posted and WAITING remains.
        when (response) {
            is PionResponse -> {
                PvcUtils.logVerbose("LT: IdProcessRepository", "confirm: PIONResponse: code: [ ${response.code} ]")
                PvcUtils.logVerbose("LT: IdProcessRepository", "confirm: response toString:\n${response.response}")

                when (response.code) {
                    200 -> {
                        PvcUtils.logVerbose("LT: IdProcessRepository", "confirm: upload complete")
                        // Json parsing is moved to Default so the JSON work stays off the calling
                        // dispatcher.
                        withContext(Dispatchers.Default) {
                            // Decoding here only feeds the log line. A body that fails to parse
                            // is logged and the completion steps below still run.
                            try {
                                val requestData = Json.decodeFromString<RequestData>(response.response.toString()).data
                                PvcUtils.logError("LT: IdProcessRepository", "confirm: requestData data.toString: [ $requestData ]")
                            } catch (e: IllegalArgumentException) {
                                PvcUtils.logError("LT: IdProcessRepository", "confirm: response data could not be parsed")
                            }
                        }

                        // The image file is removed only on this success path; every error path
                        // leaves it in place, so uploadDocument can be called again with the same
                        // image.
                        tempFile?.delete()

                        uploadDocumentStatus.postValue(
                            UiState(
                                RequestState.SUCCESSFUL,
                                PvcUtils.getResourceString(
                                    if (documentType == DocumentType.PHOTOGRAPH)
                                        R.string.photo_process_success
                                    else
                                        R.string.id_process_success
                                )
                            )
                        )
                    }
                    401 -> {
                        // The recursive call passes retryOnUnauthorized = false, so the chain is
                        // bounded: 401, refresh, 401 again ends in logout instead of another
                        // refresh. A refresh that fails also logs out straight away.
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("IdProcessRepository: confirm()")) {
                            confirm(jsonObject, documentType, retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                        }
                    }
                    else -> {
                        // Any other status code, for example 400 or 500, is reported as ERROR with
                        // the type-specific message.
                        PvcUtils.logError("LT: IdProcessRepository", "confirm: Confirmation error ${response.code}")
                        uploadDocumentStatus.postValue(
                            UiState(
                                RequestState.ERROR,
                                PvcUtils.getResourceString(
                                    if (documentType == DocumentType.PHOTOGRAPH)
                                        R.string.photo_process_upload_error
                                    else
                                        R.string.id_process_upload_error
                                )
                            )
                        )
                    }
                }
            }
            is ApiError -> {
                // Reached when confirmUpload threw; the exception was converted to ApiError by the
                // catch above.
                PvcUtils.logError("LT: IdProcessRepository", "confirm: Confirmation has failed")
                PvcUtils.logStackTrace(response.exception)

                uploadDocumentStatus.postValue(
                    UiState(
                        RequestState.FAILURE,
                        PvcUtils.getResourceString(
                            if (documentType == DocumentType.PHOTOGRAPH)
                                R.string.photo_process_upload_failure
                            else
                                R.string.id_process_upload_failure
                        )
                    )
                )
            }
        }
    }

    /**
     * Posts the confirm JSON with the user's auth headers on the IO dispatcher and returns
     * whatever the client yields, which may be null.
     */
    private suspend fun confirmUpload(jsonObject: JsonObject): PionResponse?
    {
        return withContext(Dispatchers.IO) {
            PvcUtils.logVerbose("LT: IdProcessRepository", "confirmUpload: ")

            val url = AppConfig.selectedApiUrl + "/api/v2/external/confirmUpload"
            val mediaType: MediaType? = "application/json".toMediaTypeOrNull()
            val requestBody: RequestBody = jsonObject.toString().toRequestBody(mediaType)
            val headers = PvcUtils.getAuthHeaders()

            PionClient.sendSuspend(PionClient.HttpMethod.POST, url, requestBody, headers)
        }
    }

    /**
     * Builds the record that only the server's RSA key can open: the AES key, the IV, the HMAC
     * secret and the SHA-256 digest, all Base64 without line breaks, plus the document type and
     * the credentials id. documentExpiry is left out when expiryDate is null; ISO_DATE writes a
     * LocalDate as, for example, 2030-01-31. A 256-bit key encodes to 44 Base64 characters.
     */
    private fun createJsonObjectToEncrypt(
        documentType: DocumentType,
        expiryDate: LocalDate?,
        iv: ByteArray,
        key: SecretKey,
        hmacSecret: ByteArray,
        digest: ByteArray,
        id: String
    ): JsonObject {
        PvcUtils.logVerbose("LT: IdProcessRepository", "createJsonObjectToEncrypt: ")
        return buildJsonObject {
            if (expiryDate != null) {
                put("documentExpiry", DateTimeFormatter.ISO_DATE.format(expiryDate))
            }
            put("documentType", documentType.key)
            put("encryptionIV", Base64.encodeToString(iv, Base64.NO_WRAP))
            put("encryptionKey", Base64.encodeToString(key.encoded, Base64.NO_WRAP))
            // Matches the PNG format that uploadDocument compresses the bitmap to.
            put("extension", "png")
            put("hmacSecret", Base64.encodeToString(hmacSecret, Base64.NO_WRAP))
            put("integrityDigest", Base64.encodeToString(digest, Base64.NO_WRAP))
            put("id", id)
        }
    }

    /**
     * Creates a fresh AES-256 key for each call; uploadDocument calls it once per upload, so no
     * key is reused between documents.
     */
    private fun createSecretKey(): SecretKey {
        PvcUtils.logVerbose("LT: IdProcessRepository", "createSecretKey: ")
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(256)
        return keyGenerator.generateKey()
    }

    /**
     * Encrypt-then-MAC: the HMAC is computed over the ciphertext, and the result is the ciphertext
     * followed by the 32-byte HmacSHA256 tag. For example, a 100,000-byte PNG is a multiple of 16,
     * so PKCS5 adds a full block to make 100,016 bytes, and the tag brings the total to 100,048.
     * Both cipher and mac must already be initialised by the caller.
     */
    private fun doEncryption(cipher: Cipher, mac: Mac, plainText: ByteArray): ByteArray {
        PvcUtils.logVerbose("LT: IdProcessRepository", "doEncryption: ")
        val dataToEncrypt = plainText
        val cipherText = cipher.doFinal(dataToEncrypt)
        val hmacValue = mac.doFinal(cipherText)

        // Create a byte array to hold the concatenated data
        val outputData = ByteArray(cipherText.size + hmacValue.size)

        // Copy cipherText to the outputData array
        System.arraycopy(cipherText, 0, outputData, 0, cipherText.size)

        // Copy hmacValue to the outputData array
        System.arraycopy(hmacValue, 0, outputData, cipherText.size, hmacValue.size)

        return outputData
    }

    /**
     * Encrypts the whole JSON string in one RSA-OAEP doFinal, so its UTF-8 length must fit one
     * block: the key size in bytes minus 66 for SHA-256, for example 446 bytes with a 4096-bit
     * key. Longer input makes doFinal throw. The output is returned as Base64 without line breaks.
     */
    private fun encryptDocumentDataJsonObject(documentDataJsonObject: JsonObject, publicKeyBase64: String): String {
        PvcUtils.logVerbose("LT: IdProcessRepository", "encryptDocumentDataJsonObject: ")
        // Android's Base64.decode throws IllegalArgumentException on malformed input, and
        // KeyFactory rejects bytes that are not an X.509 RSA key; neither is caught here.
        val publicKeyBytes = Base64.decode(publicKeyBase64, Base64.NO_WRAP)
        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(keySpec)

        // Define the cipher object and initialize it with the RSA public key
        val cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)

        // Encrypt the JSON object using the cipher object
        val jsonString = documentDataJsonObject.toString()
        val encryptedJsonData = cipher.doFinal(jsonString.toByteArray(Charsets.UTF_8))

        // Return the encrypted data as a base64-encoded string
        return Base64.encodeToString(encryptedJsonData, Base64.NO_WRAP)
    }

    /**
     * Asks for upload credentials with auth headers. An empty uid sends the body {} and any other
     * uid sends {"uid": uid}, which matches the uid rule used for the confirm body.
     */
    private suspend fun getUploadCredentials(uid: String): PionResponse? {
        return withContext(Dispatchers.IO) {

            PvcUtils.logVerbose("LT: IdProcessRepository", "getUploadCredentials: ")
            val url = AppConfig.selectedApiUrl + "/api/v2/external/getUploadCredentials"
            val headers = PvcUtils.getAuthHeaders()
            val requestBody: RequestBody = if (uid.isNotEmpty()) {
                buildJsonObject { put("uid", uid) }.toString().toRequestBody("application/json".toMediaTypeOrNull())
            } else {
                "{}".toRequestBody("application/json".toMediaTypeOrNull())
            }

            PionClient.sendSuspend(PionClient.HttpMethod.POST, url, requestBody, headers)
        }
    }

    /**
     * False both when no file was ever created and when the file was deleted from disk after a
     * successful confirm.
     */
    private fun hasTemporaryFile(): Boolean {
        PvcUtils.logVerbose("LT: IdProcessRepository", "hasTemporaryFile: [ ${tempFile?.exists() ?: false} ]")
        return tempFile?.exists() ?: false
    }

    /**
     * Second step: sends the encrypted bytes to the credential URL and, on 200 or 204, continues
     * to confirm. It stops the timer that uploadDocument started, whichever branch runs.
     */
    private suspend fun upload(
        url: String,
        responseMap: List<Map.Entry<String, JsonElement>>,
        encryptedDocumentData: ByteArray,
        confirmJsonObject: JsonObject,
        documentType: DocumentType
    ) {
        PvcUtils.logVerbose("LT: IdProcessRepository", "upload: ")

        val response = try {
            // As in confirm, any non-cancellation exception becomes an ApiError, so network
            // failures end in the FAILURE branch.
            uploadDocumentData(url, responseMap, encryptedDocumentData)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        when (response) {
            is PionResponse -> {
                PvcUtils.logVerbose("LT: IdProcessRepository", "upload: PIONResponse: code: [ ${response.code} ]")

                when (response.code) {
                    // 204 is accepted here as well, because only confirm needs to read a body.
                    200, 204 -> {
                        PvcUtils.logVerbose("LT: IdProcessRepository", "upload: begin confirm")
                        // confirm is awaited, so the timer stop at the end of this method runs
                        // only after confirmation has finished.
                        withContext(Dispatchers.Main) {
                            confirm(confirmJsonObject, documentType)
                        }
                    }
                    401 -> {
                        if (TokenRefreshSingleton.tokenRefresh("IdProcessRepository: upload()")) {
                            PvcUtils.logVerbose("LT: IdProcessRepository", "upload: refresh successful")
                            // The upload target is sent no auth headers, so a refreshed token
                            // cannot change its answer; report the upload as an error.
                            uploadDocumentStatus.postValue(
                                UiState(
                                    RequestState.ERROR,
                                    PvcUtils.getResourceString(
                                        if (documentType == DocumentType.PHOTOGRAPH)
                                            R.string.photo_process_upload_error
                                        else
                                            R.string.id_process_upload_error
                                    )
                                )
                            )
                        } else {
                            // The token refresh failed, so the session is ended instead of posting
                            // an upload status.
                            ApplicationClass.logout()
                        }
                    }
                    // Logs the headers and body in full, and reports the start-error text for both
                    // document types instead of the type-specific upload error.
                    500 -> {
                        PvcUtils.logError("LT: IdProcessRepository", "upload: ERROR response 500:" +
                                "\n\tcode     : [ ${response.code} ]" +
                                "\n\theaders  : [ ${response.headers} ]" +
                                "\n\tresponse : [ ${response.response} ]")
                        uploadDocumentStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.id_process_start_error)))
                    }
                    else -> {
                        PvcUtils.logError("LT: IdProcessRepository", "upload: upload failed:\n$response")
                        uploadDocumentStatus.postValue(
                                UiState(   RequestState.ERROR,
                                        PvcUtils.getResourceString(
                                            if (documentType == DocumentType.PHOTOGRAPH)
                                                R.string.photo_process_upload_error
                                            else
                                                R.string.id_process_upload_error )))
                    }
                }
            }
            is ApiError -> {
                // Uses getFormattedErrorMessage here, while confirm's failure branch uses
                // getResourceString.
                PvcUtils.logError("LT: IdProcessRepository", "upload: Failure has occurred. ${response.exception.message}")
                PvcUtils.logStackTrace(response.exception)
                uploadDocumentStatus.postValue(
                    UiState(
                        RequestState.FAILURE,
                        PvcUtils.getFormattedErrorMessage(
                            if (documentType == DocumentType.PHOTOGRAPH)
                                R.string.photo_process_upload_failure
                            else
                                R.string.id_process_upload_failure
                        )
                    )
                )
            }
        }
        // These lines run after every branch above, so the timer is stopped on success and on
        // failure alike; only a CancellationException thrown above skips them.
        PvcUtils.logVerbose("LT: IdProcessRepository", "upload and confirmation process complete")
        ApplicationClass.stopTimer()
    }

    /**
     * Builds and sends the multipart form to the credential URL without auth headers: every
     * credential field first, then the encrypted bytes as the last part.
     */
    private suspend fun uploadDocumentData(
        url: String,
        responseMap: List<Map.Entry<String, JsonElement>>,
        encryptedDocumentData: ByteArray
    ): PionResponse? {
        return withContext(Dispatchers.IO) {

            PvcUtils.logVerbose("LT: IdProcessRepository", "uploadDocumentData: ")

            // Random multipart boundary; characters outside [A-Za-z0-9] are replaced by random numbers
            val boundaryName = withContext(Dispatchers.Default) {
                // 32 random bytes encode to 44 Base64 characters ending in one '='. Each replace
                // call draws a single Random.nextInt, so every occurrence of that character gets
                // the same number.
                val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
                Base64.encodeToString(bytes, Base64.NO_WRAP)
                    .replace("+", Random.nextInt().toString())
                    .replace("/", Random.nextInt().toString())
                    .replace("=", Random.nextInt().toString())
                    .replace("-", Random.nextInt().toString())
            }

            val mediaType: MediaType? = "application/octet-stream".toMediaTypeOrNull()
            PvcUtils.logVerbose("LT: IdProcessRepository", "uploadDocumentData: size of data to send: [ ${encryptedDocumentData.size} ]")
            // The !! holds because "application/octet-stream" always parses. Every progress
            // callback posts to uploadProgress, so observers receive each progress step.
            val fileBlob = ProgressRequestBody(encryptedDocumentData, mediaType!!) { _, progress ->
                uploadProgress.postValue(progress)
            }

            val requestBody = withContext(Dispatchers.Main) {
                MultipartBody.Builder(boundaryName).apply {
                    setType(MultipartBody.FORM)
                    for (field in responseMap) {
                        PvcUtils.logVerbose("LT: IdProcessRepository", "uploadDocumentData: fields ${field.key}")
                        // A JsonPrimitive string prints with its quotes, for example "abc" becomes
                        // the text with quotes around abc. Stripping every double quote sends abc,
                        // but it also removes any quote inside the value.
                        addFormDataPart(field.key, field.value.toString().replace("\"", ""))
                    }
                    // The part name is file and the file name is fileBlob; it is added after the
                    // loop, so it follows all the credential fields.
                    addFormDataPart("file", "fileBlob", fileBlob)
                }.build()
            }

            PionClient.sendSuspend(PionClient.HttpMethod.POST, url, requestBody)
        }
    }

    /**
     * Reuses the current file while it still exists on disk, and in that case directory is
     * ignored. Otherwise it creates a new pvc_temp_*.png in directory.
     */
    fun getTemporaryFile(directory: File): File {
        PvcUtils.logVerbose("LT: IdProcessRepository", "getTemporaryFile: ")
        if (!hasTemporaryFile()) {
            PvcUtils.logVerbose("LT: IdProcessRepository", "getTemporaryFile: creating new file")
            tempFile = File.createTempFile("pvc_temp_", ".png", directory)
        }
        // Not null here: either the file already existed or it was just assigned above.
        return tempFile!!
    }

    /**
     * Each call wraps the source in a new distinctUntilChanged LiveData, so separate callers each
     * get their own filtered stream.
     */
    fun getUploadDocumentStatus(): LiveData<UiState> {
        PvcUtils.logVerbose("LT: IdProcessRepository", "getUploadDocumentStatus: value.state: [ ${uploadDocumentStatus.value?.state} ]")
        return uploadDocumentStatus.distinctUntilChanged()
    }

    fun getUploadProgress(): LiveData<Float> {
        PvcUtils.logVerbose("LT: IdProcessRepository", "getUploadProgress: value.toString(): [ ${uploadProgress.value} ]")
        return uploadProgress.distinctUntilChanged()
    }

    /**
     * Entry point. It needs a filled temporary file, fetches credentials, encrypts the image and
     * hands off to upload. A 401 retries once after a token refresh, as in confirm.
     */
    suspend fun uploadDocument(
        documentType: DocumentType,
        expiryDate: LocalDate?,
        uid: String,
        retryOnUnauthorized: Boolean = true
    ) {
        PvcUtils.logVerbose("LT: IdProcessRepository", "uploadDocument: ")

        // Nothing is sent without an image; the missing-file case is reported as a start error.
        if (!hasTemporaryFile()) {
            uploadDocumentStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.id_process_start_error)))
            return
        }

        uploadDocumentStatus.postValue(UiState(RequestState.WAITING, ""))

        // Only the credentials request is inside this try. Exceptions thrown later in the 200
        // branch, for example from Json decoding, propagate out of uploadDocument.
        val response = try {
            getUploadCredentials(uid)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        when (response) {
            is PionResponse -> {

                PvcUtils.logVerbose("LT: IdProcessRepository", "uploadDocument: response code: [ ${response.code} ]")

                when (response.code) {
                    200 -> {

                        withContext(Dispatchers.Default) {

                            // The response wraps the credentials under data, so decoding happens
                            // in two passes: first RequestData, then its data member as
                            // GetUploadCredentials.
                            val requestData       = Json.decodeFromString<RequestData>(response.response.toString())
                            val credentials       = Json.decodeFromString<GetUploadCredentials>(requestData.data.toString())
                            val outputStream      = ByteArrayOutputStream()
                            // PHOTOGRAPH and the other document types pass the two size values in
                            // swapped order, 768 and 1024 against 1024 and 768.
                            var bitmap            = withContext(Dispatchers.IO) {
                                if (documentType == DocumentType.PHOTOGRAPH) {
                                    BitmapUtils.decodeSampledBitmap(
                                        BitmapFactory.decodeFile(getTemporaryFile(tempFile!!).path), 768, 1024
                                    )
                                } else {
                                    BitmapUtils.decodeSampledBitmap(
                                        BitmapFactory.decodeFile(getTemporaryFile(tempFile!!).path), 1024, 768
                                    )
                                }
                            }

                            bitmap = BitmapUtils.rotateBitmapOrientation(bitmap, getTemporaryFile(tempFile!!).path, 0)

                            // PNG is lossless, so Android ignores the quality value of 100. The
                            // bitmap is recycled right after, since only the compressed bytes are
                            // used from here on.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            bitmap.recycle()

                            val dataToEncrypt = outputStream.toByteArray()

                            // A new AES key, a 16-byte IV and a 32-byte HMAC secret are generated
                            // for each upload; all three reach the server only inside the
                            // RSA-encrypted record.
                            val key = createSecretKey()
                            val iv = ByteArray(16)
                            SecureRandom().nextBytes(iv)
                            val ivSpec = IvParameterSpec(iv)
                            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec)
                            val mac = Mac.getInstance("HmacSHA256")
                            val hmacSecret = ByteArray(32)
                            SecureRandom().nextBytes(hmacSecret)
                            val hmacKey = SecretKeySpec(hmacSecret, "HmacSHA256")
                            mac.init(hmacKey)
                            val encryptedDocumentData = doEncryption(cipher, mac, dataToEncrypt)

                            val messageDigest = MessageDigest.getInstance("SHA-256")
                            // The digest covers the exact bytes uploaded, ciphertext plus HMAC
                            // tag, so the server can check the stored blob against
                            // integrityDigest.
                            val digest = messageDigest.digest(encryptedDocumentData)

                            val documentDataJsonObject = createJsonObjectToEncrypt(
                                documentType = documentType,
                                expiryDate = expiryDate,
                                iv = iv,
                                key = key,
                                hmacSecret = hmacSecret,
                                digest = digest,
                                id = credentials.key
                            )

                            // The RSA-encrypted record goes only in the confirm body; the
                            // multipart upload carries just the AES output.
                            val encryptedDataBase64 = encryptDocumentDataJsonObject(documentDataJsonObject, credentials.publicKey)

                            // build secondary json object to send to confirm
                            val confirmJsonObject = buildJsonObject {
                                put("data", encryptedDataBase64)
                                put("id", credentials.key)
                                // uid is sent only when it is non-empty, the same rule
                                // getUploadCredentials applies.
                                if (uid.isNotEmpty()) {
                                    put("uid", uid)
                                }
                            }

                            // Started just before the upload; upload stops it when its own
                            // handling and confirm have finished.
                            ApplicationClass.startTimer(240L)

                            // The credential fields are passed as a list of entries, and
                            // uploadDocumentData adds them as form parts in that order.
                            upload(credentials.url, credentials.fields.entries.toList(), encryptedDocumentData, confirmJsonObject, documentType)
                        }
                    }
                    // A server error while fetching credentials is reported with the same
                    // start-error text as a missing file.
                    500 -> {
                        uploadDocumentStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.id_process_start_error)))
                    }
                    401 -> {
                        // retryOnUnauthorized = false on the recursive call limits this to one
                        // refresh and retry; a second 401 or a failed refresh logs out.
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("IdProcessRepository: uploadDocument()")) {
                            uploadDocument(documentType, expiryDate, uid, retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                        }
                    }
                    else -> {
                        // Any other code, for example 403, is logged and reported as a start
                        // error.
                        PvcUtils.logError("LT: IdProcessRepository", "uploadDocument: unhandled response code")
                        uploadDocumentStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.id_process_start_error)))
                    }
                }
            }
            is ApiError -> {
                // The credentials request threw. The fail-error text is used for both document
                // types, and no stack trace is logged here.
                PvcUtils.logError("LT: IdProcessRepository", "uploadDocument: PIONError")
                uploadDocumentStatus.postValue(
                    UiState(RequestState.FAILURE, PvcUtils.getFormattedErrorMessage(R.string.id_process_fail_error)))
            }
        }
    }
}
