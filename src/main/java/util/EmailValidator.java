package util;

import java.util.regex.Pattern;

/** The e-mail address pattern under the name the older delivery form uses. */
public final class EmailValidator {
    public static final Pattern EMAIL_PATTERN = EmailPatterns.EMAIL_ADDRESS;

    private EmailValidator() {
    }
}
