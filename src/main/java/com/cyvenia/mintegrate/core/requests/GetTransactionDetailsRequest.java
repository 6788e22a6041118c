/*
 * Details request carrying a TransactionSummary and a search-by-invoice flag after the RequestBase
 * fields. The summary is nested with writeParcelable and readParcelable, and the flag travels as
 * an int.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse.TransactionSummary;

final public class GetTransactionDetailsRequest extends RequestBase {
    public static final Parcelable.Creator<GetTransactionDetailsRequest> CREATOR = new GetTransactionDetailsRequestCreator();

    private TransactionSummary transactionSummary;
    /**
     * False unless set, and also false when rebuilt from a parcel that holds anything but 1.
     */
    private boolean searchByInvoice = false;

    public GetTransactionDetailsRequest(Parcel in) {
        super(in);
        // TransactionSummary's class loader is passed so readParcelable can find that class when
        // rebuilding the nested object; a null summary written earlier reads back as null.
        setTransactionSummary((TransactionSummary) in.readParcelable(TransactionSummary.class.getClassLoader()));
        setSearchByInvoice(in.readInt() == 1);
    }

    public GetTransactionDetailsRequest() {
    }

    public void setTransactionSummary(TransactionSummary transactionSummary) {
        this.transactionSummary = transactionSummary;
    }

    public TransactionSummary getTransactionSummary() {
        return this.transactionSummary;
    }

    public boolean isSearchByInvoice() {
        return searchByInvoice;
    }

    public void setSearchByInvoice(boolean searchByInvoice) {
        this.searchByInvoice = searchByInvoice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The summary is written with flags 0 before the flag int, which matches the read order
        // above.
        dest.writeParcelable(this.transactionSummary, 0);
        dest.writeInt(this.searchByInvoice ? 1 : 0);
    }
}
