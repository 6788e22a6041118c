package core;

/** Stored one-line text as shown in an input: line breaks become spaces. */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static String format(String text) {
        return text == null ? "" : text.replace("\r", "").replace('\n', ' ');
    }
}
