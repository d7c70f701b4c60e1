package app.common;

import dagger.internal.Preconditions;

/**
 * The checks the generated providers run on what they hand out (Dagger's runtime preconditions).
 */
public final class Checks {

  /**
   * Returns the value a provider method produced; a null one throws NullPointerException, as a
   * non-nullable provider method's value does.
   */
  public static <T> T checkProvided(T reference) {
    return Preconditions.checkNotNullFromProvides(reference);
  }
}
