/*
 * Base Application class that owns the root Hilt component. An ApplicationComponentManager holds a
 * supplier that builds DaggerApplicationComponent around this application. generatedComponent()
 * fetches the component through that manager, and onCreate() uses it to inject the application
 * before normal startup continues.
 */
package app.di;

import io.selnolio.prisonVideo.ApplicationClass;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import android.app.Application;

public abstract class GeneratedApplication extends Application implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    /**
     * The supplier does not run when this field is initialized. It runs when the manager is asked
     * for the component, for example through generatedComponent() in onCreate().
     */
    private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
            new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
                @Override
                public Object get() {
                    // GeneratedApplication.this is the outer application, not the anonymous
                    // supplier. ApplicationContextModule wraps it, and view models later receive
                    // it through provideApplication.
                    return DaggerApplicationComponent.builder()
                                    .applicationModule(new ApplicationContextModule(GeneratedApplication.this))
                                    .build();
                }
            });

    public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // This is a known unsafe cast, but is safe in the only correct use case:
        // GeneratedApplication is only extended by the application's Application class.
        ((ApplicationInjector) generatedComponent()).injectApplication((ApplicationClass) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        // super.onCreate() runs after injection, so the component is already built when the rest
        // of startup begins.
        super.onCreate();
    }

}
