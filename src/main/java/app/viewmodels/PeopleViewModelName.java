/*
 * Returns a fixed, fully qualified class name ending in PeopleViewModel.
 */
package app.viewmodels;

public final class PeopleViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.PeopleViewModel";
  }
}
