/*
 * View-model-level component type that exposes the view model maps Hilt's factory reads.
 */
package app.di;

import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseViewModelComponent implements dagger.hilt.android.components.ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
