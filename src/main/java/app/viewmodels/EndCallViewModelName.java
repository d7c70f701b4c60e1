/*
 * Returns a fixed, fully qualified class name ending in EndCallViewModel.
 */
package app.viewmodels;

public final class EndCallViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.EndCallViewModel";
  }
}
