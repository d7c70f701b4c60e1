/*
 * Returns a fixed, fully qualified class name ending in IdProcessViewModel.
 */
package app.viewmodels;

public final class IdProcessViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.IdProcessViewModel";
  }
}
