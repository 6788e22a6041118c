package app.dialog;

/** Amounts in the shop's money format ({@link BaseDialog#moneyFormat()}). */
final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    static String format(double amount) {
        return BaseDialog.moneyFormat().format(amount);
    }
}
