/*
 * Stand-in for hiltNavGraphViewModels of androidx.hilt:hilt-navigation-fragment, which no registry
 * we reach serves. It is built on the served androidx.hilt:hilt-navigation's HiltViewModelFactory.
 */
package androidx.hilt.navigation.fragment

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController

/**
 * The view model of type [VM] that lives as long as the navigation graph [navGraphId] stays on the
 * back stack, shared by the graph's fragments. The graph's back stack entry owns it and gives its
 * SavedStateHandle; the hosting activity's Hilt component builds it.
 */
inline fun <reified VM : ViewModel> Fragment.hiltNavGraphViewModels(@IdRes navGraphId: Int): Lazy<VM> {
    val backStackEntry by lazy { findNavController().getBackStackEntry(navGraphId) }
    return createViewModelLazy(
        VM::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelCreationExtras },
        { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )
}
