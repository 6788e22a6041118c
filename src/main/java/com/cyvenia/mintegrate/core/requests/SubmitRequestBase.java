/*
 * Holds the fields shared by submit requests (amount, notes, location, GST description,
 * sign-on-paper choice and card detection mode) and parcels them as one block after the
 * RequestBase block. Subclasses call super first, both in writeToParcel and in their Parcel
 * constructor, and then add their own fields, so the write and read sequences must stay in step
 * field for field.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;

import com.cyvenia.mintegrate.core.CardDetectionModeController;

public class SubmitRequestBase extends RequestBase
{
	private String amount;

	private String notes;

	private String latitude;

	private String longitude;

	private String altitude;
	
	private String gstDescription;

	private boolean signOnPaper = false;

	/**
	 * Defaults to chip/swipe, and a null set later is also parcelled as chip/swipe.
	 */
	private CardDetectionModeController.CARD_DETECTION_MODE cardDetectionMode = CardDetectionModeController.CARD_DETECTION_MODE.CHIP_SWIPE;

	public String getAltitude() {
		return altitude;
	}

	public String getAmount() {
		return amount;
	}

    public CardDetectionModeController.CARD_DETECTION_MODE getCardDetectionMode() {
        return cardDetectionMode;
    }

	public String getGSTDescription() {
		return gstDescription;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getNotes() {
		return notes;
	}

	public boolean isSignOnPaper() {
		return signOnPaper;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	/**
	 * The string is stored unchanged, with no parsing or format check here.
	 */
	public void setAmount(String cents) {
		amount = cents;
	}

	public void setCardDetectionMode(CardDetectionModeController.CARD_DETECTION_MODE cardDetectionMode) {
		this.cardDetectionMode = cardDetectionMode;
	}

	public void setGSTDescription(String gstDescription) {
		this.gstDescription = gstDescription;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setSignOnPaper(boolean accepted) {
		signOnPaper = accepted;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(getAmount());
	    dest.writeString(getNotes());
	    dest.writeString(getLatitude());
	    dest.writeString(getLongitude());
	    dest.writeString(getAltitude());
	    dest.writeString(getGSTDescription());
        // The boolean travels as int 1 or 0 and is read back by comparing with 1.
        dest.writeInt(signOnPaper?1:0);
		// The mode travels by ordinal, so the constructor's values()[i] lookup relies on the enum
		// constants keeping their order. A null mode is written as chip/swipe so that the reader
		// always finds an int here.
		if (getCardDetectionMode() != null) {
			dest.writeInt(getCardDetectionMode().ordinal());
		}
		else {
			dest.writeInt(CardDetectionModeController.CARD_DETECTION_MODE.CHIP_SWIPE.ordinal()); // chip/swipe
		}
	}

	public SubmitRequestBase(){}
	protected SubmitRequestBase(Parcel source)
	{
		super(source);
		setAmount(source.readString());
		setNotes(source.readString());
		setLatitude(source.readString());
		setLongitude(source.readString());
		setAltitude(source.readString());
		setGSTDescription(source.readString());
		setSignOnPaper(source.readInt()==1);
		// Indexing values() with an int outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		setCardDetectionMode(CardDetectionModeController.CARD_DETECTION_MODE.values()[source.readInt()]);
	};
}
