/*
 * Receipt request holding a transaction request id, a printer model and an image type string,
 * parcelled after the RequestBase fields in that order and read back the same way. AcceptImageType
 * supplies the short image names.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

final public class GetReceiptRequest extends RequestBase {

    public static final Parcelable.Creator<GetReceiptRequest> CREATOR = new GetReceiptRequestCreator();

    public GetReceiptRequest() {
    }

    /**
     * getName gives the short form: IMAGE_PNG.getName() returns "png", while Enum's own name()
     * still returns "IMAGE_PNG".
     */
    public enum AcceptImageType {
        IMAGE_PNG("png"), IMAGE_BMP("bmp");

        private final String name;

        private AcceptImageType(String s) {
            name = s;
        }

        public String getName() {
            return name;
        }
    }

    private String transactionRequestId;
    private String printerModel;
    /**
     * A plain string, so any text can be stored here, for example
     * AcceptImageType.IMAGE_BMP.getName(), which is "bmp".
     */
    private String imageType;

    public GetReceiptRequest(Parcel in) {
        super(in);
        setTransactionRequestId(in.readString());
        setPrinterModel(in.readString());
        setImageType(in.readString());
    }

    public void setTransactionRequestId(String transactionRequestId) {
        this.transactionRequestId = transactionRequestId;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getTransactionRequestId() {
        return transactionRequestId;
    }

    public String getPrinterModel() {
        return printerModel;
    }

    public String getImageType() {
        return imageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getTransactionRequestId());
        dest.writeString(getPrinterModel());
        dest.writeString(getImageType());
    }
}
