/*
 * Returns the NewPrisonerViewModel class name after passing it through Checks.checkProvided.
 */
package app.viewmodels;

import app.common.Checks;

import app.inject.ValueFactory;

public final class NewPrisonerViewModelNameProvider implements ValueFactory {

  public static String getClassName() {
    return Checks.checkProvided(NewPrisonerViewModelName.getClassName());
  }
}
