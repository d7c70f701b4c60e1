/*
 * Returns a fixed, fully qualified class name ending in SignUpViewModel.
 */
package app.viewmodels;

public final class SignUpViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.SignUpViewModel";
  }
}
