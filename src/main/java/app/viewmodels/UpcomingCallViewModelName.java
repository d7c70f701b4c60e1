/*
 * Returns a fixed, fully qualified class name ending in UpcomingCallViewModel.
 */
package app.viewmodels;

public final class UpcomingCallViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel";
  }
}
