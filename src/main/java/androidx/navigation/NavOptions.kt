package androidx.navigation

/**
 * Additional navigation options that modify the navigation action behavior.
 *
 * Use a [Builder] to construct a new NavOptions instance.
 */

class NavOptions internal constructor(
    val launchSingleTop: Boolean,
    val restoreState: Boolean,
    val popUpToId: Int,
    val popUpToInclusive: Boolean,
    val popUpToSaveState: Boolean,
    val enterAnim: Int,
    val exitAnim: Int,
    val popEnterAnim: Int,
    val popExitAnim: Int,
) {
    /**
     * Only the route constructor sets this. Id-built instances keep null, so equals() tells a
     * route-built instance from an id-built one even when their popUpToId values match.
     */
    private var popUpToRoute: String? = null

    /**
     * Derives popUpToId from the hash of the created route, so route-built options carry both an
     * id and the route text.
     */
    constructor(
        launchSingleTop: Boolean,
        restoreState: Boolean,
        popUpToRoute: String,
        popUpToInclusive: Boolean,
        popUpToSaveState: Boolean,
        enterAnim: Int,
        exitAnim: Int,
        popEnterAnim: Int,
        popExitAnim: Int,
    ) : this(
        launchSingleTop, restoreState,
        NavDestination.createRoute(popUpToRoute).hashCode(),
        popUpToInclusive, popUpToSaveState,
        enterAnim, exitAnim,
        popEnterAnim, popExitAnim
    ) {
        this.popUpToRoute = popUpToRoute
    }

    /**
     * Compares every field, including the private popUpToRoute. Any field added here must also be
     * mixed into hashCode().
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || NavOptions::class.java != other::class.java) return false

        other as NavOptions
        if (launchSingleTop != other.launchSingleTop) return false
        if (restoreState != other.restoreState) return false
        if (popUpToId != other.popUpToId) return false
        if (popUpToRoute != other.popUpToRoute) return false
        if (popUpToInclusive != other.popUpToInclusive) return false
        if (popUpToSaveState != other.popUpToSaveState) return false
        if (enterAnim != other.enterAnim) return false
        if (exitAnim != other.exitAnim) return false
        if (popEnterAnim != other.popEnterAnim) return false
        if (popExitAnim != other.popExitAnim) return false
        return true
    }

    /**
     * Must stay in step with equals(): each compared field is folded in with multiplier 31, and
     * booleans count as 1 or 0. For example, launchSingleTop true and restoreState false give 31 *
     * 1 + 0 = 31 after two steps.
     */
    override fun hashCode(): Int {
        var result = if (launchSingleTop) 1 else 0
        result = 31 * result + if (restoreState) 1 else 0
        result = 31 * result + popUpToId
        result = 31 * result + (popUpToRoute?.hashCode() ?: 0)
        result = 31 * result + if (popUpToInclusive) 1 else 0
        result = 31 * result + if (popUpToSaveState) 1 else 0
        result = 31 * result + enterAnim
        result = 31 * result + exitAnim
        result = 31 * result + popEnterAnim
        result = 31 * result + popExitAnim
        return result
    }

    /**
     * Builder used to construct a [NavOptions] instance.
     */
    class Builder {
        private var launchSingleTop = false
        private var restoreState = false

        /**
         * -1 is the value kept when no pop-up target or animation setter is called.
         */
        private var popUpToId: Int = -1
        private var popUpToRoute: String? = null
        private var popUpToInclusive = false
        private var popUpToSaveState: Boolean = false

        private var enterAnim: Int = -1

        private var exitAnim: Int = -1

        private var popEnterAnim: Int = -1

        private var popExitAnim: Int = -1

        /**
         * Sets the destination id to pop up to; clears any route set before.
         *
         * @param popUpToId The ID of the destination to pop up to.
         * @param inclusive Whether the given destination should also be popped.
         * @param saveState Whether the popped state should be saved.
         */
        fun setPopUpToId(
            popUpToId: Int,
            inclusive: Boolean,
            saveState: Boolean = false
        ): Builder = apply {
            this.popUpToId = popUpToId
            // Id and route exclude each other. Clearing the route makes build() take the id
            // branch, so the last setter called wins.
            this.popUpToRoute = null
            this.popUpToInclusive = inclusive
            this.popUpToSaveState = saveState
        }

        /**
         * Sets the destination route to pop up to; resets the id to -1.
         *
         * @param popUpToRoute The route of the destination to pop up to.
         * @param inclusive Whether the given destination should also be popped.
         * @param saveState Whether the popped state should be saved.
         */
        fun setPopUpToRoute(
            popUpToRoute: String,
            inclusive: Boolean,
            saveState: Boolean
        ): Builder = apply {
            this.popUpToRoute = popUpToRoute
            // build() takes the route branch and recomputes the id from the route's hash, so this
            // -1 never reaches the result.
            this.popUpToId = -1
            this.popUpToInclusive = inclusive
            this.popUpToSaveState = saveState
        }

        /**
         * Set whether to launch the destination as a single top.
         *
         * @param singleTop the new single top flag
         */
        fun setLaunchSingleTop(singleTop: Boolean) = apply {
            launchSingleTop = singleTop
        }

        /**
         * @param restoreState Whether the state is to be restored
         */
        fun setRestoreState(restoreState: Boolean) = apply {
            this.restoreState = restoreState
        }

        /**
         * @param animRes resource ID of the animation for an entering destination
         */
        fun setEnterAnim(animRes: Int) = apply {
            enterAnim = animRes
        }

        /**
         * @param animRes resource ID of the animation for an exiting destination
         */
        fun setExitAnim(animRes: Int) = apply {
            exitAnim = animRes
        }

        /**
         * @param animRes resource ID of the animation for an entering destination during a pop
         */
        fun setPopEnterAnim(animRes: Int) = apply {
            popEnterAnim = animRes
        }

        /**
         * @param animRes resource ID of the animation for an exiting destination during a pop
         */
        fun setPopExitAnim(animRes: Int) = apply {
            popExitAnim = animRes
        }

        /**
         * Builds the options, by route if one was set, else by id.
         */
        fun build() = when (popUpToRoute) {
            null -> {
                NavOptions(
                    launchSingleTop, restoreState, popUpToId, popUpToInclusive, popUpToSaveState,
                    enterAnim, exitAnim, popEnterAnim, popExitAnim
                )
            }

            else -> {
                NavOptions(
                    launchSingleTop, restoreState, popUpToRoute!!, popUpToInclusive,
                    popUpToSaveState, enterAnim, exitAnim, popEnterAnim, popExitAnim
                )
            }
        }
    }
}
