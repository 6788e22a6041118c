/*
 * Holds a gift card's number, id, balance, note and creation time as text, and can travel in an
 * Android parcel. The protected parcel constructor and writeToParcel must list the fields in the
 * same order (id, card number, balance, note, creation time), because a parcel carries values by
 * position, not by name. A field added to one side and not the other shifts every later read.
 * CREATOR builds cards through that constructor.
 */
package com.dormevo.pos.bean;

/** A gift card with its stored balance; Parcelable, as screens pass it under "bundleGiftCard". */
public class GiftCard implements android.os.Parcelable {
    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    private long id;
    private double balance;
    private String note;
    private String createTime;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }

    /**
     * Leaves the balance at 0.0 and every text field null.
     */
    public GiftCard() {
    }

    protected GiftCard(android.os.Parcel in) {
        id = in.readLong();
        cardNumber = in.readString();
        balance = in.readDouble();
        note = in.readString();
        createTime = in.readString();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(cardNumber);
        dest.writeDouble(balance);
        dest.writeString(note);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftCard> CREATOR = new Creator<GiftCard>() {
        @Override
        public GiftCard createFromParcel(android.os.Parcel in) {
            return new GiftCard(in);
        }

        @Override
        public GiftCard[] newArray(int size) {
            return new GiftCard[size];
        }
    };
}
