/*
 * Stand-in for the app's server, sign-up part: the account's details (updateUserDetails) and the
 * upload of identity documents and photos. An upload is asked for (getUploadCredentials: the
 * server's RSA public key and a signed upload slot), sent encrypted to the upload target, then
 * confirmed (confirmUpload: the AES key, HMAC secret and digest, RSA-encrypted); the server checks
 * and decrypts it and records the document as unverified. Photos come back through
 * getProfileImage at a URL of this server.
 */
package server

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.spec.MGF1ParameterSpec
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZonedDateTime
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import server.StandInServer.Companion.envelope
import server.StandInServer.Companion.refused

class UploadRoutes(private val server: StandInServer) {

    /** An upload slot handed out by getUploadCredentials, for the user's own document or a sub-account's. */
    class Upload(val key: String, val userId: String, val ownerId: String, val subaccountUid: String?) {
        var blob: ByteArray? = null
        var confirmed = false
    }

    /** Upload slots by their key. */
    val uploads = ConcurrentHashMap<String, Upload>()

    /** The decrypted photo (PNG bytes) of each user or sub-account, by owner id. */
    val photos = ConcurrentHashMap<String, ByteArray>()

    /** The server's key pair for the confirmations; made when the first upload is asked for. */
    private val keyPair: KeyPair by lazy {
        KeyPairGenerator.getInstance("RSA").apply { initialize(4096) }.generateKeyPair()
    }
    private val slotSecret = UUID.randomUUID().toString().toByteArray()

    init {
        server.externalRoute("updateUserDetails") { user, body -> updateUserDetails(user, body) }
        server.externalRoute("getUploadCredentials") { user, body -> uploadCredentials(user, body) }
        server.externalRoute("confirmUpload") { user, body -> confirmUpload(user, body) }
        server.externalRoute("getProfileImage") { user, body ->
            // No uid (JSON null) asks for the user's own photo.
            val owner = if (body.isNull("uid")) user.id else server.ownSubaccount(user, body.getString("uid"))?.uid
            when {
                owner == null -> refused()
                photos[owner] == null -> MockResponse().setResponseCode(501)
                else -> envelope(JSONObject().put("url", "${server.url}/profileImage/$owner").put("rotation", 0).put("extension", "png"))
            }
        }
        server.route("/profileImage/*") { request -> profileImage(request) }
        server.route("/upload") { request -> receiveUpload(request) }
    }



    /**
     * Keeps the details the app sends (AccountDetails' fields) on the user and marks them given.
     * E-mail, first address line and postcode are needed, and a date of birth of someone 18 or over.
     */
    private fun updateUserDetails(user: User, body: JSONObject): MockResponse {
        val dateOfBirth = try {
            LocalDateTime.parse(body.optString("dateOfBirth")).toLocalDate()
        } catch (e: Exception) {
            null
        }
        if (body.optString("email").isBlank() || body.optString("address1").isBlank() ||
                body.optString("postcode").isBlank() || dateOfBirth == null ||
                dateOfBirth.plusYears(18).isAfter(LocalDate.now())) {
            return refused()
        }
        for (key in listOf("givenName", "familyName", "dateOfBirth", "phone", "email", "address1", "address2",
                "cityOrVillage", "countyOrRegion", "country", "postcode")) {
            if (body.has(key)) user.details.put(key, body.get(key))
        }
        user.signupDetailsProvided = true
        return envelope()
    }

    /** A new upload slot for the user, or for the sub-account `uid` of theirs. */
    private fun uploadCredentials(user: User, body: JSONObject): MockResponse {
        val uid = body.optString("uid")
        val ownerId = if (uid.isEmpty()) user.id else server.ownSubaccount(user, uid)?.uid ?: return refused()
        val upload = Upload(UUID.randomUUID().toString(), user.id, ownerId, uid.ifEmpty { null })
        uploads[upload.key] = upload
        return envelope(JSONObject()
            .put("fields", JSONObject().put("key", upload.key).put("signature", slotSignature(upload.key)))
            .put("key", upload.key)
            .put("publicKey", Base64.getEncoder().encodeToString(keyPair.public.encoded))
            .put("url", "${server.url}/upload"))
    }

