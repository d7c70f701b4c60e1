/*
 * Returns a fixed, fully qualified class name ending in PaymentViewModel.
 */
package app.viewmodels;

public final class PaymentViewModelName {

  public static String getClassName() {
    return "io.selnolio.prisonVideo.viewModels.PaymentViewModel";
  }
}
