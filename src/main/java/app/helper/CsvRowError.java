package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dormevo.retail.pos.st.R;

/** One error of an imported CSV row: the row index and the message shown. */
public class CsvRowError {
    /** Check types: 17 a required text, 11 a whole number. */
    public static final int REQUIRED = 17;
    public static final int WHOLE_NUMBER = 11;

    public final int row;
    public final String message;

    public CsvRowError(int row, String message) {
        this.row = row;
        this.message = message;
    }

    /** Checks the given columns of a row (line counted from 1); null when they pass. */
    public static CsvRowError check(Context context, int line, Integer[] columns, String[] header, String[] row,
            int type) {
        for (int col : columns) {
            String value = row[col] == null ? "" : row[col].trim();
            if (TextUtils.isEmpty(value)) {
                return new CsvRowError(line, context.getString(R.string.msgErrorImportEmpty, line, header[col]));
            }
            if (type == WHOLE_NUMBER && !value.matches("-?\\d+")) {
                return new CsvRowError(line, context.getString(R.string.msgErrorImportNumber, line, header[col]));
            }
        }
        return null;
    }
}
