package com.cyvenia.mintegrate.core.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response holding the details of the card reader
 */
public class ReaderDetailsResponse extends BaseResponse implements Parcelable {

    private String mSerialNumber;
    private String mBatteryStatus;
    private String mReaderModel;
    private boolean mSupportsContactless;
    private String mHardwareName;

    public ReaderDetailsResponse() {}
    /**
     * Only serial number, battery status and reader model are read, in the order writeToParcel
     * writes them. The contactless flag and hardware name come back as false and null.
     */
    public ReaderDetailsResponse(Parcel in) {

        // string
        setSerialNumber(in.readString());
        setBatteryStatus(in.readString());
        setReaderModel(in.readString());
    }
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match ReaderDetailsResponse(Parcel).
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSerialNumber);
        dest.writeString(mBatteryStatus);
        dest.writeString(mReaderModel);
    }

    public static final Creator<ReaderDetailsResponse> CREATOR = new ReaderDetailsResponseCreator();


    /**
     * Function to return the reader serial number
     * @return serial number of the reader
     */
    public String getSerialNumber() {
        return mSerialNumber;
    }
    /**
     * Function to return the reader battery status
     * @return battery status of the reader
     */
    public String getBatteryStatus() {
        return mBatteryStatus;
    }

    public boolean isContactlessSupported() {
        return mSupportsContactless;
    }

    public String getReaderModel(){
        return mReaderModel;
    }

    public String getHardwareName() {
        return mHardwareName;
    }

    public void setSerialNumber(String serialNumber){
        mSerialNumber = serialNumber;
    }
    /**
     * Function to set reader battery status
     * @param batteryStatus
     */
    public void setBatteryStatus(String batteryStatus) {
        mBatteryStatus = batteryStatus;
    }
    public void setContactlessSupported(boolean supportsContactless){
        mSupportsContactless = supportsContactless;
    }

    public void setReaderModel(String readerModel) {
        mReaderModel = readerModel;
    }

    public void setHardwareName(String mHardwareName) {
        this.mHardwareName = mHardwareName;
    }

}
