package app.di;

import io.selnolio.prisonVideo.ApplicationClass;

import qa.a_2;

import v1.b_2;

public abstract class GeneratedApplication extends b_2 implements ra.b_2 {

    private final dagger.hilt.android.internal.managers.d_2 componentManager =
            new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.e_2() {
                @Override
                public Object get() {
                    // The module wraps this application instance, so every component built here is
                    // tied to it.
                    return DaggerApplicationComponent.builder()
                                    .applicationModule(new a_2(GeneratedApplication.this))
                                    .build();
                }
            });

    public final dagger.hilt.android.internal.managers.d_2 getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object j() {
        return getComponentManager().j();
    }

    @Override
    public void onCreate() {
        // This is a known unsafe cast, but is safe in the only correct use case:
        // GeneratedApplication is only extended by the application's Application class.
        ((ApplicationInjector) j()).injectApplication((ApplicationClass) ra.c_2.a(this));
        super.onCreate();
    }

}
