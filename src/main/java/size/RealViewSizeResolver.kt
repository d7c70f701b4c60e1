package size

import android.view.View

/**
 * A [SizeResolver] that returns the size of a [view].
 *
 * @param view  The view to measure.
 * @param subtractPadding  When measuring a view, should its padding be subtracted.
 */
internal data class RealViewSizeResolver<out T : View>(
    override val view: T,
    override val subtractPadding: Boolean
) : ViewSizeResolver<T>
