/*
 * Returns the UpcomingCallViewModel class name after passing it through Checks.checkProvided.
 */
package app.viewmodels;

import app.common.Checks;

import app.inject.ValueFactory;

public final class UpcomingCallViewModelNameProvider implements ValueFactory {

  public static String getClassName() {
    return Checks.checkProvided(UpcomingCallViewModelName.getClassName());
  }
}
