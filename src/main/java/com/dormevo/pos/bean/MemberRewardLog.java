/*
 * A plain record of one change to a member's reward points, with no logic of its own. It carries
 * the member's name, phone and type name as text beside customerId, so a log row can be shown
 * without a member object. The operation, operator and time are also stored as strings, and no
 * format or range is checked on any field.
 */
package com.dormevo.pos.bean;

/** One change of a member's reward points (rest_member_reward_log). */
public class MemberRewardLog {
    private long id;
    private long customerId;
    private String customerName;
    private String customerPhone;
    private String memberTypeName;
    /**
     * Free text; this class enforces no fixed set of operation values.
     */
    private String operation;
    private String operator;
    private String notes;
    private double rewardPoint;
    /**
     * Stored as given; nothing here computes it from rewardPoint or checks that it stays
     * non-negative.
     */
    private double remainingRewardPoint;
    /**
     * Held as a string, so no date parsing or ordering happens in this class.
     */
    private String operationTime;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCustomerId() { return customerId; }
    public void setCustomerId(long customerId) { this.customerId = customerId; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getCustomerPhone() { return customerPhone; }
    public void setCustomerPhone(String customerPhone) { this.customerPhone = customerPhone; }
    public String getMemberTypeName() { return memberTypeName; }
    public void setMemberTypeName(String memberTypeName) { this.memberTypeName = memberTypeName; }
    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    /** Points added (negative: taken off). */
    public double getRewardPoint() { return rewardPoint; }
    public void setRewardPoint(double rewardPoint) { this.rewardPoint = rewardPoint; }
    public double getRemainingRewardPoint() { return remainingRewardPoint; }
    public void setRemainingRewardPoint(double remainingRewardPoint) { this.remainingRewardPoint = remainingRewardPoint; }
    public String getOperationTime() { return operationTime; }
    public void setOperationTime(String operationTime) { this.operationTime = operationTime; }
}
