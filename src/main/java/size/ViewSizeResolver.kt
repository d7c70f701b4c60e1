package size

import android.view.View
import androidx.core.view.doOnNextLayout
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A [SizeResolver] that measures a [view]. Covariant in the view type, so a resolver of an
 * ImageView is also one of a View.
 */
interface ViewSizeResolver<out T : View> : SizeResolver {

    val view: T

    val subtractPadding: Boolean

    /**
     * PixelSize refuses a zero side, so a view that has no size yet (not laid out, or all padding)
     * is waited for until a layout gives it one.
     */
    override suspend fun size(): Size {
        while (true) {
            val width = view.width - if (subtractPadding) view.paddingLeft + view.paddingRight else 0
            val height = view.height - if (subtractPadding) view.paddingTop + view.paddingBottom else 0
            if (width > 0 && height > 0) {
                return PixelSize(width, height)
            }
            suspendCancellableCoroutine<Unit> { continuation ->
                view.doOnNextLayout { continuation.resume(Unit) }
            }
        }
    }
}
