/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). Only a terminal at
 * this machine's address answers (see client.DejaPayClient). */
package response;

/** A terminal's answer. */
public class PaymentResponse {
    public enum PaymentResultCode { Succeeded, Failed }

    private PaymentResultCode resultCode = PaymentResultCode.Failed;
    private String message;

    public PaymentResultCode getResultCode() { return resultCode; }
    public void setResultCode(PaymentResultCode resultCode) { this.resultCode = resultCode; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
