/*
 * Returns a fixed, fully qualified class name ending in VideoCallViewModel.
 */
package app.viewmodels;

public final class VideoCallViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.VideoCallViewModel";
  }
}
