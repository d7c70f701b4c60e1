/*
 * Returns a fixed, fully qualified class name ending in LoginViewModel.
 */
package app.viewmodels;

public final class LoginViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.LoginViewModel";
  }
}
