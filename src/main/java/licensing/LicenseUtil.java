package licensing;

import com.dormevo.license.util.LicenseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class LicenseUtil {

    private LicenseUtil() {
    }

    /**
     * Whole days from {@code fromMillis} (0 means now) until a "yyyy-MM-dd" date: 0 on that day,
     * negative once it has passed.
     */
    public static long daysUntil(String date, long fromMillis) throws LicenseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setLenient(false);
        try {
            long from = f.parse(f.format(fromMillis == 0 ? System.currentTimeMillis() : fromMillis)).getTime();
            return TimeUnit.MILLISECONDS.toDays(f.parse(date).getTime() - from);
        } catch (ParseException e) {
            throw new LicenseException("bad date: " + date);
        }
    }
}
