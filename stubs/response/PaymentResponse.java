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

    private final java.util.Map<String, String> values = new java.util.HashMap<>();
    private int batchNum;

    /** The host's key/value details of a settle answer (NumTrans, TipAmt, TotalAmt...). */
    public java.util.Map<String, String> getValueMap(String name) { return values; }
    public int getInt(String name) { return batchNum; }
    public String getResponseMessage() { return message; }
}
