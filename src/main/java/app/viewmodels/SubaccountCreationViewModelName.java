/*
 * Returns a fixed, fully qualified class name ending in SubaccountCreationViewModel.
 */
package app.viewmodels;

public final class SubaccountCreationViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel";
  }
}
