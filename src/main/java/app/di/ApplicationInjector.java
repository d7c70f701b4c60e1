/*
 * Hook through which the root component receives the application class instance.
 */
package app.di;

import io.selnolio.prisonVideo.ApplicationClass;

public interface ApplicationInjector {

    void injectApplication(ApplicationClass application);

}
