/*
 * Renders a staff clock-in or clock-out record to a receipt bitmap. The static print method builds
 * an instance and returns the inherited render() result. drawTitle, drawBody and drawFooter draw
 * on the inherited canvas, advancing the shared y cursor one lineHeight per row. The body shows
 * the staff name and a single punch time. The footer draws the optional logo and the header lines
 * from the printer settings.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import app.util.date.DateFormatter;
import app.io.FileUtils;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.retail.pos.st.R;

import java.util.Scanner;

public class WorkTimeReceipt extends BaseReceiptPrinter {

    private final WorkTime workTime;
    private final String header;
    /**
     * Null when no logo name is set, the file is missing, or decoding fails.
     */
    private Bitmap logo;
    /**
     * Set only in drawFooter when a logo exists; otherwise it keeps its default of 0.
     */
    private float logoScale;

    private WorkTimeReceipt(Context context, POSPrinterSetting printerSetting, WorkTime workTime) {
        super(context, printerSetting);
        this.workTime = workTime;
        this.header = printerSetting.getHeader();
        if (!TextUtils.isEmpty(printerSetting.getLogoName())) {
            String imgPath = context.getFilesDir() + "/" + printerSetting.getLogoName();
            if (FileUtils.exists(imgPath)) {
                logo = BitmapFactory.decodeFile(imgPath);
            }
        }
    }

    /**
     * Each call creates its own instance, so the cursor and logo are per receipt.
     */
    public static Bitmap print(Context context, POSPrinterSetting printerSetting, WorkTime workTime) {
        WorkTimeReceipt driver = new WorkTimeReceipt(context, printerSetting, workTime);
        return driver.render();
    }

    @Override
    protected void drawBody() {
        // Draw dash line.
        y = y + lineHeight;
        // The separator is placed 2 px below the middle of the reserved row.
        canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

        String staff = context.getString(R.string.lbStaffM) + " " + workTime.getUserName();
        y = y + lineHeight;
        canvas.drawText(staff, left, y, itemPaint);

        String inOut;
        // An empty or null punch-out shows the punch-in time; otherwise only the punch-out time is
        // printed and the punch-in is omitted.
        if(TextUtils.isEmpty(workTime.getPunchOut())) {
             inOut = context.getString(R.string.lbPunchInM) + " " +
                    DateFormatter.format(workTime.getPunchIn(), dateFormat, timeFormat);
        }else {
             inOut = context.getString(R.string.lbPunchOutM) + " " +
                    DateFormatter.format(workTime.getPunchOut(), dateFormat, timeFormat);
        }
        y = y + lineHeight;
        canvas.drawText(inOut, left, y, itemPaint);

    }

    @Override
    protected void drawTitle() {
        // Draw dash line
        y = y + lineHeight;
        canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

        String title = context.getString(R.string.lbClockRecord);
        y = y + lineHeight;
        canvas.drawText(title, center, y, titlePaint);

        // titleGap spaces the title from the body's leading separator.
        y = y + titleGap;
    }

    @Override
    protected void drawFooter() {
        y = y + footerGap;

        // draw logo.
        if (logo != null) {
            y = y + lineHeight;
            Matrix matrix = new Matrix();
            // For example, a logoWidth of 200 and a 400x100 logo give a scale of 0.5, drawn as
            // 200x50 with its top-left at (left, y).
            logoScale = (float) logoWidth / logo.getWidth();
            matrix.postScale(logoScale, logoScale);
            matrix.postTranslate(left, y);
            canvas.drawBitmap(logo, matrix, itemPaint);
            // y moves past the scaled height, truncated to int, and one further row.
            y = (int) (y + logo.getHeight() * logoScale) + lineHeight;
        }

        // draw header text
        if (header != null) {
            // Sets titlePaint to textSize before the centred header rows.
            titlePaint.setTextSize(textSize);
            // Each line of the header becomes one centred row; an empty header draws nothing.
            Scanner s = new Scanner(header);
            while (s.hasNextLine()) {
                y = y + lineHeight;
                canvas.drawText(s.nextLine(), center, y, titlePaint);
            }
            s.close();
        }

    }
}
