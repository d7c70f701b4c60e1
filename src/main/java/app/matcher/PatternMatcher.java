package app.matcher;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc;

/**
 * Decides whether a character sequence matches the pattern held by a PhoneNumberDesc.
 */
public interface PatternMatcher {
    boolean matches(CharSequence charSequence, PhoneNumberDesc description, boolean z);
}
