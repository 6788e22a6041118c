package scanner;

/** What the scanner read: the code's text and format (both null when cancelled). */
public class ScanResult {
    private final String contents;
    private final String formatName;

    public ScanResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    public String getFormatName() {
        return formatName;
    }
}
