/*
 * Returns the VideoCallViewModel class name after passing it through Checks.checkProvided.
 */
package app.viewmodels;

import app.common.Checks;

import app.inject.ValueFactory;

public final class VideoCallViewModelNameProvider implements ValueFactory {

  public static String getClassName() {
    return Checks.checkProvided(VideoCallViewModelName.getClassName());
  }
}
