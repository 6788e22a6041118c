/*
 * Renders a single expense record to a receipt bitmap. The static print method builds a new
 * instance and returns the result of the inherited render(). The overridden drawTitle, drawBody
 * and drawFooter draw onto the inherited canvas and share the inherited vertical cursor y: each
 * row first adds lineHeight to y, then draws at that baseline. The optional logo is decoded once
 * in the constructor and is drawn in the footer with the multi-line header text from the printer
 * settings.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import app.util.date.DateFormatter;
import app.io.FileUtils;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import java.util.Scanner;

public class ExpenseReceipt extends BaseReceiptPrinter {

    private final Expense expense;
    private final String printServer;
    private final String header;
    /**
     * Stays null when no logo name is set, the file is absent, or BitmapFactory cannot decode it;
     * drawFooter then skips the image.
     */
    private Bitmap logo;

    private ExpenseReceipt(Context context, POSPrinterSetting printerSetting, Expense expense, String printServer) {
        super(context, printerSetting);
        this.printServer = printServer;
        this.expense = expense;
        this.header = printerSetting.getHeader();
        if (!TextUtils.isEmpty(printerSetting.getLogoName())) {
            // The logo is looked up by its bare name directly under the app's internal files
            // directory.
            String imgPath = context.getFilesDir() + "/" + printerSetting.getLogoName();
            if (FileUtils.exists(imgPath)) {
                logo = BitmapFactory.decodeFile(imgPath);
            }
        }
    }

    /**
     * Each call builds a new instance, so the cursor position and decoded logo belong to that one
     * receipt only.
     */
    public static Bitmap print(Context context, POSPrinterSetting printerSetting, Expense expense, String printServer) {
        ExpenseReceipt driver = new ExpenseReceipt(context, printerSetting, expense, printServer);
        return driver.render();
    }

    @Override
    protected void drawBody() {
        // Draw dash line.
        y = y + lineHeight;
        // The separator sits 2 px below the middle of the band just reserved by lineHeight, so it
        // takes a full row without any text.
        canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

        String amount = context.getString(R.string.lbAmountM) + " " + amountFormatter.format(expense.getAmount());
        y = y + lineHeight;
        canvas.drawText(amount, left, y, itemPaint);

        //Category
        String expenseCategory = context.getString(R.string.lbExpenseCategoryM) + " " + expense.getCategoryName();
        y = y + lineHeight;
        canvas.drawText(expenseCategory, left, y, itemPaint);

        String expenseItem = context.getString(R.string.lbExpenseItemM) + " " + expense.getItemName();
        y = y + lineHeight;
        canvas.drawText(expenseItem, left, y, itemPaint);

        // printServer must be non-null because isEmpty is called on it; an empty string drops the
        // print-server row, and the date moves up one row.
        if (!printServer.isEmpty()) {
            String printServerStr = context.getString(R.string.lbPrintServerM) + " " + printServer;
            y = y + lineHeight;
            canvas.drawText(printServerStr, left, y, itemPaint);
        }

        String dateTime = context.getString(R.string.lbPrintOrderTimeM) + " " +
                DateFormatter.format(expense.getTime(), dateFormat, timeFormat);
        y = y + lineHeight;
        canvas.drawText(dateTime, left, y, itemPaint);
    }

    @Override
    protected void drawTitle() {
        // Draw dash line
        y = y + lineHeight;
        canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

        String title = context.getString(R.string.lbExpenseRecord);
        y = y + lineHeight;
        canvas.drawText(title, center, y, titlePaint);

        // titleGap is added after the title baseline, spacing the title from the body's leading
        // separator.
        y = y + titleGap;
    }

    @Override
    protected void drawFooter() {
        y = y + footerGap;

        // draw logo.
        if (logo != null) {
            y = y + lineHeight;
            Matrix matrix = new Matrix();
            // The logo is scaled uniformly to logoWidth; for example, a logoWidth of 200 and a
            // 400x100 bitmap give a scale of 0.5, so it is drawn 200x50 with its top-left at
            // (left, y).
            float logoScale = (float) logoWidth / logo.getWidth();
            matrix.postScale(logoScale, logoScale);
            matrix.postTranslate(left, y);
            canvas.drawBitmap(logo, matrix, itemPaint);
            // Moves past the scaled image height, truncated to int, plus one more row; with the
            // 0.5 example, y grows by 50 + lineHeight.
            y = (int) (y + logo.getHeight() * logoScale) + lineHeight;
        }

        // draw header text
        if (header != null) {
            // Resets titlePaint to textSize before the header rows are drawn with it.
            titlePaint.setTextSize(textSize);
            // Scanner splits the header at line breaks so each line gets its own centred row; an
            // empty header string draws no rows.
            Scanner s = new Scanner(header);
            while (s.hasNextLine()) {
                y = y + lineHeight;
                canvas.drawText(s.nextLine(), center, y, titlePaint);
            }
            s.close();
        }
    }
}
