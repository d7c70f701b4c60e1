/*
 * Returns a fixed, fully qualified class name ending in ConfirmScheduledCallViewModel.
 */
package app.viewmodels;

public final class ConfirmScheduledCallViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.ConfirmScheduledCallViewModel";
  }
}
