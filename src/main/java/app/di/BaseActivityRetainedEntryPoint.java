package app.di;

import dagger.hilt.android.internal.managers.a_2;

import na.b_2;

/**
 * Extended only by ActivityRetainedCImpl, whose b() hands out activity component builders.
 */
public abstract class BaseActivityRetainedEntryPoint implements b_2, a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2, ra.a_2 {
}
