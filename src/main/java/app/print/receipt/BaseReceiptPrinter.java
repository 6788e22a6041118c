/*
 * Each receipt instance builds all its layout numbers once, in the constructor, from the printer
 * setting in printer dots and from the company's decimal places. render allocates one white page,
 * points the shared canvas field at a recording canvas and calls the four draw hooks in order.
 * Subclasses move y or currentY as they draw, and the page is cropped below whichever cursor went
 * further. Every string the canvas draws goes into the instance's texts list. A snapshot of that
 * list is then stored in a static weak map keyed by the cropped bitmap, and textOf reads it back
 * from there.
 */
package app.print.receipt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.core.AppPreferences;
import app.service.CompanyLoader;
import app.service.MemberTypeLoader;
import app.util.number.QuantityFormatter;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the bitmap receipts. A receipt draws its rows top-down on a page of the printer's paper
 * width (drawHeader, drawTitle, drawBody, drawFooter); the page is then cut to the height used.
 * Older receipts move {@code y} and use left/right/center; the order receipt moves
 * {@code currentY} and uses leftX/rightX/centerX. The text drawn is kept with the bitmap
 * ({@link #textOf}) so the printer stand-in can read it back.
 */
public abstract class BaseReceiptPrinter {

    public enum PrintType { RECEIPT, REPORT }

    /** Least room between a customer address and its payment on the sales summary. */
    protected static final int PAYMENT_MARGIN = 20;
    /** Printer dots per millimetre of paper (203 dpi). */
    private static final int DOTS_PER_MM = 8;
    /**
     * Page height cap in dots: 10000 / 8 = 1250 mm of paper. Rows drawn below it are cut off.
     */
    private static final int MAX_HEIGHT = 10000;
    /**
     * Weak keys drop an entry once its receipt bitmap is unreachable. The synchronized wrapper
     * lets render and textOf run on different threads.
     */
    private static final Map<Bitmap, List<String>> TEXTS = Collections.synchronizedMap(new WeakHashMap<>());

    protected final Context context;
    protected final Resources resources;
    protected final POSPrinterSetting printerSetting;
    protected final AppPreferences preferences;
    protected final Company company;
    protected final Company store;
    protected final MemberTypeLoader memberTypeService;
    protected PrintType printType = PrintType.REPORT;

    protected final int pageWidth;
    protected final int textSize;
    protected final int lineHeight;
    protected final int smallLineHeight;
    protected final int topMargin;
    protected final int bottomMargin;
    protected final int rightMargin;
    protected final int left;
    protected final int right;
    protected final int center;
    protected final int leftX;
    protected final int rightX;
    protected final int centerX;
    protected final int contentWidth;
    protected final int columnSpacing;
    protected final int titleGap;
    protected final int footerGap;
    protected final int logoWidth;
    protected final String dateFormat;
    protected final String timeFormat;
    protected final DecimalFormat amountFormatter;

    protected final Paint linePaint = new Paint();
    protected final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint amountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint leftPaint = itemPaint;
    protected final Paint rightPaint = amountPaint;
    protected final Paint centerPaint = titlePaint;
    protected final Paint measurePaint = new Paint();
    protected final ColorFilter defaultColorFilter = null;
    protected final ColorFilter bitmapColorFilter;

    protected Canvas canvas;
    protected int y;
    protected int currentY;
    private final List<String> texts = new ArrayList<>();

    protected BaseReceiptPrinter(Context context, POSPrinterSetting printerSetting) {
        this.context = context;
        this.resources = context.getResources();
        this.printerSetting = printerSetting;
        this.preferences = new AppPreferences(context);
        this.company = new CompanyLoader(context).getCompany();
        // The same Company object as company, not a second load.
        this.store = company;
        this.memberTypeService = new MemberTypeLoader(context);

        // For example, 80 mm paper gives 80 × 8 = 640 dots.
        pageWidth = printerSetting.getPaperWidth() * DOTS_PER_MM;
        // A font size of zero or less falls back to 24.
        textSize = printerSetting.getFontSize() > 0 ? printerSetting.getFontSize() : 24;
        // A third of the text size is added as leading: 24 gives 24 + 8 = 32.
        lineHeight = textSize + textSize / 3;
        smallLineHeight = textSize;
        topMargin = printerSetting.getMarginTop() * DOTS_PER_MM;
        bottomMargin = printerSetting.getMarginBottom() * DOTS_PER_MM;
        rightMargin = printerSetting.getMarginRight() * DOTS_PER_MM;
        // The old and new names share each value. With 640 dots and 2 mm side margins, left is 16,
        // right is 640 − 16 = 624, center is 320 and contentWidth is 608.
        left = leftX = printerSetting.getMarginLeft() * DOTS_PER_MM;
        right = rightX = pageWidth - rightMargin;
        center = centerX = (left + right) / 2;
        contentWidth = right - left;
        // With text size 24 and line height 32, columnSpacing is 12, titleGap 16, footerGap 32,
        // and logoWidth is half the content width.
        columnSpacing = textSize / 2;
        titleGap = lineHeight / 2;
        footerGap = lineHeight;
        logoWidth = contentWidth / 2;
        dateFormat = preferences.getDateFormat();
        timeFormat = preferences.getTimeFormat();
        // No company row (the loader returns null) falls back to 2 decimals.
        int decimals = company == null ? 2 : company.getDecimalPlace();
        // The pattern takes that many zeros, so decimals must be between 1 and 10. Zero or less
        // drops the fraction. For example, 3 gives "#,##0.000", which formats 1234.5 as
        // "1,234.500".
        amountFormatter = new DecimalFormat(decimals > 0 ? "#,##0." + "0000000000".substring(0, decimals) : "#,##0");

        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2);
        // textPaint is also reset in createTextLayout, because subclasses may change its size.
        for (Paint paint : new Paint[]{itemPaint, titlePaint, amountPaint, textPaint, measurePaint}) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
        }
        // Center and right alignment make x the middle or the right edge, so amounts drawn at
        // right end flush with the margin.
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(textSize + 4);
        amountPaint.setTextAlign(Paint.Align.RIGHT);
        // Saturation 0 turns any colour to grey. The filter is kept for bitmap drawing.
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        bitmapColorFilter = new ColorMatrixColorFilter(grey);
    }

    /** The text rows drawn on a receipt bitmap, in drawing order; empty for other bitmaps. */
    public static List<String> textOf(Bitmap receipt) {
        // Bitmaps not made by render, or whose entry has gone, get an empty list.
        List<String> lines = TEXTS.get(receipt);
        return lines == null ? Collections.<String>emptyList() : lines;
    }

    /** Draws the receipt and returns it cut to the height used. */
    protected Bitmap render() {
        // One full-height ARGB page per render: 640 × 10000 × 4 bytes is about 25.6 MB before
        // cropping.
        Bitmap page = Bitmap.createBitmap(pageWidth, MAX_HEIGHT, Bitmap.Config.ARGB_8888);
        // A new bitmap starts transparent. Erasing to white makes undrawn space blank paper.
        page.eraseColor(Color.WHITE);
        // texts is not cleared here, so a second render on the same instance would also carry the
        // first render's rows. The print factories make a new instance per bitmap.
        canvas = new RecordingCanvas(page);
        drawHeader();
        drawTitle();
        drawBody();
        drawFooter();
        // One extra line height leaves room below the last baseline for descenders. For example, y
        // 900, currentY 0 and line height 32 give 932.
        int height = Math.min(MAX_HEIGHT, Math.max(y, currentY) + lineHeight);
        Bitmap receipt = Bitmap.createBitmap(page, 0, 0, pageWidth, height);
        // The copy freezes this render's rows under the cropped bitmap, the one that is returned.
        TEXTS.put(receipt, Collections.unmodifiableList(new ArrayList<>(texts)));
        return receipt;
    }

    /** The order receipt's name for {@link #render}. */
    protected Bitmap drawReceipt() {
        return render();
    }

    /** Top rows (logo, header); none by default. */
    protected void drawHeader() {
    }

    /** The title rows; none by default. */
    protected void drawTitle() {
    }

    /**
     * Must draw the receipt's rows, moving y or currentY past each one so the crop keeps them.
     */
    protected abstract void drawBody();

    /**
     * Runs last, so any space it adds before the crop ends up at the bottom of the receipt.
     */
    protected abstract void drawFooter();

    /** Wraps text to the content width. */
    protected StaticLayout createTextLayout(String text) {
        // Restores the base size in case a subclass changed the shared text paint.
        textPaint.setTextSize(textSize);
        // No added spacing, with font padding included. Long text wraps at contentWidth.
        return new StaticLayout(text, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    }

    /**
     * Widens the columns to fit the items: {amount width, price width, quantity width}, each
     * at least the width given.
     */
    protected int[] measureColumnWidths(List<OrderItemDisplay> items, Paint paint, int size,
                                        int priceWidth, int columnGap, int qtyWidth) {
        // This also leaves paint at this size for the caller.
        paint.setTextSize(size);
        for (OrderItemDisplay item : items) {
            // Slot 0 takes the widest amount, slot 1 the widest price and slot 2 the widest
            // quantity, each never below the value passed in. A passed minimum of 50 with an
            // amount measuring 60 gives 60.
            priceWidth = Math.max(priceWidth, (int) paint.measureText(item.getAmount()));
            columnGap = Math.max(columnGap, (int) paint.measureText(item.getPrice()));
            qtyWidth = Math.max(qtyWidth, (int) paint.measureText(item.getNum()));
        }
        return new int[]{priceWidth, columnGap, qtyWidth};
    }

    /** One printed line per order item: name, quantity, unit price and line amount as text. */
    protected List<OrderItemDisplay> toDisplayItems(List<OrderItem> items) {
        List<OrderItemDisplay> displays = new ArrayList<>();
        for (OrderItem item : items) {
            OrderItemDisplay display = new OrderItemDisplay();
            display.setName(item.getItemName());
            display.setNum(QuantityFormatter.format(item.getQty(), 2));
            display.setPrice(amountFormatter.format(item.getPrice()));
            // The product is formatted once: qty 2 at price 1.25 gives "2.50".
            display.setAmount(amountFormatter.format(item.getQty() * item.getPrice()));
            display.setRemark(item.getRemark());
            displays.add(display);
        }
        return displays;
    }

    /** A canvas that also keeps each text it draws. */
    private class RecordingCanvas extends Canvas {

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Recording happens before drawing, so the list keeps drawing order.
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // Only the drawn start..end slice is kept.
            texts.add(text.subSequence(start, end).toString());
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            texts.add(new String(text, index, count));
            super.drawText(text, index, count, x, y, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                                float x, float y, boolean isRtl, Paint paint) {
            // The context range only shapes the text. The recorded text is the start..end slice.
            texts.add(text.subSequence(start, end).toString());
            super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                                float x, float y, boolean isRtl, Paint paint) {
            texts.add(new String(text, index, count));
            super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
        }
    }
}
