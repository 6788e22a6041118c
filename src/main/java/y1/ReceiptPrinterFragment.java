package y1;

/** The kitchen printers (print type 2, ids 21-26). */
public class ReceiptPrinterFragment extends PrinterFragment {

    @Override
    protected int printerType() {
        return 2;
    }
}
