package app.matcher;

import app.patterns.PatternDescription;

/**
 * Decides whether a character sequence matches the pattern held by a PatternDescription.
 */
public interface PatternMatcher {
    boolean matches(CharSequence charSequence, PatternDescription description, boolean z);
}
