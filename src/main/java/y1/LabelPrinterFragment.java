package y1;

/** The label printer (print type 9). */
public class LabelPrinterFragment extends PrinterFragment {

    @Override
    protected int printerType() {
        return 9;
    }
}
