/*
 * Root component type: a generated component that hands out activity-retained component builders
 * and receives the application through ApplicationInjector.
 */
package app.di;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;

import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseServiceEntryPoint implements GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ApplicationInjector {
}
