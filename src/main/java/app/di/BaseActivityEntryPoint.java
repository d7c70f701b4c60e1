/*
 * Activity-level component type that combines Hilt's activity component and view model factory
 * entry points with MainEntryPoint and VideoCallEntryPoint. One object therefore answers both
 * activities' inject calls and the view model factory lookups.
 */
package app.di;

import io.selnolio.prisonVideo.activities.MainEntryPoint;
import io.selnolio.prisonVideo.activities.VideoCallEntryPoint;

import dagger.hilt.android.components.ActivityComponent;

public abstract class BaseActivityEntryPoint implements ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.internal.GeneratedComponent, MainEntryPoint, VideoCallEntryPoint {
}
