/*
 * Writes rows to a UTF-8 CSV file and reads a picked document back into rows of strings. writeLine
 * quotes any field holding a comma, quote or line break, doubles its quotes and ends each line
 * with CRLF. parse undoes this one character at a time, so written rows read back to the same
 * fields, with null fields returning as empty strings.
 */
package util;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** CSV files for export and import: comma separated, UTF-8, fields quoted when needed. */
public final class CsvWriter {

    private CsvWriter() {
    }

    /** Writes the header line (if any) and one line per row, replacing the file. */
    public static void write(String path, String[] header, List<String[]> rows) throws IOException {
        // FileOutputStream truncates an existing file; try-with-resources closes it even when a
        // write fails.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            if (header != null) {
                writeLine(out, header);
            }
            for (String[] row : rows) {
                writeLine(out, row);
            }
        }
    }

    /** All rows of the picked file, the header included, in a list the caller may change. */
    public static List<String[]> read(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            return parse(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }
    }

    /**
     * Outside quotes, a comma ends a field, a newline ends a row and a CR is dropped; inside
     * quotes every character is kept and a doubled quote stands for one quote. E.g. a,"b,""c"""
     * gives the fields a and b,"c".
     */
    static List<String[]> parse(BufferedReader reader) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        // True once the current row has a character; a byte order mark is skipped only while this
        // is false, and it decides whether text after the last newline forms a row.
        boolean any = false;
        int c;
        while ((c = reader.read()) != -1) {
            char ch = (char) c;
            if (ch == '\uFEFF' && !any) {
                continue;
            }
            any = true;
            if (quoted) {
                if (ch != '"') {
                    field.append(ch);
                } else {
                    // Peeks one character: a second quote is an escaped quote, anything else is
                    // pushed back and read again outside the quotes.
                    reader.mark(1);
                    if (reader.read() == '"') {
                        field.append('"');
                    } else {
                        reader.reset();
                        quoted = false;
                    }
                }
            } else if (ch == '"') {
                quoted = true;
            } else if (ch == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else if (ch == '\n') {
                endRow(rows, fields, field);
                any = false;
            } else if (ch != '\r') {
                field.append(ch);
            }
        }
        // Keeps a last line that has no trailing newline; a file ending in a newline adds no empty
        // row.
        if (any) {
            endRow(rows, fields, field);
        }
        return rows;
    }

    private static void endRow(List<String[]> rows, List<String> fields, StringBuilder field) {
        fields.add(field.toString());
        field.setLength(0);
        rows.add(fields.toArray(new String[0]));
        fields.clear();
    }

    private static void writeLine(Writer out, String[] row) throws IOException {
        for (int i = 0; i < row.length; i++) {
            if (i > 0) {
                out.write(',');
            }
            String v = row[i] == null ? "" : row[i];
            if (v.contains(",") || v.contains("\"") || v.contains("\n") || v.contains("\r")) {
                v = "\"" + v.replace("\"", "\"\"") + "\"";
            }
            out.write(v);
        }
        out.write("\r\n");
    }
}
