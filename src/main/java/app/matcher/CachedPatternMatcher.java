package app.matcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc;
import com.google.i18n.phonenumbers.internal.RegexCache;

/**
 * Keeps compiled patterns in a RegexCache of capacity 100, so repeated matches against the same
 * pattern string reuse one compiled form.
 */
public final class CachedPatternMatcher implements PatternMatcher {

    // Cache of compiled regular expressions, so a pattern is not parsed again on every match.
    private final RegexCache patternCache = new RegexCache(100);

    /**
     * Instances come only from create(), and each one owns a separate cache.
     */
    private CachedPatternMatcher() {
    }

    /**
     * Returns a new instance of a cached pattern matcher.
     */
    public static PatternMatcher create() {
        return new CachedPatternMatcher();
    }

    /**
     * Returns false if no prefix of charSequence matches the pattern; otherwise true if the whole
     * charSequence matches, or allMatch if only a prefix does.
     */
    private static boolean matchesPattern(
            CharSequence charSequence, Pattern pattern, boolean allMatch) {
        Matcher match = pattern.matcher(charSequence);
        // lookingAt anchors at the start only, so when it fails, a full match is impossible too.
        if (!match.lookingAt()) {
            return false;
        }
        // Pattern "ab" gives allMatch for "abc", true for "ab" and false for "xab".
        return match.matches() || allMatch;
    }

    /**
     * Matches charSequence against the pattern held by sanitizedPattern, as described for
     * matchesPattern.
     */
    @Override
    public boolean matches(CharSequence charSequence, PhoneNumberDesc sanitizedPattern, boolean allMatch) {
        String pattern = sanitizedPattern.getNationalNumberPattern();
        if (pattern.length() == 0) {
            // An empty pattern never matches.
            return false;
        }
        // The cache is looked up by the pattern string.
        return matchesPattern(charSequence, patternCache.getPatternForRegex(pattern), allMatch);
    }
}
