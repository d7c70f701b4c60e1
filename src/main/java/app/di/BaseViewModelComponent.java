package app.di;

import ra.a_2;

/**
 * Extended by ViewModelCImpl; each instance holds one savedStateHandle and fifteen lazily created
 * providers.
 */
public abstract class BaseViewModelComponent implements na.c_2, dagger.hilt.android.internal.lifecycle.c_2.c_3, a_2 {
}
