/*
 * Asks the connected reader for its device information over the blocking exchange, then maps the
 * tags of the E6 reply into a ReaderDetailsResponse. ReaderUpdateServiceImpl also calls
 * readDeviceInfo to get the installed OS version.
 */
package com.cyvenia.mintegrate.sdk.services;

import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;
import com.cyvenia.mintegrate.chipandpin.driver.request.GetDeviceInfoRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;
import com.cyvenia.mintegrate.chipandpin.driver.response.TransactionSummaryCreator;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.ReaderDetailsService;
import com.cyvenia.mintegrate.core.responses.ReaderDetailsResponse;
import com.cyvenia.mintegrate.sdk.connection.ReaderConnectionController;

public class ReaderDetailsServiceImpl implements ReaderDetailsService {
    @Override
    public ReaderDetailsResponse getReaderDetails() throws MintegrateException {
        MIURAGetDeviceInfoResponse info = readDeviceInfo();
        ReaderDetailsResponse response = new ReaderDetailsResponse();
        response.setSerialNumber(info.getDeviceSerialNumber());
        // The battery level becomes a percent string; for example, 75 gives "75%".
        response.setBatteryStatus(info.getBatteryLevel() + "%");
        response.setReaderModel(info.getDeviceName());
        // The hardware name is the same DF0F text that is stored as the device name, read back
        // from the info map.
        response.setHardwareName(info.getDeviceInfo().get("hardware"));
        // Contactless support is true only when the raw value is exactly 01.
        response.setContactlessSupported("01".equals(info.getDeviceInfo().get("contactless")));
        return response;
    }

    /** The reader's E6 device information. */
    static MIURAGetDeviceInfoResponse readDeviceInfo() throws MintegrateException {
        ReaderConnectionController controller = ReaderConnectionController.getInstance();
        // Checking first makes a missing link fail at once with 45010, instead of waiting out the
        // ten-second timeout.
        if (!controller.isConnected()) {
            throw readerError(45010, "No reader link");
        }
        byte[] reply = controller.sendAndWait(new GetDeviceInfoRequest().toCommand(), 10 * 1000);
        TransactionSummaryCreator response = TransactionSummaryCreator.parse(reply);
        TlvData tlv = response.getTlvData();
        if (reply == null || response.hasError() || tlv == null || tlv.getCode() != TlvData.TlvCode.E6) {
            // A null reply, from a timeout, gives 10015; any other rejected reply gives 10026.
            throw readerError(reply == null ? 10015 : 10026, response.toString());
        }
        MIURAGetDeviceInfoResponse info = new MIURAGetDeviceInfoResponse();
        info.setDeviceSerialNumber(tlv.getText("DF0D"));
        // The battery tag holds hex digits; for example, "4B" parses to 75. A missing or non-hex
        // value makes parseInt throw NumberFormatException.
        info.setBatteryLevel(Integer.parseInt(tlv.getValue("DF0E"), 16));
        info.setDeviceName(tlv.getText("DF0F"));
        info.setOSVersion(tlv.getText("DF11"));
        info.addDeviceInfo("contactless", tlv.getValue("DF10"));
        info.addDeviceInfo("hardware", tlv.getText("DF0F"));
        return info;
    }

    private static MintegrateException readerError(int code, String detail) {
        return new MintegrateException(MintegrateError.newError(code, 0, detail, 0,
                MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_READER));
    }
}
