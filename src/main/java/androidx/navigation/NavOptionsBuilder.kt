/*
 * Collects navigation options through a DSL and turns them into a NavOptions by way of a wrapped
 * NavOptions.Builder. Animations go into that builder as soon as anim() runs. Single-top,
 * restore-state and pop-up values are held here and copied over only inside build(), so build()
 * has to come last. The pop-up fields can be read within the module but set only inside this
 * class.
 */
package androidx.navigation

/**
 * DSL for constructing a new [NavOptions]
 */
class NavOptionsBuilder {
    private val builder: NavOptions.Builder = NavOptions.Builder()

    /**
     * Whether the `destination` should be launched as `singleTop`.
     */
    var launchSingleTop: Boolean = false

    /**
     * Whether the state should be restored when returning to `destination`.
     *
     * See [androidx.navigation.NavOptions.Builder.setRestoreState].
     */
    var restoreState: Boolean = false

    internal var popUpToId: Int = -1
        private set
    internal var popUpToRoute: String? = null
        private set
    internal var popUpToInclusive: Boolean = false
        private set
    internal var popUpToSaveState: Boolean = false
        private set

    internal fun anim(animBuilder: AnimBuilder.() -> Unit) {
        val animOptions = AnimBuilder().apply(animBuilder)

        builder.setEnterAnim(animOptions.enterAnim)
            .setExitAnim(animOptions.exitAnim)
            .setPopEnterAnim(animOptions.popEnterAnim)
            .setPopExitAnim(animOptions.popExitAnim)
    }

    internal fun build(): NavOptions {
        builder.setLaunchSingleTop(launchSingleTop)
        builder.setRestoreState(restoreState)
        // A set route wins over the id: setPopUpToRoute resets the wrapped builder's id to -1,
        // while setPopUpToId clears any route.
        when (popUpToRoute) {
            null -> {
                builder.setPopUpToId(popUpToId, popUpToInclusive, popUpToSaveState)
            }

            else -> {
                builder.setPopUpToRoute(
                    popUpToRoute!!,
                    popUpToInclusive,
                    popUpToSaveState
                )
            }
        }

        return builder.build()
    }
}
