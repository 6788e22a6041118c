/*
 * Renders a complete order receipt onto the inherited canvas as a bitmap: a header with logo,
 * store text, customer and order details; a body with the item table, totals, payments and tax
 * lines; and a footer with status text, tip suggestions, a barcode and a bottom image. The static
 * render entry point builds a renderer whose constructor gathers items, images and column widths
 * up front, then returns whatever the inherited drawReceipt produces. drawHeader, drawBody and
 * drawFooter all read and advance the shared currentY cursor, so each section starts where the
 * previous one stopped. The header adds topMargin and the footer adds bottomMargin, so they are
 * meant to run first and last.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.OrderModifierDisplay;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import app.core.MoneyMath;
import app.core.OrderItemDiscounts;
import app.core.OrderItemListUtils;
import app.util.number.QuantityFormatter;
import app.io.FileUtils;
import app.util.date.DateFormatter;
import util.ErrorLogger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class OrderReceiptRenderer extends BaseReceiptPrinter {
    /**
     * Null when the order has no customer, which makes drawHeader fall back to the order's own
     * customer name.
     */
    private final Customer customer;
    final Order order;
    final List<OrderItemDisplay> displayItems;
    final OrderItemDisplay headerItem;
    final List<OrderPayment> orderPayments;
    /**
     * Distance above the cursor at which separator lines are drawn, so a rule sits between the
     * previous text baseline and the next one.
     */
    final int lineOffset;
    final boolean priceIncludesTax;
    /**
     * Column widths start from fixed seeds and are widened by the constructor's two measuring
     * passes; drawBody uses them to place the quantity, unit price and amount columns.
     */
    int priceWidth;
    int qtyWidth;
    private int columnGap;
    /**
     * Last four digits of every card payment, joined with ", ", or null when there are none.
     */
    private String cardLast4s;
    private final String header;
    private final String footer;
    /**
     * The items as drawn: grouped when the group-items preference is on, otherwise the caller's
     * list. The item count and quantity totals are computed from this list.
     */
    private final List<OrderItem> items;
    /**
     * Set only in drawFooter, and only when a barcode is both enabled and successfully encoded; it
     * stays null otherwise and the barcode step is skipped.
     */
    private Bitmap barcodeBitmap = null;
    /**
     * Null when no logo is configured, the file is missing, or BitmapFactory cannot decode it;
     * drawHeader then skips the logo.
     */
    private Bitmap logoBitmap;
    private final boolean reprint;
    private final List<MemberType> memberTypes;
    /**
     * Same loading rules as the logo; drawFooter draws it only when non-null.
     */
    private Bitmap bottomBitmap;

    OrderReceiptRenderer(Context mContext, Order order, List<OrderItem> items, POSPrinterSetting setting, boolean reprint) {
        super(mContext, setting);
        this.order = order;
        this.customer = order.getCustomer();
        this.orderPayments = order.getOrderPayments();
        this.reprint = reprint;
        this.printType = BaseReceiptPrinter.PrintType.RECEIPT;
        this.memberTypes = memberTypeService.getMemberTypes();

        // Worked example: with a lineHeight of 30 this is 30 / 2 + 2 = 17, so a rule is drawn 17
        // pixels above the cursor.
        lineOffset = lineHeight / 2 + 2;

        // Grouping happens before display items and totals are built, so the item rows, item count
        // and quantity sum all reflect the grouped list.
        if (preferences.isGroupItems()) {
            this.items = OrderItemListUtils.groupItems(items);
        } else {
            this.items = items;
        }
        header = setting.getHeader();
        footer = setting.getFooter();
        priceIncludesTax = company.isItemPriceIncludeTax();

        // Images are looked up by file name inside the app's private files directory. An empty
        // name skips the lookup, and a missing file leaves the bitmap null without raising an
        // error.
        if (!TextUtils.isEmpty(setting.getLogoName())) {
            String settingLogoImage = mContext.getFilesDir() + "/" + setting.getLogoName();
            if (FileUtils.exists(settingLogoImage)) {
                logoBitmap = BitmapFactory.decodeFile(settingLogoImage);
            }
        }

        if (!TextUtils.isEmpty(setting.getBottomImageName())) {
            String bottomImageName = mContext.getFilesDir() + "/" + setting.getBottomImageName();
            if (FileUtils.exists(bottomImageName)) {
                bottomBitmap = BitmapFactory.decodeFile(bottomImageName);
            }
        }

        // Display rows are derived from the possibly grouped list, so the column measuring below
        // sees the same strings drawBody will print.
        displayItems = toDisplayItems(this.items);
        // Builds the joined card digits: the first payment sets the string and each later one
        // appends ", " and its digits, giving "1234, 5678" for two cards.
        List<OrderPayment> displayPayments = OrderItemListUtils.filterCardPayments(orderPayments);
        for (int i = 0; i < displayPayments.size(); i++) {
            OrderPayment payment = displayPayments.get(i);
            if (i == 0) {
                cardLast4s = payment.getAcntLast4();
            } else {
                cardLast4s = cardLast4s + ", " + payment.getAcntLast4();
            }
        }

        // A pseudo-row that holds the localized column titles, so the titles can be measured and
        // drawn through the same accessors as real item rows.
        headerItem = new OrderItemDisplay();
        headerItem.setName(context.getString(R.string.lbReceiptPrintItemName));
        headerItem.setAmount(context.getString(R.string.lbReceiptPrintItemAmount));
        headerItem.setNum(context.getString(R.string.lbQty));
        headerItem.setPrice(context.getString(R.string.lbReceiptPrintItemPrice));

        // Widen the columns to fit the header labels first, then every item
        List<OrderItemDisplay> allItems = new ArrayList<>();
        allItems.add(headerItem);
        // Seed widths for the first pass. Each pass returns price width, gap and quantity width in
        // that order, and the second pass starts from the first pass's results.
        priceWidth = 60;
        columnGap = 5;
        qtyWidth = 10;
        int[] ints = measureColumnWidths(allItems, rightPaint, textSize, priceWidth, columnGap, qtyWidth);
        priceWidth = ints[0];
        columnGap = ints[1];
        qtyWidth = ints[2];
        // Running the item pass after the header pass means the final widths account for both the
        // titles and every item's strings.
        int[] ints1 = measureColumnWidths(displayItems, rightPaint, textSize, priceWidth, columnGap, qtyWidth);
        priceWidth = ints1[0];
        columnGap = ints1[1];
        qtyWidth = ints1[2];
    }

    /**
     * @param content The content to encode in the barcode
     * @param width   The width of barcode.
     * @param height  The height of barcode.
     * @return the bitmap which encode the content.
     */
    private static Bitmap createBarcode(String content, int width, int height) throws WriterException {
        // A null invoice number yields no bitmap rather than an exception; drawFooter treats that
        // the same as a failed encoding.
        if (content == null) {
            return null;
        }
        String encoding = encodingFor(content);
        // Hints stay null for Latin-1 text, so ZXing uses its default character set. Only text
        // with wider characters gets an explicit UTF-8 hint.
        Map<EncodeHintType, Object> hints = null;
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // ZXing sizes the matrix to at least the requested width and height. It throws
            // IllegalArgumentException for content CODE_128 cannot represent, and that case is
            // logged and turned into a null result.
            result = writer.encode(content, BarcodeFormat.CODE_128, width, height, hints);
        } catch (IllegalArgumentException iae) {
            ErrorLogger.log(iae);
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];

        // Copies the bit matrix row by row into a packed pixel array at index y * w + x. Set
        // modules become opaque black (0xFF000000) and clear modules become opaque white
        // (0xFFFFFFFF).
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? -0x1000000 : -1;
            }
        }
        // RGB_565 has no alpha channel, which is enough for a pure black-and-white image.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Single entry point for callers: everything is prepared in the constructor, and the finished
     * bitmap is returned from the inherited drawReceipt.
     */
    public static Bitmap render(Context context, Order order, List<OrderItem> items, POSPrinterSetting setting, boolean reprint) {
        OrderReceiptRenderer orderReceiptRenderer = new OrderReceiptRenderer(context, order, items, setting, reprint);
        return orderReceiptRenderer.drawReceipt();
    }

    /**
     * @param contents The text which encode in the barcode.
     * @return "UTF-8" if any character is outside Latin-1, otherwise null
     */
    private static String encodingFor(CharSequence contents) {
        // Scans every character and stops at the first one above 0xFF. For example, "INV-001"
        // returns null, while text containing a CJK character returns "UTF-8".
        for (int x = 0; x < contents.length(); x++) {
            if (contents.charAt(x) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    @Override
    protected void drawBody() {
        rightPaint.setTextSize(textSize);
        leftPaint.setTextSize(textSize);
        // Leaves a line and a half of space below the header before the column titles.
        currentY = currentY + (lineHeight + lineHeight / 2);

        int itemWidth = contentWidth;
        int numX = pageWidth - rightMargin;
        int priceBegin = 0;
        int nameX = leftX;
        // When quantity is printed before the name, the name column shifts right by the quantity
        // width plus one spacing, and the quantity is drawn at leftX.
        if (this.printerSetting.isDisplayItemQty() && this.printerSetting.isDisplayQtyBeforeItem()) {
            nameX = nameX + qtyWidth + columnSpacing;
        }

        canvas.drawText(headerItem.getName(), nameX, currentY, leftPaint);
        canvas.drawText(headerItem.getAmount(), rightX, currentY,
                rightPaint);
        // Worked example with pageWidth 576, rightMargin 10, priceWidth 80, columnSpacing 10 and
        // columnGap 5: priceBegin is 576 - 10 - 80 - 10 = 476, numX is 476 - 5 - 10 = 461, and the
        // name column loses 80 + 10 + 5 + 10 = 105 pixels.
        if (this.printerSetting.isDisplaySinglePrice()) {
            priceBegin = pageWidth - rightMargin - priceWidth - columnSpacing;
            numX = priceBegin - columnGap - columnSpacing;
            canvas.drawText(headerItem.getPrice(), priceBegin, currentY, rightPaint);
            itemWidth = itemWidth - priceWidth - columnSpacing - columnGap - columnSpacing;
        } else {
            // Without a unit price column, the quantity column only moves left past the price
            // width and one spacing.
            numX = numX - priceWidth - columnSpacing;
            itemWidth = contentWidth - priceWidth - columnSpacing;
        }
        // itemWidth is the space left for names after all enabled columns. It decides below
        // whether a name counts as wrapping.
        if (this.printerSetting.isDisplayItemQty()) {
            itemWidth = itemWidth - qtyWidth - columnSpacing;
            if (this.printerSetting.isDisplayQtyBeforeItem()) {
                canvas.drawText(headerItem.getNum(), leftX, currentY, leftPaint);
            } else {
                canvas.drawText(headerItem.getNum(), numX, currentY, rightPaint);
            }
        }
        currentY = currentY + lineHeight;
        canvas.drawLine(leftX, currentY - lineOffset, rightX, currentY - lineOffset, linePaint);

        // Each row draws its name as a wrapped layout at the cursor, then moves the cursor to the
        // row's baseline and draws amount, price and quantity there. Remark, modifiers and
        // discount follow, indented 16 pixels.
        for (OrderItemDisplay displayItem : displayItems) {

            measurePaint.setTextSize(textSize);
            boolean isNameMoreLine = false;

            // The layout can wrap regardless of this test; the flag only chooses the extra
            // vertical spacing below.
            if (measurePaint.measureText(displayItem.getName()) > itemWidth) {
                isNameMoreLine = true;
            }
            canvas.save();
            StaticLayout sl = createTextLayout(displayItem.getName());
            canvas.translate(nameX, currentY);
            sl.draw(canvas);
            canvas.restore();

            // A wrapped, non-void name gets one extra text line plus a quarter line of space. With
            // textSize 24 and a two-line layout the cursor moves 24 * 3 + lineHeight / 4; an
            // unwrapped one-line name moves just 24.
            if (isNameMoreLine && !displayItem.isVoid()) {
                currentY = currentY + textSize * (sl.getLineCount() + 1) + lineHeight / 4;
            } else {
                currentY = currentY + textSize * sl.getLineCount();
            }


            canvas.drawText(displayItem.getAmount(), rightX, currentY, rightPaint);
            canvas.drawText(displayItem.getPrice(), priceBegin, currentY, rightPaint);

            if (this.printerSetting.isDisplayItemQty()) {
                if (this.printerSetting.isDisplayQtyBeforeItem()) {
                    canvas.drawText(displayItem.getNum(), leftX, currentY, leftPaint);
                } else {
                    canvas.drawText(displayItem.getNum(), numX, currentY, rightPaint);
                }
            }

            // Remarks advance by smallLineHeight per layout line, while modifiers and discounts
            // use the full lineHeight.
            if (!TextUtils.isEmpty(displayItem.getRemark())) {
                canvas.save();
                StaticLayout slRemark = createTextLayout(displayItem.getRemark());
                canvas.translate(nameX + 16, currentY);
                slRemark.draw(canvas);
                canvas.restore();
                currentY = currentY + smallLineHeight * slRemark.getLineCount();
            }

            List<OrderModifierDisplay> displayItemModifierList = displayItem
                    .getModifierList();
            // Each modifier's amount is drawn at rightX on the baseline reached after that
            // modifier's name, so multi-line modifier names put the amount on their last line.
            for (OrderModifierDisplay modifier : displayItemModifierList) {
                StaticLayout slModifier = createTextLayout(modifier.getName());
                canvas.save();
                canvas.translate(nameX + 16, currentY);
                slModifier.draw(canvas);
                canvas.restore();
                currentY = currentY + lineHeight * slModifier.getLineCount();
                canvas.drawText(modifier.getAmount(), rightX,
                        currentY, rightPaint);
            }

            String discountList = displayItem.getDiscount();
            if (!TextUtils.isEmpty(discountList)) {
                StaticLayout slModifier = createTextLayout(discountList);
                canvas.save();
                canvas.translate(nameX + 16, currentY);
                slModifier.draw(canvas);
                canvas.restore();
                currentY = currentY + lineHeight * slModifier.getLineCount();
            }
            // A third of the text size separates consecutive item rows.
            currentY += textSize / 3;
        }

        currentY += lineHeight;
        canvas.drawLine(leftX, currentY - lineOffset, rightX, currentY - lineOffset, linePaint);


        leftPaint.setTextSize(textSize);
        // The item count and total quantity run down the left side on their own cursor,
        // heightCount, while the money totals advance currentY on the right. The two are
        // reconciled after the last total.
        int itemCountWidth = (int) leftPaint.measureText(context.getString(R.string.lbPrinterItemNum));
        int qtyCountWidth = (int) leftPaint.measureText(context.getString(R.string.lbPrinterItemQty));
        int textMaxWidth = 0;
        int heightCount = currentY;
        // When both summary lines are shown, their values share one x position based on the wider
        // label. With label widths 80 and 100, both values start at leftX + 100 + columnSpacing /
        // 2.
        if (this.printerSetting.isDisplayItemQty() && this.printerSetting.isDisplayTotalQty()) {
            textMaxWidth = Math.max(itemCountWidth, qtyCountWidth);
        }

        if (this.printerSetting.isDisplayItemQty()) {
            heightCount += lineHeight;
            canvas.drawText(context.getString(R.string.lbPrinterItemNum),
                    leftX, heightCount, leftPaint);
            textMaxWidth = Math.max(itemCountWidth, textMaxWidth);
            // The item count is formatted with 0 decimals and the quantity sum with 2, since
            // grouped or fractional quantities can be non-integer.
            canvas.drawText(QuantityFormatter.format(OrderItemListUtils.countItems(items), 0),
                    leftX + textMaxWidth + columnSpacing / 2, heightCount, leftPaint);
        }

        if (this.printerSetting.isDisplayTotalQty()) {
            heightCount += lineHeight;
            canvas.drawText(context.getString(R.string.lbPrinterItemQty),
                    leftX, heightCount, leftPaint);
            qtyCountWidth = Math.max(qtyCountWidth, textMaxWidth);

            canvas.drawText(QuantityFormatter.format(OrderItemListUtils.sumQty(items), 2),
                    leftX + qtyCountWidth + columnSpacing / 2, heightCount, leftPaint);
        }

        currentY += lineHeight;
        // Total labels sit to the left of the price column, pulled in by the width of "00" so
        // longer amounts at rightX do not collide with them.
        int subX = pageWidth - rightMargin - priceWidth
                - ((int) rightPaint.measureText("00"));

        canvas.drawText(context.getString(R.string.lbSubTotalM), subX, currentY, rightPaint);
        canvas.drawText(amountFormatter.format(order.getSubTotal()), rightX, currentY,
                rightPaint);

        // Every optional total line below appears only when its amount is non-zero, and each
        // advances the cursor by one line.
        if (order.getDiscountAmt() != 0) {
            currentY = currentY + lineHeight;
            String discountReason = order.getDiscountReason();
            if (TextUtils.isEmpty(order.getDiscountReason())) {
                discountReason = context
                        .getString(R.string.lbDiscount);
            }
            discountReason = String.format(context.getString(R.string.semicolon), discountReason);
            canvas.drawText(discountReason, subX, currentY, rightPaint);
            // The discount is shown negated, so a stored discount of 5 prints as the formatted
            // value of -5.
            double discountAmount = -order.getDiscountAmt();
            String content = amountFormatter.format(discountAmount);
            canvas.drawText(content, rightX, currentY, rightPaint);
        }

        if (order.getServiceAmt() != 0) {
            currentY = currentY + lineHeight;
            canvas.drawText(String.format(context.getString(R.string.semicolon), order.getServiceFeeName()),
                    subX, currentY, rightPaint);
            canvas.drawText(amountFormatter.format(order.getServiceAmt()), rightX,
                    currentY, rightPaint);
        }

        if (order.getDeliveryFee() != 0.0) {
            currentY = currentY + lineHeight;
            canvas.drawText(context.getString(R.string.lbDeliveryFeeM), subX,
                    currentY, rightPaint);
            canvas.drawText(amountFormatter.format(order.getDeliveryFee()), rightX,
                    currentY, rightPaint);
        }

        // Tax lines are listed among the totals only when prices exclude tax. When prices include
        // tax, the same amounts appear later as included-tax lines or in the VAT table.
        if (!priceIncludesTax) {
            if (order.getTax1Amt() != 0) {
                currentY = currentY + lineHeight;
                canvas.drawText(
                        String.format(context.getString(R.string.semicolon), order.getTax1Name()), subX, currentY, rightPaint);
                canvas.drawText(amountFormatter.format(order.getTax1Amt()), rightX,
                        currentY, rightPaint);
            }
        }

        if (!priceIncludesTax) {
            if (order.getTax2Amt() != 0) {
                currentY = currentY + lineHeight;

                canvas.drawText(String.format(context.getString(R.string.semicolon), order.getTax2Name()),
                        subX, currentY, rightPaint);
                canvas.drawText(amountFormatter.format(order.getTax2Amt()), rightX,
                        currentY, rightPaint);
            }
        }

        if (!priceIncludesTax) {
            if (order.getTax3Amt() != 0) {
                currentY = currentY + lineHeight;

                canvas.drawText(String.format(context.getString(R.string.semicolon), order.getTax3Name()),
                        subX, currentY, rightPaint);
                canvas.drawText(amountFormatter.format(order.getTax3Amt()), rightX,
                        currentY, rightPaint);
            }
        }

        if (order.getRounding() != 0.0) {
            currentY = currentY + lineHeight;

            canvas.drawText(context.getString(R.string.lbRoundingM), subX, currentY,
                    rightPaint);
            canvas.drawText(amountFormatter.format(order.getRounding()), rightX,
                    currentY, rightPaint);
        }

        if (order.getMinimumCharge() != 0.0) {
            currentY = currentY + lineHeight;
            canvas.drawText(context.getString(R.string.lbMinimumChargeM),
                    subX, currentY, rightPaint);
            canvas.drawText(amountFormatter.format(order.getMinimumCharge()), rightX,
                    currentY, rightPaint);

        }

        // Keeps the grand total below whichever column ran longer, the left item and quantity
        // summary or the right totals list.
        if (currentY < heightCount) {
            currentY = heightCount;
        }
        currentY += lineHeight;

        // The grand total uses a text size 10 larger. Paint sizes are shared state, so they are
        // reset after the payment section.
        rightPaint.setTextSize(textSize + 10);
        leftPaint.setTextSize(textSize + 10);
        String amountStr = amountFormatter.format(order.getAmount());
        // The separator above the total spans the width of the label, the amount and a "000"
        // spacer, measured at the larger size.
        String amountPrice = context.getString(R.string.lbTotalM) + "000" + amountStr;
        int amountX = pageWidth - rightMargin
                - (int) rightPaint.measureText(amountPrice);

        canvas.drawLine(amountX, currentY - lineHeight / 2, rightX,
                currentY - lineHeight / 2, linePaint);
        currentY = currentY + lineHeight;
        // The total label is placed by measuring the amount plus a "000" spacer, and amountTextX
        // is reused as the label position for payments, change, amount due and gift card balance.
        int amountTextX = pageWidth - rightMargin
                - (int) rightPaint.measureText(amountStr + "000");
        canvas.drawText(context.getString(R.string.lbTotalM),
                amountTextX, currentY, rightPaint);
        canvas.drawText(amountStr, rightX, currentY, rightPaint);


        // When the order's print-receipt flag is set, only an order-level gratuity is listed.
        // Otherwise each payment is listed with its own gratuity and change, followed by any
        // amount still due.
        if (order.isPrintReceipt()) {
            if (order.getGratuityAmount() != 0.0) {
                currentY = currentY + lineHeight;

                String tipName = order.getGratuityName();
                if (TextUtils.isEmpty(tipName)) {
                    tipName = context.getString(R.string.lbGratuity);
                }
                String tipStr = String.format(context.getString(R.string.semicolon), tipName);
                canvas.drawText(tipStr, amountTextX, currentY, rightPaint);

                String gratuityStr = amountFormatter.format(order.getGratuityAmount());
                canvas.drawText(gratuityStr, rightX, currentY, rightPaint);

                String tipNote = order.getGratuityNote();
                if (!TextUtils.isEmpty(tipNote)) {
                    currentY = currentY + lineHeight;
                    canvas.drawText(tipNote, amountTextX, currentY, rightPaint);
                }
            }
        } else {

            // Each payment row gets a quarter line of extra space above it. Gratuity and note
            // lines use subX, so they sit indented under the payment label.
            for (OrderPayment payment : orderPayments) {
                currentY = currentY + lineHeight + lineHeight / 4;
                String paymentStr = String.format(context.getString(R.string.semicolon), payment.getPaymentMethodName());
                canvas.drawText(paymentStr, amountTextX, currentY, rightPaint);

                String paymentAmt = amountFormatter.format(payment.getPaidAmt());
                canvas.drawText(paymentAmt, rightX, currentY, rightPaint);

                if (payment.getGratuityAmount() != 0.0) {
                    currentY = currentY + lineHeight;

                    String tipName = payment.getGratuityName();
                    if (TextUtils.isEmpty(tipName)) {
                        tipName = context.getString(R.string.lbGratuity);
                    }
                    String tipStr = String.format(context.getString(R.string.semicolon), tipName);
                    canvas.drawText(tipStr, subX, currentY, rightPaint);

                    paymentAmt = amountFormatter.format(payment.getGratuityAmount());
                    canvas.drawText(paymentAmt, rightX, currentY, rightPaint);

                    String tipNote = payment.getGratuityNote();
                    if (!TextUtils.isEmpty(tipNote)) {
                        currentY = currentY + lineHeight;
                        canvas.drawText(tipNote, subX, currentY, rightPaint);
                    }
                }

                if (payment.getChangeAmt() != 0.0) {
                    currentY = currentY + lineHeight + lineHeight / 4;
                    canvas.drawText(context.getString(R.string.lbChangeM),
                            amountTextX, currentY, rightPaint);
                    String acntNum = amountFormatter.format(payment.getChangeAmt());
                    canvas.drawText(acntNum, rightX, currentY, rightPaint);
                }
            }

            // The amount due is the order amount minus the sum of all payments, shown only when it
            // is positive and the status is not 2. For example, an amount of 50 with 30 paid shows
            // 20.
            if (order.getStatus() != 2) {
                double discountAmt = OrderItemDiscounts.sumPaidAmount(orderPayments);
                double orderDifference = MoneyMath.subtract2(order.getAmount(), discountAmt);
                if (orderDifference > 0) {
                    rightPaint.setTextSize(textSize + 6);
                    currentY = currentY + lineHeight + lineHeight / 4;
                    canvas.drawText(context.getString(R.string.lbAmountDue), amountTextX, currentY, rightPaint);
                    canvas.drawText(amountFormatter.format(orderDifference), rightX, currentY, rightPaint);
                }
            }
            rightPaint.setTextSize(textSize);
            leftPaint.setTextSize(textSize);

            if (!order.getGiftCardLogs().isEmpty()) {
                currentY = currentY + lineHeight + lineHeight / 4;
                String str = String.format(context.getString(R.string.semicolon),
                        context.getString(R.string.lbGiftCardBalancePayment));
                canvas.drawText(str, amountTextX, currentY, rightPaint);
                // Only the first gift card log's balance is printed, even when the order has
                // several logs.
                canvas.drawText(amountFormatter.format(order.getGiftCardLogs().get(0).getBalance()), rightX, currentY, rightPaint);

            }
        }
        rightPaint.setTextSize(textSize);
        leftPaint.setTextSize(textSize);
        // Included-tax reporting has two forms: plain "included" lines when the VAT summary
        // preference is off, or a four-column table when it is on. Both appear only when prices
        // include tax.
        if (!preferences.isShowVatSummary()) {
            if (priceIncludesTax) {
                if (order.getTax1Amt() != 0) {
                    currentY += lineHeight;
                    currentY += lineHeight;
                    String taxStr = String.format(context.getString(R.string.msgReceiptTaxInclude),
                            order.getTax1Name());
                    canvas.drawText(String.format(context.getString(R.string.semicolon), taxStr), leftX,
                            currentY, leftPaint);
                    canvas.drawText(amountFormatter.format(order.getTax1Amt()), rightX,
                            currentY, rightPaint);
                }
                if (order.getTax2Amt() != 0) {
                    currentY += lineHeight;
                    String taxStr = String.format(context.getString(R.string.msgReceiptTaxInclude),
                            order.getTax2Name());
                    canvas.drawText(String.format(context.getString(R.string.semicolon), taxStr), leftX,
                            currentY, leftPaint);
                    canvas.drawText(amountFormatter.format(order.getTax2Amt()), rightX,
                            currentY, rightPaint);
                }
                if (order.getTax3Amt() != 0) {
                    currentY += lineHeight;
                    String taxStr = String.format(context.getString(R.string.msgReceiptTaxInclude),
                            order.getTax3Name());
                    canvas.drawText(String.format(context.getString(R.string.semicolon), taxStr), leftX,
                            currentY, leftPaint);
                    canvas.drawText(amountFormatter.format(order.getTax3Amt()), rightX,
                            currentY, rightPaint);
                }
            }
        } else {
            // The table is drawn only if at least one of the three taxes is non-zero. The rows
            // below skip any tax that is zero.
            if (priceIncludesTax && (order.getTax1Amt() != 0 || order.getTax2Amt() != 0 || order.getTax3Amt() != 0)) {
                currentY += lineHeight;
                currentY += lineHeight;
                int netLength = (int) rightPaint.measureText(context
                        .getString(R.string.lbNet));
                int exclLength = (int) rightPaint.measureText(context
                        .getString(R.string.lbExcl));
                int totalLength = (int) rightPaint.measureText(context
                        .getString(R.string.lbTotal));

                // Each column's width is the larger of its title and the widest formatted value
                // across all three taxes, so every row lines up under its title.
                double maxTotal = MoneyMath.max(new double[]{order.getTax1TotalAmt(), order.getTax2TotalAmt(), order.getTax3TotalAmt()});
                String amount = amountFormatter.format(maxTotal);
                int TotalRange = (int) rightPaint.measureText(amount);
                int maxTotalLength = TotalRange > totalLength ? TotalRange : totalLength;

                // The "excl" value is each tax's total amount minus its tax amount.
                double maxExcl = MoneyMath.max(new double[]{MoneyMath.subtract2(order.getTax1TotalAmt(), order.getTax1Amt()),
                        MoneyMath.subtract2(order.getTax2TotalAmt(), order.getTax2Amt()),
                        MoneyMath.subtract2(order.getTax3TotalAmt(), order.getTax3Amt())});
                amount = amountFormatter.format(maxExcl);
                int exclRange = (int) rightPaint.measureText(amount);
                int maxExclLength = exclRange > exclLength ? exclRange : exclLength;

                double maxNetLength = MoneyMath.max(new double[]{order.getTax1Amt(), order.getTax2Amt(), order.getTax3Amt()});
                amount = amountFormatter.format(maxNetLength);
                int maxNetRange = (int) rightPaint.measureText(amount);
                int netNumLength = maxNetRange > netLength ? maxNetRange : netLength;

                // Columns are placed right to left from the right margin with one spacing between
                // them. With widths 90, 80 and 60 and spacing 10, exclX is TotalX - 100, netX is
                // exclX - 90, and vatX is netX - 70.
                int TotalX = pageWidth - rightMargin;
                int exclX = (TotalX - maxTotalLength - columnSpacing);
                int netX = exclX - maxExclLength - columnSpacing;
                int vatX = netX - netNumLength - columnSpacing;

                canvas.drawText(context.getString(R.string.lbTotal),
                        TotalX, currentY, rightPaint);
                canvas.drawText(context.getString(R.string.lbExcl),
                        exclX, currentY, rightPaint);
                canvas.drawText(context.getString(R.string.lbNet),
                        netX, currentY, rightPaint);
                canvas.drawText(context.getString(R.string.lbVat),
                        vatX, currentY, rightPaint);


                if (order.getTax1Amt() != 0) {

                    String str = amountFormatter.format(order.getTax1TotalAmt());
                    currentY += lineHeight;
                    canvas.drawText(str, TotalX, currentY, rightPaint);
                    double excl = MoneyMath.subtract2(order.getTax1TotalAmt(), order.getTax1Amt());
                    str = amountFormatter.format(excl);
                    canvas.drawText(str, exclX, currentY, rightPaint);
                    str = amountFormatter.format(order.getTax1Amt());
                    canvas.drawText(str, netX, currentY, rightPaint);
                    canvas.drawText(order.getTax1Name(), vatX, currentY, rightPaint);

                }
                if (order.getTax2Amt() != 0) {
                    String str = amountFormatter.format(order.getTax2TotalAmt());
                    currentY += lineHeight;
                    canvas.drawText(str, TotalX, currentY, rightPaint);
                    double excl = MoneyMath.subtract2(order.getTax2TotalAmt(), order.getTax2Amt());
                    str = amountFormatter.format(excl);
                    canvas.drawText(str, exclX, currentY, rightPaint);
                    str = amountFormatter.format(order.getTax2Amt());
                    canvas.drawText(str, netX, currentY, rightPaint);
                    canvas.drawText(order.getTax2Name(), vatX, currentY, rightPaint);

                }
                if (order.getTax3Amt() != 0) {
                    String str = amountFormatter.format(order.getTax3TotalAmt());
                    currentY += lineHeight;
                    canvas.drawText(str, TotalX, currentY, rightPaint);
                    double excl = MoneyMath.subtract2(order.getTax3TotalAmt(), order.getTax3Amt());
                    str = amountFormatter.format(excl);
                    canvas.drawText(str, exclX, currentY, rightPaint);
                    str = amountFormatter.format(order.getTax3Amt());
                    canvas.drawText(str, netX, currentY, rightPaint);
                    canvas.drawText(order.getTax3Name(), vatX, currentY, rightPaint);


                }
            }
        }

        // Closes the body with a rule half a line below the last printed line.
        canvas.drawLine(leftX, currentY + lineHeight / 2, rightX,
                currentY + lineHeight / 2, linePaint);


    }

    @Override
    protected void drawFooter() {
        currentY = currentY + lineHeight;

        String reasonStr = "";
        // Only one reason is chosen, in this order: status 2 with the cancel reason, then any
        // refund reason, then status 3 with the cancel reason, then status 7 with the order
        // remark.
        if (order.getStatus() == 2) {
            reasonStr = context.getString(R.string.lbVoid) + ": "
                    + order.getCancelReason();
        } else if (!TextUtils.isEmpty(order.getRefundReason())) {
            reasonStr = order.getRefundReason();
        } else if (order.getStatus() == 3) {
            reasonStr = context.getString(R.string.lbTransferOrder)
                    + ": " + order.getCancelReason();
        } else if(order.getStatus() == 7) {
            reasonStr = context.getString(R.string.lbCombined)
                    + ": " + order.getRemark();
        }

        // A reprint adds its label on its own or after the reason, for example "<void label>:
        // damaged - <reprint label>". The result is printed in upper case.
        if (reprint) {
            if (TextUtils.isEmpty(reasonStr)) {
                reasonStr = context.getString(R.string.lbPrintReprint);
            } else {
                reasonStr = reasonStr + " - "
                        + context.getString(R.string.lbPrintReprint);
            }
        }

        if (!TextUtils.isEmpty(reasonStr)) {
            centerPaint.setTextSize(textSize);
            currentY += lineHeight;
            canvas.drawText(reasonStr.toUpperCase(), centerX, currentY, centerPaint);
        }

        if (footer != null) {
            centerPaint.setTextSize(textSize);
            // The footer text is printed one centered line per text line; a null footer prints
            // nothing.
            Scanner s = new Scanner(footer);
            while (s.hasNextLine()) {
                currentY += lineHeight;
                String line = s.nextLine();
                canvas.drawText(line, centerX, currentY, centerPaint);
            }
            s.close();
        }

        // Tip suggestions need both the company gratuity switch and the printer's tip-guide
        // switch.
        if (company.isGratuityEnable() && printerSetting.isEnableTipGuide()) {
            centerPaint.setTextSize(textSize);
            currentY = currentY + lineHeight + lineHeight;

            canvas.drawText(context.getString(R.string.printTipGuide), centerX, currentY, centerPaint);


            double p1 = company.getGratuityPercentage1();
            double p2 = company.getGratuityPercentage2();
            double p3 = company.getGratuityPercentage3();

            // Each segment is the percentage, "%=", and the formatted share of the order amount at
            // that percentage. The three segments are joined by two spaces and drawn as one
            // centered line.
            double v1 = MoneyMath.percentOf(order.getAmount(), p1);
            String tmp = amountFormatter.format(v1);
            String line = QuantityFormatter.format(p1, 2) + "%=" + tmp + "  ";

            double v2 = MoneyMath.percentOf(order.getAmount(), p2);
            tmp = amountFormatter.format(v2);
            line = line + QuantityFormatter.format(p2, 2) + "%=" + tmp + "  ";

            double v3 = MoneyMath.percentOf(order.getAmount(), p3);
            tmp = amountFormatter.format(v3);
            line = line + QuantityFormatter.format(p3, 2) + "%=" + tmp;
            currentY += lineHeight;

            canvas.drawText(line, centerX, currentY, centerPaint);

        }

        //draw a bar code
        if (printerSetting.isDisplayBarCode() && !TextUtils.isEmpty(order.getInvoiceNum())) {

            try {
                // The barcode is requested at three quarters of the content width and an eighth of
                // the page width in height. A WriterException only prints its stack trace and
                // leaves the previous barcodeBitmap value in place.
                Bitmap image = createBarcode(order.getInvoiceNum(), contentWidth * 3 / 4, pageWidth / 8);
                barcodeBitmap = image;
            } catch (WriterException e) {
                e.printStackTrace();
            }

        }

        if (barcodeBitmap != null) {

            currentY = currentY + lineHeight;
            // The barcode starts an eighth of the page width right of leftX, and the cursor then
            // moves past its actual height plus one line.
            int posx1 = leftX + pageWidth / 8;
            canvas.drawBitmap(barcodeBitmap, posx1, currentY, leftPaint);
            currentY = (currentY + barcodeBitmap.getHeight() + lineHeight);

        }

        if (preferences.isShowPoweredBy()) {
            // Brand
            currentY = currentY + (lineHeight - 6) + (lineHeight - 6);
            centerPaint.setTextSize(textSize - 6);
            canvas.drawText(context.getString(R.string.textPoweredByWNO),
                    centerX, currentY, centerPaint);

            // Web address
            currentY = currentY + lineHeight - 6;
            canvas.drawText(context.getString(R.string.wnoUrl), centerX, currentY, centerPaint);
        }


        if (bottomBitmap != null) {

            currentY = currentY + lineHeight;
            // The bottom image is scaled uniformly to the content width. A 200-pixel-wide image on
            // a 512-pixel content width gets a factor of 2.56, and its height is scaled by the
            // same factor to move the cursor.
            float scaleFactor = (float) contentWidth / (float) bottomBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);
            matrix.postTranslate(leftX, currentY);
            centerPaint.setColorFilter(bitmapColorFilter);
            canvas.drawBitmap(bottomBitmap, matrix, centerPaint);

            currentY = (int) (currentY + bottomBitmap.getHeight() * scaleFactor) + lineHeight;
        }
        currentY += bottomMargin;
    }

    @Override
    protected void drawHeader() {
        currentY = currentY + topMargin;
        // For order type 1, a non-empty order number is printed at double size above the logo. For
        // other order types, it is printed later as a labelled line.
        if (printerSetting.isDisplayOrderNumber()
                && !TextUtils.isEmpty(order.getOrderNum())
                && order.getOrderType() == 1) {
            currentY = (int) (currentY + lineHeight * 2.0F);
            centerPaint.setTextSize(textSize * 2.0F);
            canvas.drawText(order.getOrderNum(), centerX, currentY, centerPaint);
            centerPaint.setTextSize(textSize);
        }
        if (logoBitmap != null) {
            currentY = currentY + lineHeight;
            // The logo is scaled uniformly to the content width and drawn through
            // bitmapColorFilter. The paint's filter is then set back to the default so later
            // centered text is unaffected.
            float scaleFactor = (float) contentWidth / (float) logoBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);
            matrix.postTranslate(leftX, currentY);
            centerPaint.setColorFilter(bitmapColorFilter);
            canvas.drawBitmap(logoBitmap, matrix, centerPaint);
            centerPaint.setColorFilter(defaultColorFilter);

            currentY = (int) (currentY + logoBitmap.getHeight() * scaleFactor);
        }
        centerPaint.setTextSize(textSize + 2);
        // The header text is printed one centered line per text line at a text size 2 larger,
        // followed by a separator.
        Scanner s = new Scanner(header);
        while (s.hasNextLine()) {
            currentY += lineHeight;
            String line = s.nextLine();
            canvas.drawText(line, centerX, currentY, centerPaint);
        }
        s.close();
        currentY = currentY + lineHeight;
        canvas.drawLine(leftX, currentY - lineOffset, rightX, currentY - lineOffset, linePaint);

        if (customer != null && this.printerSetting.isDisplayCustomer()) {
            centerPaint.setTextSize(textSize);
            if (!TextUtils.isEmpty(customer.getName())) {
                currentY += lineHeight;
                canvas.drawText(customer.getName(), centerX, currentY, centerPaint);
            }
            if (!TextUtils.isEmpty(customer.getAddress1())) {
                currentY += lineHeight;
                canvas.drawText(customer.getAddress1(), centerX, currentY, centerPaint);
            }
            String address = null;
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                address = customer.getAddress2();
                if (!TextUtils.isEmpty(customer.getAddress3())) {
                    address = address + ", " + customer.getAddress3();
                }
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                address = address == null ? customer.getZipCode() : address + ", " + customer.getZipCode();
            }
            if (!TextUtils.isEmpty(address)) {
                currentY += lineHeight;
                canvas.drawText(address, centerX, currentY, centerPaint);
            }
            if (!TextUtils.isEmpty(customer.getTel())) {
                currentY += lineHeight;
                canvas.drawText(customer.getTel(), centerX, currentY, centerPaint);
            }

            // Reward points are shown only when the customer has a member type id, that id is
            // found among the loaded member types, and the type is marked as a reward type.
            int selectedMemberTypeId = customer.getMemberTypeId();
            if (selectedMemberTypeId != 0) {
                MemberType selectedMemberType = OrderItemListUtils.findMemberType(memberTypes, selectedMemberTypeId);
                if (selectedMemberType != null) {
                    if (selectedMemberType.getIsReward()) {
                        currentY += lineHeight;
                        canvas.drawText(context.getString(R.string.giftReward)
                                + ":  " + QuantityFormatter.formatPoint(customer.getRewardPoint()), centerX, currentY, centerPaint);
                    }
                }
            }

            // For order types 2 and 7 a delivery line is printed: the "now" label when no arrive
            // time is set, otherwise the formatted day followed by the combined date and time.
            if (order.getOrderType() == 2
                    || order.getOrderType() == 7) {
                currentY += lineHeight;
                String receiptDeliveryArriveTime;
                if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                    receiptDeliveryArriveTime = context.getString(R.string.lbNow);
                } else {
                    receiptDeliveryArriveTime = DateFormatter.formatDay(order.getDeliveryArriveDate())
                            + " " + DateFormatter.format(order.getDeliveryArriveDate() + "" + order.getDeliveryArriveTime(), dateFormat, timeFormat);

                }

                canvas.drawText(receiptDeliveryArriveTime, centerX, currentY, centerPaint);

            }

            currentY = currentY + lineHeight;
            canvas.drawLine(leftX, currentY - lineOffset, rightX,
                    currentY - lineOffset, linePaint);
        } else if (!TextUtils.isEmpty(order.getCustomerName()) && this.printerSetting.isDisplayCustomer()) {
            centerPaint.setTextSize(textSize);
            currentY += lineHeight;
            canvas.drawText(order.getCustomerName(), centerX, currentY, centerPaint);
            if (!TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                currentY += lineHeight;
                String receiptDeliveryArriveTime = DateFormatter.format(order.getDeliveryArriveDate() + "" + order.getDeliveryArriveTime(), dateFormat, timeFormat);
                canvas.drawText(receiptDeliveryArriveTime, centerX, currentY, centerPaint);
            }
            currentY = currentY + lineHeight;
            canvas.drawLine(leftX, currentY - lineOffset, rightX,
                    currentY - lineOffset, linePaint);
        }
        order.getOrderType();
        // The remaining order details are left-aligned single lines, each shown only when its
        // printer setting is enabled.
        if (printerSetting.isDisplayInvoiceNumber() && !TextUtils.isEmpty(order.getInvoiceNum())) {
            currentY += lineHeight;
            canvas.drawText(context.getString(R.string.lbInvoiceNumM)
                    + " " + order.getInvoiceNum(), leftX, currentY, leftPaint);
        }
        if (printerSetting.isDisplayOrderNumber() && order.getOrderType() != 1) {
            currentY += lineHeight;
            canvas.drawText(
                    context.getString(R.string.lbOrderNumM) + " " + order.getOrderNum(), leftX, currentY, leftPaint);
        }
        if (printerSetting.isDisplayStaffName()) {
            currentY += lineHeight;
            canvas.drawText(
                    context.getString(R.string.lbPrintServerM) + " " + order.getWaiterName(), leftX, currentY, leftPaint);
        }
        if (printerSetting.isDisplayOrderTime()) {
            currentY += lineHeight;
            canvas.drawText(
                    context.getString(R.string.lbPrintOrderTimeM)
                            + " " + DateFormatter.format(order.getEndTime(), dateFormat, timeFormat), leftX, currentY, leftPaint);
        }
        // The tax number is printed bare, without a label, and needs tax enabled on the company,
        // the printer setting on, and a non-empty number.
        if (company.isTaxEnable() && printerSetting.isDisplayTaxNumber() && !TextUtils.isEmpty(company.getTaxNumber())) {
            currentY += lineHeight;
            canvas.drawText(company.getTaxNumber(), leftX, currentY, leftPaint);
        }

        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            currentY += lineHeight;
            canvas.drawText(
                    context.getString(R.string.lbNoteM) + " " + order.getReceiptNote(), leftX, currentY, leftPaint);
        }
    }


}
