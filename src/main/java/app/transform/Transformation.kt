/*
 * Turns an input bitmap into a new one, with a key string.
 */
package app.transform

import android.graphics.Bitmap

import coil.bitmap.BitmapPool

import coil.size.Size

interface Transformation {
    suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap

    fun cacheKey(): String

}
