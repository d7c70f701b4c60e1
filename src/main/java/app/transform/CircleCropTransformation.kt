/*
 * Crops a bitmap to a circle. A filled circle is drawn on a square bitmap from the pool, sized to
 * the shorter side of the input. The input is then drawn centred with SRC_IN, so only its pixels
 * inside the circle are kept. The requested size is not used. equals, hashCode and cacheKey depend
 * only on the class, so all instances count as equal.
 */
package app.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import app.call.BitmapHelper

import coil.bitmap.BitmapPool

import coil.size.Size

class CircleCropTransformation : Transformation {
    companion object {
        private val srcInMode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {

        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val minSize = minOf(input.width, input.height)
        val r = minSize / 2f
        val output = pool.get(minSize, minSize, BitmapHelper.safeConfig(input))
        val canvas = Canvas(output)
        canvas.drawCircle(r, r, r, paint)
        paint.xfermode = srcInMode
        // Centres the input on the square: for 200x100, r is 50 and the bitmap is drawn at (-50,
        // 0), trimming 50 pixels from each side.
        canvas.drawBitmap(input, r - input.width / 2f, r - input.height / 2f, paint)
        return output
    }


    override fun equals(other: Any?): Boolean {
        return other is CircleCropTransformation
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return "CircleCropTransformation()"
    }

    override fun cacheKey(): String {
        return javaClass.name
    }


}
