package androidx.navigation

/**
 * DSL for constructing a new [NavOptions].
 */
fun navOptions(optionsBuilder: NavOptionsBuilder.() -> Unit): NavOptions =
    NavOptionsBuilder().apply(optionsBuilder).build()
