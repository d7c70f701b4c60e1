/*
 * Returns a fixed, fully qualified class name ending in RequestCallViewModel.
 */
package app.viewmodels;

public final class RequestCallViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.RequestCallViewModel";
  }
}
