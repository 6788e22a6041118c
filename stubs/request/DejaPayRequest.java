/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). Only a terminal at
 * this machine's address answers (see client.DejaPayClient). */
package request;

/** A request to the terminal. */
public class DejaPayRequest {
    public enum RequestTarget { Terminal, Both }

    private TransactionType transactionType;
    private RequestAction action;
    private String authenticationKey;
    private String registerId;
    private String referenceNumber;
    private String description;
    private RequestTarget target;
    private double amount;
    private float tipAmount;
    private String originalTransactionId;
    private String cardLast4;
    private String requestId;

    public TransactionType getTransactionType() { return transactionType; }
    public void setTransactionType(TransactionType transactionType) { this.transactionType = transactionType; }
    public RequestAction getAction() { return action; }
    public void setAction(RequestAction action) { this.action = action; }
    public void setAuthenticationKey(String authenticationKey) { this.authenticationKey = authenticationKey; }
    public void setRegisterId(String registerId) { this.registerId = registerId; }
    public String getReferenceNumber() { return referenceNumber; }
    public void setReferenceNumber(String referenceNumber) { this.referenceNumber = referenceNumber; }
    public void setDescription(String description) { this.description = description; }
    public void setTarget(RequestTarget target) { this.target = target; }
    public void setAmount(double amount) { this.amount = amount; }
    public void setTipAmount(float tipAmount) { this.tipAmount = tipAmount; }
    public void setOriginalTransactionId(String originalTransactionId) { this.originalTransactionId = originalTransactionId; }
    public void setCardLast4(String cardLast4) { this.cardLast4 = cardLast4; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
