/*
 * Checks that a payment response survives being written into an Android Parcel and read back.
 * Every field set on it comes back equal, including the refund flag and its three enum values.
 * Robolectric supplies a working Parcel, so the round trip runs on the JVM.
 */
package com.cyvenia.mintegrate.core.responses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubmitPaymentResponseTest {
    @Test
    public void paymentResponseSurvivesAParcel() {
        SubmitPaymentResponse sent = new SubmitPaymentResponse();
        sent.setTransactionRequestID("req-7");
        sent.setMaskedPAN("4111********1111");
        sent.setTransactionAmount("12.50");
        sent.setIsTransactionRefund(true);
        sent.setTransactionStatus(SubmitPaymentResponse.Status.DECLINED);
        sent.setCardScheme(SubmitPaymentResponse.CARD_SCHEMES.VISA);
        sent.setAccountType(SubmitPaymentResponse.AccountType.SAVING);
        sent.setSurchargeAmount("0.30");

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(sent, 0);
        // writeParcelable leaves the position at the end of the written data. Without rewinding to
        // 0, readParcelable would start past it.
        parcel.setDataPosition(0);
        // readParcelable uses this class loader to find the class recorded in the parcel and its
        // CREATOR, which rebuilds a new object from the bytes.
        SubmitPaymentResponse got = parcel.readParcelable(SubmitPaymentResponse.class.getClassLoader());
        parcel.recycle();

        assertEquals("req-7", got.getTransactionRequestID());
        assertEquals("4111********1111", got.getMaskedPAN());
        assertEquals("12.50", got.getTransactionAmount());
        assertTrue(got.isRefund());
        assertEquals(SubmitPaymentResponse.Status.DECLINED, got.getTransactionStatus());
        assertEquals(SubmitPaymentResponse.CARD_SCHEMES.VISA, got.getCardScheme());
        assertEquals(SubmitPaymentResponse.AccountType.SAVING, got.getAccountType());
        assertEquals("0.30", got.getSurchargeAmount());
    }
}
