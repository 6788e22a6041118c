/*
 * Renders a gift-card transaction log entry to a receipt bitmap. The static print method creates
 * an instance holding the card, the log entry and the print-server label, and returns the
 * inherited render() result. drawTitle, drawBody and drawFooter draw on the inherited canvas and
 * advance the shared y cursor one lineHeight per row. The body takes its amount, balance, note and
 * time from the log entry, and only the card number from the card. The footer draws the optional
 * logo and the header lines read from the printer settings.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import app.util.date.DateFormatter;
import app.io.FileUtils;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import java.util.Scanner;

public class GiftCardLogReceipt extends BaseReceiptPrinter {

    private final GiftCard card;
    private final GiftCardLog cardLog;
    private final String printServer;
    private final String header;
    private final String footer;
    /**
     * Null unless a logo name is set, the file exists under the files directory, and decoding
     * succeeds.
     */
    private Bitmap logo;

    private GiftCardLogReceipt(Context context, POSPrinterSetting printerSetting, GiftCard card, GiftCardLog cardLog, String printServer) {
        super(context, printerSetting);
        this.printServer = printServer;
        this.cardLog = cardLog;
        this.card = card;
        this.header = printerSetting.getHeader();
        this.footer = printerSetting.getFooter();
        if (!TextUtils.isEmpty(printerSetting.getLogoName())) {
            String imgPath = context.getFilesDir() + "/" + printerSetting.getLogoName();
            if (FileUtils.exists(imgPath)) {
                logo = BitmapFactory.decodeFile(imgPath);
            }
        }
    }

    /**
     * Each call renders with a fresh instance, so the cursor and logo are not shared between
     * receipts.
     */
    public static Bitmap print(Context context, POSPrinterSetting printerSetting, GiftCard card, GiftCardLog cardLog, String printServer) {
        GiftCardLogReceipt driver = new GiftCardLogReceipt(context, printerSetting, card, cardLog, printServer);
        return driver.render();
    }

    @Override
    protected void drawBody() {
        // Draw dash line.
        y = y + lineHeight;
        // The separator is drawn 2 px below the middle of the row just reserved, using a whole
        // row.
        canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

        // getCardNumber must return non-null since isEmpty is called on it; an empty number omits
        // the card row.
        if(!card.getCardNumber().isEmpty()) {
            String cardNumber = context.getString(R.string.lbCardNumber) + ": " + card.getCardNumber();
            y = y + lineHeight;
            canvas.drawText(cardNumber, left, y, itemPaint);
            itemPaint.setTextSize(textSize);
        }

        // transaction type 1 is a top-up, 5 a withdrawal
        String action =
                (cardLog.getTransactionType() == 1)
                        ? context.getString(R.string.lbTopUp)
                        : (cardLog.getTransactionType() == 5)
                        ? context.getString(R.string.lbWithdraw)
                        : "";

        String amount = action + ": " + amountFormatter.format(cardLog.getAmount());
        y = y + lineHeight;
        canvas.drawText(amount, left, y, itemPaint);
        itemPaint.setTextSize(textSize);

        // The balance comes from the log entry, not from the card object.
        String balance = context.getString(R.string.lbBalance) + ": " + amountFormatter.format(cardLog.getBalance());
        y = y + lineHeight;
        canvas.drawText(balance, left, y, itemPaint);
        itemPaint.setTextSize(textSize);

        // printServer must be non-null; an empty string skips this row.
        if (!printServer.isEmpty()) {
            String printServerStr = context.getString(R.string.lbPrintServerM) + " " + printServer;
            y = y + lineHeight;
            canvas.drawText(printServerStr, left, y, itemPaint);
            itemPaint.setTextSize(textSize);
        }

        // TextUtils.isEmpty treats both null and "" as no note, so the row appears only when a
        // note is present.
        if (!TextUtils.isEmpty(cardLog.getNote())) {
            String note = context.getString(R.string.lbNoteM) + " " + cardLog.getNote();
            y = y + lineHeight;
            canvas.drawText(note, left, y, itemPaint);
            itemPaint.setTextSize(textSize);
        }

        // The timestamp is the log entry's transaction time, formatted with the inherited date and
        // time patterns.
        String dateTime = context.getString(R.string.lbPrintOrderTimeM) + " " +
                DateFormatter.format(cardLog.getTransactionTime(), dateFormat, timeFormat);
        y = y + lineHeight;
        canvas.drawText(dateTime, left, y, itemPaint);
        // Leaves the item paint at textSize after the last body row.
        itemPaint.setTextSize(textSize);
    }

    @Override
    protected void drawTitle() {
        // Draw dash line
        y = y + lineHeight;
        canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

        String title = context.getString(R.string.lbGiftCardLogRecord);
        y = y + lineHeight;
        canvas.drawText(title, center, y, titlePaint);
        // Sets the item paint to textSize before drawBody uses it.
        itemPaint.setTextSize(textSize);
        y = y + titleGap;
    }

    @Override
    protected void drawFooter() {
        y = y + footerGap;

        // draw logo.
        if (logo != null) {
            y = y + lineHeight;
            Matrix matrix = new Matrix();
            // Same uniform scaling as the other logo footers: for example, a logoWidth of 200 and
            // a 400x100 bitmap give 0.5, drawn as 200x50.
            float logoScale = (float) logoWidth / logo.getWidth();
            matrix.postScale(logoScale, logoScale);
            matrix.postTranslate(left, y);
            canvas.drawBitmap(logo, matrix, itemPaint);
            // y moves past the scaled height, truncated to int, plus one row of spacing.
            y = (int) (y + logo.getHeight() * logoScale) + lineHeight;
        }

        // draw header text
        if (header != null) {
            titlePaint.setTextSize(textSize);
            // One centred row is drawn per header line; the Scanner is closed once all lines are
            // read.
            Scanner s = new Scanner(header);
            while (s.hasNextLine()) {
                y = y + lineHeight;
                canvas.drawText(s.nextLine(), center, y, titlePaint);
            }
            s.close();
        }
    }
}
