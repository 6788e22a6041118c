package app.dialog;

/** What a payment dialog hands back with a payment (its screens are part of the payment part). */
public class PaymentDialogData {
}
