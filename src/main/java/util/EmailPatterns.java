package util;

import java.util.regex.Pattern;

/** Patterns that check typed e-mail and printer addresses. */
public final class EmailPatterns {

    private EmailPatterns() {
    }

    public static final Pattern EMAIL_ADDRESS = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    public static final Pattern EMAIL = EMAIL_ADDRESS;

    /** Dotted IPv4 address, each part 0-255. */
    public static final Pattern IP_ADDRESS = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
}
