/*
 * Returns a fixed, fully qualified class name ending in CallViewModel.
 */
package app.viewmodels;

public final class CallViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.CallViewModel";
  }
}
