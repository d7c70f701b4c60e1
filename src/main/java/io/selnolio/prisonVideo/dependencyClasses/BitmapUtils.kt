/*
 * Decodes, rotates and rescales bitmaps, and fetches user profile thumbnails from the server with
 * a cache in the app's cache directory. obtainThumbnailUri first looks for a file named by
 * getThumbnailFileName. If none exists, it awaits requestBitmap, which posts the uid through
 * bitmapRequest, reads the image URL and rotation from the reply, downloads and rotates the image,
 * and hands it to storeThumbnailForUri to write a 300x300 PNG. A 401 reply triggers one token
 * refresh and one repeat of the whole request. rotateBitmapOrientation and decodeSampledBitmap
 * work on bitmaps already in memory, the latter using calculateInSampleSize.
 */
package io.selnolio.prisonVideo.dependencyClasses

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import app.model.TokenRefreshSingleton
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.getAuthHeaders
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logDebug as logD
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logError as logE
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logErrorWithException as logE
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logWarning as logW
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.`object`.ProfileImageReply
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import preferences.AuthPreferences

object BitmapUtils {

    // logging tag
    private const val logTAG = "LT: BitmapUtils"

    // method to rotate the bitmap to the correct orientation according to the EXIF data
    fun rotateBitmapOrientation(bitmap: Bitmap, photoFilePath: String?, additionalDegrees: Int): Bitmap {
        logD(logTAG, "rotateBitmapOrientation: additionalRotation: [ $additionalDegrees ]")
        // Get the width and height of the bitmap
        val outByteArrayStream = ByteArrayOutputStream()
        // The bitmap is round-tripped through a lossless PNG byte array (PNG ignores the quality
        // argument) so BitmapFactory can read its dimensions in a bounds-only pass and then decode
        // a fresh copy.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outByteArrayStream)
        val outByteArray = outByteArrayStream.toByteArray()

        val options = BitmapFactory.Options()
        // With inJustDecodeBounds the decode returns no pixels and only fills options.outWidth and
        // outHeight, which the createBitmap calls below use as the crop size, so the whole image
        // is kept.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(outByteArray, 0, outByteArray.size, options)

        // Decode the byte array into a Bitmap
        val bmOptions = BitmapFactory.Options()
        var roatedBitmap = BitmapFactory.decodeByteArray(outByteArray, 0, outByteArray.size, bmOptions)

        // Determine the orientation of the image and rotate if necessary
        var exif: ExifInterface? = null
        try {
            // Only an IOException is caught here, and exif then stays null, so the else branch
            // below copies the bitmap without rotation.
            exif = ExifInterface(photoFilePath!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (exif != null) {
            // A missing orientation tag reads as 1 (normal), which exifToDegrees maps to 0, so
            // only additionalDegrees is applied.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            val rotationInDegrees = exifToDegrees(orientation)
            logD(logTAG, "rotateBitmapOrientation: rotationInDegrees: [ $rotationInDegrees ]")
            val matrix = Matrix()
            // EXIF and extra rotation are summed: ORIENTATION_ROTATE_90 with additionalDegrees 90
            // rotates by 180. With filtering on, createBitmap sizes the output to the rotated
            // bounds, so a 200x100 image turned by 90 comes out 100x200.
            matrix.postRotate((rotationInDegrees + additionalDegrees).toFloat(), roatedBitmap.width.toFloat() / 2, roatedBitmap.height.toFloat() / 2)
            roatedBitmap = Bitmap.createBitmap(roatedBitmap, 0, 0, options.outWidth, options.outHeight, matrix, true)
        } else {
            logD(logTAG, "rotateBitmapOrientation: exif NULL")
            // Without a matrix this returns an unrotated copy of the full decoded image.
            roatedBitmap = Bitmap.createBitmap(roatedBitmap, 0, 0, options.outWidth, options.outHeight)
        }
        return roatedBitmap
    }

    // convert the orientation constants to degrees
    private fun exifToDegrees(exifOrientation: Int): Int {
        logD(logTAG, "exifToDegrees: exifOrientation: [ $exifOrientation ]")
        // Only the three pure rotation constants give a non-zero angle; the flipped and transposed
        // orientations fall to 0, so mirroring is never undone.
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    // calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Worked case: a 4000x3000 image with a 500x500 request gives halves 2000x1500; the loop
        // passes at 1 and 2, then stops at 4 because 1500/4 = 375 < 500, so 4 is returned and the
        // decode is 1000x750.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    suspend fun bitmapRequest(uID: String?): PionResponse {
        // The request is built and sent on Dispatchers.Default. A null uID is written as a JSON
        // null in the uid field. Exceptions from sendSuspend are not caught here and reach
        // requestBitmap.
        return withContext(Dispatchers.Default) {
            logD(logTAG, "bitmapRequest: ")
            // make the request for bitmap
            val reqUrl = "${AppConfig.selectedApiUrl}/api/v2/external/getProfileImage"
            val reqBodyJsonString = buildJsonObject { put("uid", uID) }
            val reqMethod = PionClient.HttpMethod.POST
            val reqBody = reqBodyJsonString.toString().toRequestBody("application/json".toMediaType())

            PionClient.sendSuspend(
                reqMethod,
                reqUrl,
                reqBody,
                getAuthHeaders()
            )
        }
    }

    // query the server for a bitmap, parse the response and return it as a Bitmap object
    suspend fun requestBitmap(uID: String?, retryOnUnauthorized: Boolean = true): Bitmap? {

        logD(logTAG, "requestBitmap: begin request...")

        // connect to PION Server to obtain a Bitmap image

        var bitmap: Bitmap?  // the object to house the result

        val pResponse = try {
            // A failure while sending, other than cancellation, is turned into an ApiError, so the
            // when below handles every outcome.
            bitmapRequest(uID)
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so without this rethrow the general catch
            // below would turn a cancelled coroutine into an ApiError and the request would carry
            // on.
            throw e
        } catch (e: Exception) {
            logE(logTAG, "requestBitmap: catch: error")
            ApiError(Exception(e.message))
        }

        when(pResponse) {
            is PionResponse -> {
                logD(logTAG, "requestBitmap: PIONResponse: [ ${pResponse.code} ] for UID [ $uID ]")

                when (pResponse.code) {
                    200 -> {
                        try {
                            // The outer envelope is parsed with the default Json instance, which
                            // rejects unknown keys. Its data element is decoded with the shared
                            // json instance, which ignores them.
                            val rsr = Json.decodeFromString<RequestData>(pResponse.response.toString())
                            val parsedObj = json.decodeFromJsonElement<ProfileImageReply>(rsr.data)

                            logD(logTAG, "requestBitmap: response:" +
                                    "\n\turl : [ ${parsedObj.url} ]" +
                                    "\n\trotation : [ ${parsedObj.rotation} ]" +
                                    "\n\textension : [ ${parsedObj.extension} ]")

                            // make the request using OkHTTP
                            val okHttpClient = OkHttpClient()

                            val buildRequest = Request.Builder()

                            // check if the requested url matches the user's current host, if it does add the JWT to the request as a header
                            val reqUrlHost = URL(parsedObj.url).host
                            val appUrlHost = URL(AppConfig.selectedApiUrl).host

                            // Only the host strings are compared, not scheme or port, and the
                            // stored JWT is attached only on a match, so other hosts never receive
                            // it.
                            if (reqUrlHost == appUrlHost) {
                                logD(logTAG, "requestBitmap: URL HOST MATCHES APP URI")
                                buildRequest.addHeader("Authorization", "Bearer ${AuthPreferences.getString("PVC_JWT", "")}")
                            } else {
                                logD(logTAG, "requestBitmap: HOSTS DO NOT MATCH." +
                                            "\n\tREQ HOST : [ ${URL(parsedObj.url).host} ]" +
                                            "\n\tAPP HOST : [ ${URL(AppConfig.selectedApiUrl).host} ]")
                            }
                            buildRequest.url(parsedObj.url)
                            val request: Request = buildRequest.build()

                            // execute() blocks the calling thread; requestBitmap does not switch
                            // dispatcher for it. use closes the response whichever branch is
                            // taken, and a non-2xx status yields a null bitmap.
                            bitmap = okHttpClient.newCall(request).execute().use { response ->
                                if (!response.isSuccessful) {
                                    logD(logTAG, "okhttp call failed: response code [ ${response.code} ]" +
                                            "\n\theaders: [ ${response.headers} ]" +
                                            "\n\tbody: [ ${response.body} ]" +
                                            "\n\tmessage: [ ${response.message} ]")
                                    null
                                } else {
                                    logD(logTAG, "okhttp call success: response code [ ${response.code} ]" +
                                            "\n\theaders: [ ${response.headers} ]" +
                                            "\n\tbody: [ ${response.body} ]" +
                                            "\n\tmessage: [ ${response.message} ]")

                                    logD(logTAG, "onResponse: response successful:")
                                    val myByteArray = response.body?.bytes()!!
                                    // If the bytes are not a decodable image this is null. With
                                    // rotation 0 that null is returned; otherwise the non-null
                                    // assertion below throws and the catch block returns null
                                    // after showing the error snackbar.
                                    var bitmap = BitmapFactory.decodeByteArray(myByteArray, 0, myByteArray.size)

                                    if (parsedObj.rotation != 0) {
                                        logD(logTAG, "requestBitmap: rotation required: [ ${parsedObj.rotation} ]")
                                        val matrix = Matrix()
                                        // Rotation is about the origin; the filtered createBitmap
                                        // below re-centres and resizes the result, so no pivot is
                                        // needed.
                                        matrix.postRotate(parsedObj.rotation.toFloat())
                                        bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
                                    }
                                    bitmap
                                }
                            }
                            return bitmap
                        } catch (e: Exception) {
                            logE(logTAG, "requestBitmap: catch ", e)
                            PvcUtils.showSnackBarAnywhere(R.string.error_message_parsing_json_response, 0, isError = true)
                            logW(logTAG, "requestBitmap: returning null")
                            return null
                        }
                    }

                    // 501 is treated as "no image stored for this uid" and produces no snackbar.
                    501 -> {
                        logW(logTAG, "requestBitmap: no image found for passed UID")
                        logW(logTAG, "requestBitmap: returning null")
                        return null
                    }

                    400 -> {
                        // presumed 5011
                        logD(logTAG, "requestBitmap: 400:" +
                                "\n\tstatus code PRESUMED to be 5011: \"image not found\":" +
                                "\n\t(PIOVideoLibrary interfering: prevents any access to ANYTHING THAT MIGHT PROVIDE A CLUE FOR DEBUGGING)" +
                                "\n\tCheck the network request profiler for the META:STATUS code to find actual reason (until library can be rewritten)")
                        logW(logTAG, "requestBitmap: returning null")
                        return null
                    }

                    401 -> {
                        // After a successful refresh the whole request runs again once, with a new
                        // bitmapRequest. After a failed one, or a second 401, the user is sent to
                        // login and null is returned.
                        val jwtRefreshResult = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("BitmapUtils: requestBitmap()")

                        if (jwtRefreshResult) {
                            // the token refresh worked, reattempt the request
                            return requestBitmap(uID, retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                        }
                        logW(logTAG, "requestBitmap: returning null")
                        return null
                    }

                    else -> {
                        logE(logTAG, "requestBitmap: unhandled response code: [ ${pResponse.code} ]" +
                                "\n\t${pResponse.response}")
                        logW(logTAG, "requestBitmap: returning null")
                        return null
                    }
                }
            }

            is ApiError -> {
                logE(logTAG, "requestBitmap: PIONError: [ ${pResponse.exception} ]")
                logW(logTAG, "requestBitmap: returning null")
                return null
            }

            else -> {
                logE(logTAG, "requestBitmap: unexpected response type")
                logW(logTAG, "requestBitmap: returning null")
                return null
            }
        }
    }

    // checks if the passed file exists in the cache directory
    @JvmStatic
    fun isFilePresent(fileName: String): Boolean {
        // The cache directory comes from the context held by AuthPreferences; storeThumbnailForUri
        // writes to the same directory, so the two paths match.
        val fullPath = "${AuthPreferences.getContext().cacheDir.absolutePath}/$fileName"
        logD(logTAG, "isFilePresent: checking for path: [ $fullPath ]")
        val fileObjectCheck = File(fullPath)
        return fileObjectCheck.exists()
    }

    // construct the filename of the thumbnail image
    @JvmStatic
    fun getThumbnailFileName(uid: String?): String {
        val thumbnailFile: String
        // A null or empty uid maps to the single shared name thumbnail_user.png; uid 42 gives
        // thumbnail_42.png.
        if ((uid == null) || (uid == "")) {
            thumbnailFile = "thumbnail_user.png"
        } else {
            thumbnailFile = "thumbnail_$uid.png"
        }
        logD(logTAG, "getThumbnailFileName: [ $thumbnailFile ]")
        return thumbnailFile
    }

    // download the thumbnail for the passed uID stores it in the app's cache folder and returns the file as a Uri
    suspend fun obtainThumbnailUri(uID: String?): Uri? {
        logD(logTAG, "obtainThumbnail: ")
        val filename = getThumbnailFileName(uID)

        // There is no age or size check, so a stored thumbnail is reused on every call until the
        // file is removed, and no network request is made.
        if (isFilePresent(filename)) {

            logD(logTAG, "obtainThumbnailUri: requested image already locally stored")
            // get the Uri from the filename
            val fullPath = "${AuthPreferences.getContext().cacheDir.absolutePath}/$filename"

            return Uri.fromFile(File(fullPath))

        } else {

            logD(logTAG, "obtainThumbnailUri: no local file: request from URL")
            // The request runs in a new scope with its own SupervisorJob, not the caller's.
            // Cancelling the caller stops only the await; the download continues in this scope.
            val finalResponseJobScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + Dispatchers.Default)
            // With LAZY start the coroutine begins only when await is called on the next line.
            val resultObtainedBitmap: Deferred<Bitmap?> = finalResponseJobScope.async(start = CoroutineStart.LAZY, block = { requestBitmap(uID) })
            val gotThumbBitmap = resultObtainedBitmap.await()

            if (gotThumbBitmap != null) {

                logD(logTAG, "obtainThumbnailUri: bitmap obtained")
                // The bitmap is written to the cache under the same filename that isFilePresent
                // checks, so later calls for this uid take the cached branch.
                return storeThumbnailForUri(gotThumbBitmap, filename)

            } else {

                logW(logTAG, "obtainThumbnailUri: WARNING: failed to obtain bitmap: returning null URI")
                return null

            }
        }
    }

    // store the passed bitmap in a file object and return the corresponding Uri
    fun storeThumbnailForUri(bitmap: Bitmap?, fileName: String): Uri {

        logD(logTAG, "storeThumbnailForUri: [ $fileName ]")

        val filePath = File(AuthPreferences.getContext().cacheDir, fileName)
        var fOS: FileOutputStream? = null
        try {
            // append is false, so an existing file of the same name is overwritten.
            fOS = FileOutputStream(filePath, false)
            // The target size is fixed at 300x300 whatever the source aspect ratio, so non-square
            // images are stretched.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap!!, 300, 300, true)
            val scaledBitmap2 = Bitmap.createScaledBitmap(scaledBitmap!!, 300, 300, true)
            scaledBitmap2.compress(Bitmap.CompressFormat.PNG, 100, fOS)
        } catch (ex: java.lang.Exception) {
            logE(logTAG, "exception during write", ex)
            ex.printStackTrace()
            filePath.delete()
        } finally {
            try {
                fOS!!.close()
            } catch (e: IOException) {
                logE(logTAG, "exception during FOS close")
                e.printStackTrace()
            }
        }
        // The Uri is returned even when the write failed; the incomplete file is then removed so
        // it is not reused.
        return Uri.fromFile(filePath)
    }

    // decode a sampled copy of the passed bitmap
    fun decodeSampledBitmap(bitmap: Bitmap, reqWidth: Int, reqHeight: Int): Bitmap {
        logD(logTAG, "decodeSampledBitmap: ")
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val outByteArrayStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outByteArrayStream)
        val outByteArray = outByteArrayStream.toByteArray()

        BitmapFactory.decodeByteArray(outByteArray, 0, outByteArray.size, options)

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false

        // The same PNG bytes are decoded again with inSampleSize applied, so each side is divided
        // by that factor.
        return BitmapFactory.decodeByteArray(outByteArray, 0, outByteArray.size, options)

    }
}
