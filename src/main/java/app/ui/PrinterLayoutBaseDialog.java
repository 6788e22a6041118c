package app.ui;

/** Base of the kitchen and label printers' layout screens. */
public abstract class PrinterLayoutBaseDialog extends PrinterSettingBaseFragment {
}
