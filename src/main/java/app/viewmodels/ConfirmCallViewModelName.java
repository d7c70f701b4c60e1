/*
 * Returns a fixed, fully qualified class name ending in ConfirmCallViewModel.
 */
package app.viewmodels;

public final class ConfirmCallViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel";
  }
}
