/*
 * Transaction search request that parcels paging values, search text, a request id, a latest flag
 * and card, note and date filters after the RequestBase fields. writeToParcel and the Parcel
 * constructor walk the same ten fields in the same order, so a field added to one must be added to
 * the other at the same place.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final public class GetTransactionsRequest extends RequestBase {
    /**
     * Page number and record count are plain ints; both are 0 until set.
     */
    private int requestWithPageNumber;
    private int numberOfRecords;
    private String searchString;
    private String transactionsRequestId;
    /**
     * Parcelled as 1 for true and 0 for false.
     */
    private boolean latest;
    private String cardHolderName;
    private String salesNotes;
    private String cardNumber;
    /**
     * Start and end dates are kept and parcelled as strings, with no format check here.
     */
    private String startDate;
    private String endDate;

    public static final Parcelable.Creator<GetTransactionsRequest> CREATOR = new GetTransactionsRequestCreator();

    public GetTransactionsRequest() {

    }

    /**
     * Reads the order int, int, string, string, int, then five strings, matching writeToParcel.
     */
    public GetTransactionsRequest(Parcel in) {
        super(in);
        setRequestWithPageNumber(in.readInt());
        setNumberOfRecords(in.readInt());
        setSearchString(in.readString());
        setTransactionsRequestId(in.readString());
        // Only 1 reads back as true; any other int gives false.
        setLatest(in.readInt() == 1);
        setCardHolderName(in.readString());
        setSalesNotes(in.readString());
        setCardNumber(in.readString());
        setStartDate(in.readString());
        setEndDate(in.readString());
    }

    public int getRequestWithPageNumber() {
        return this.requestWithPageNumber;
    }

    public int getNumberOfRecords() {
        return numberOfRecords;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setRequestWithPageNumber(int requestWithPageNumber) {
        this.requestWithPageNumber = requestWithPageNumber;
    }

    public void setNumberOfRecords(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setTransactionsRequestId(String transactionsRequestId) {
        this.transactionsRequestId = transactionsRequestId;
    }

    public String getTransactionsRequestId() {
        return transactionsRequestId;
    }

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getSalesNotes() {
        return salesNotes;
    }

    public void setSalesNotes(String salesNotes) {
        this.salesNotes = salesNotes;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: page number, record count, search string, request id, latest flag, cardholder
     * name, sales notes, card number, start date, end date.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(getRequestWithPageNumber());
        dest.writeInt(getNumberOfRecords());
        dest.writeString(getSearchString());
        dest.writeString(getTransactionsRequestId());
        // Reads the field directly, the same value isLatest returns.
        dest.writeInt(latest ? 1 : 0);
        dest.writeString(getCardHolderName());
        dest.writeString(getSalesNotes());
        dest.writeString(getCardNumber());
        dest.writeString(getStartDate());
        dest.writeString(getEndDate());
    }
}
