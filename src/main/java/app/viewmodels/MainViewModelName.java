/*
 * Returns a fixed, fully qualified class name ending in MainViewModel.
 */
package app.viewmodels;

public final class MainViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.MainViewModel";
  }
}
