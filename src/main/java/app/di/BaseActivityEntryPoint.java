package app.di;

import io.selnolio.prisonVideo.activities.MainEntryPoint;
import io.selnolio.prisonVideo.activities.VideoCallEntryPoint;

import na.a_2;

/**
 * One type for the activity component, so ActivityCImpl serves both MainEntryPoint and
 * VideoCallEntryPoint.
 */
public abstract class BaseActivityEntryPoint implements a_2, dagger.hilt.android.internal.lifecycle.a_2.a_3,
        dagger.hilt.android.internal.lifecycle.d_2, ra.a_2, MainEntryPoint, VideoCallEntryPoint {
}
