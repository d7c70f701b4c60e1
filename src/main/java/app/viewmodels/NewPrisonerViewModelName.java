/*
 * Returns a fixed, fully qualified class name ending in NewPrisonerViewModel.
 */
package app.viewmodels;

public final class NewPrisonerViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel";
  }
}