    private fun slotSignature(key: String): String = Base64.getEncoder().encodeToString(hmac(slotSecret, key.toByteArray()))

    /** The upload target: a multipart form with the slot's fields and the encrypted blob as `file`. */
    private fun receiveUpload(request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) return MockResponse().setResponseCode(400)
        val fields = mutableMapOf<String, String>()
        var file: ByteArray? = null
        MultipartReader(request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
                if (name == "file") file = part.body.readByteArray() else fields[name] = part.body.readUtf8()
            }
        }
        val upload = uploads[fields["key"]]
        if (upload == null || fields["signature"] != slotSignature(upload.key) || upload.blob != null || file == null) {
            return MockResponse().setResponseCode(403)
        }
        upload.blob = file
        return MockResponse().setResponseCode(204)
    }

    /**
     * Opens the confirmation (RSA-OAEP, SHA-256 and MGF1-SHA-256), checks the uploaded blob against
     * its digest and HMAC, decrypts the image and records the document, unverified, for the owner.
     */
    private fun confirmUpload(user: User, body: JSONObject): MockResponse {
        val upload = uploads[body.optString("id")]
        if (upload == null || upload.userId != user.id || upload.confirmed ||
                body.optString("uid").ifEmpty { null } != upload.subaccountUid) {
            return refused()
        }
        val blob = upload.blob ?: return refused()
        val details = try {
            val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
            cipher.init(Cipher.DECRYPT_MODE, keyPair.private,
                OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT))
            JSONObject(String(cipher.doFinal(Base64.getDecoder().decode(body.getString("data")))))
        } catch (e: Exception) {
            return refused()
        }
        val type = details.optString("documentType")
        if (details.optString("id") != upload.key || type !in DOCUMENT_TYPES || blob.size <= 32) return refused()

        val decoder = Base64.getDecoder()
        val cipherText = blob.copyOfRange(0, blob.size - 32)
        val image = try {
            if (!MessageDigest.isEqual(MessageDigest.getInstance("SHA-256").digest(blob), decoder.decode(details.getString("integrityDigest"))) ||
                    !MessageDigest.isEqual(hmac(decoder.decode(details.getString("hmacSecret")), cipherText), blob.copyOfRange(blob.size - 32, blob.size))) {
                return refused()
            }
            val aes = Cipher.getInstance("AES/CBC/PKCS5Padding")
            aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(decoder.decode(details.getString("encryptionKey")), "AES"),
                IvParameterSpec(decoder.decode(details.getString("encryptionIV"))))
            aes.doFinal(cipherText)
        } catch (e: Exception) {
            return refused()
        }
        if (details.optString("extension") != "png" || ImageIO.read(image.inputStream()) == null) return refused()
        val expiry = if (details.has("documentExpiry")) LocalDate.parse(details.getString("documentExpiry")) else null

        upload.confirmed = true
        server.documents.add(Document(upload.ownerId, type, ZonedDateTime.now(), expiry))
        val subaccount = upload.subaccountUid?.let { server.subaccounts[it] }
        if (type == "photograph") {
            photos[upload.ownerId] = image
            if (subaccount != null) subaccount.photographStatus = "unverified" else user.photographStatus = "unverified"
        } else {
            if (subaccount != null) subaccount.identityDocumentStatus = "unverified" else user.identityDocumentStatus = "unverified"
        }
        return envelope()
    }

    /** The photo bytes at the URL getProfileImage gave, for the user or one of their sub-accounts. */
    private fun profileImage(request: RecordedRequest): MockResponse {
        val user = server.userOf(request) ?: return MockResponse().setResponseCode(401)
        val owner = request.requestUrl?.pathSegments?.lastOrNull() ?: ""
        val photo = photos[owner]
        if (photo == null || (owner != user.id && server.ownSubaccount(user, owner) == null)) return MockResponse().setResponseCode(404)
        return MockResponse().addHeader("Content-Type", "image/png").setBody(okio.Buffer().write(photo))
    }

    private fun hmac(secret: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(data)

    companion object {
        /** The document types the app sends (Document.DocumentType's keys). */
        val DOCUMENT_TYPES = setOf("employersCard", "studentCard", "drivingLicense", "photograph", "nationalIdCard", "passport", "passCard")
    }
}
