package app.di;

import dagger.hilt.android.internal.managers.b_2;

import ra.a_2;

/**
 * Return type of the builder's build(); including ApplicationInjector lets GeneratedApplication
 * cast the component it gets back.
 */
public abstract class BaseServiceEntryPoint implements a_2, b_2.b_3, ApplicationInjector {
}
