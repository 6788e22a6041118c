/*
 * Runs a card-reader MAC check through a state field that decides how each reader response
 * reaching onEvent is handled. start() stores the MAC data, key and mode, reports progress 100 and
 * moves at once to the complete state, posting a CompletionTask. When a MacFileWriter reports that
 * MAC.data is written, onCompleteWriteFile sends a VerifyMacRequest with a 60000 timer and sets
 * the state so that the next response goes to handleVerifyMacResponse. A response while in
 * VERIFY_KERNAL is reported as error 10009. The shared TimerHelper timer is cancelled on the
 * verify outcome and on cancel(), and a passed check posts a SuccessTask to the UI thread.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.mintpayments.mintegrate.deviceconnections.Connector;
import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;
import com.cyvenia.mintegrate.chipandpin.driver.c.ResponseValidator;
import com.cyvenia.mintegrate.chipandpin.driver.d.CommandEncoder;
import com.cyvenia.mintegrate.chipandpin.driver.d.DriverLog;
import com.cyvenia.mintegrate.chipandpin.driver.d.ThreadUtil;
import com.cyvenia.mintegrate.chipandpin.driver.d.TimerHelper;
import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.KernelInfoRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.KernelRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.MiuraRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.ResetRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.SendDataRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.VerifyMacRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.TransactionSummaryCreator;

import java.util.ArrayList;

public class MIURAVerifyMACService extends MIURABaseService implements MacFileWriter.WriteListener {

    /**
     * May be null; reportError and handleVerifyMacResponse check for null before calling it, so
     * errors and success are then dropped silently.
     */
    MiuraVerifyMacServiceListener listener;

    String macKey;
    boolean verifyMode;
    /**
     * Held so cancel() can stop a write still in progress; it is set by writeMacFile and cleared
     * by cancel.
     */
    private MacFileWriter fileWriter;

    /**
     * Picks the branch onEvent takes for a response; states with no case in onEvent, such as NONE
     * and COMPLETE, ignore responses.
     */
    private VerifyState state = VerifyState.VERIFY_MAC_SERVICE_NONE;
    /**
     * Sent as the data of the VerifyMacRequest built in onCompleteWriteFile.
     */
    private String macData;

    final String logTag = MIURAVerifyMACService.class.getSimpleName();

    public MIURAVerifyMACService(MiuraVerifyMacServiceListener listener, Connector connector) {
        super(connector);
        this.listener = listener;
    }

    private void setState(VerifyState _state) {
        this.state = _state;
    }

    /**
     * The state is set before the command goes out so that the reply, when it reaches onEvent,
     * takes the VERIFY_KERNAL branch.
     */
    private void sendKernelRequest() {

        state = VerifyState.VERIFY_KERNAL;
        MiuraRequest request = new KernelInfoRequest();
        connector.sendCommand(request.toCommand());
    }

    private void finishVerification() {
        postCompletion();
    }

    /**
     * Moving to COMPLETE first means onEvent ignores any later responses, since COMPLETE has no
     * case there.
     */
    private void postCompletion() {
        setState(VerifyState.VERIFY_MAC_SERVICE_COMPLETE);
        ThreadUtil.post(new CompletionTask(this));
    }

    private void resetSession() {
        TimerHelper.cancelTimer();
        finish();
    }

    /**
     * Stores the inputs for later requests, then completes at once through finishVerification
     * without talking to the reader.
     */
    public void start(String _macData, String _macKey, boolean _verifyMode) {

        this.macKey = _macKey;
        this.macData = _macData;
        this.verifyMode = _verifyMode;

        setProgress(100);
        setState(VerifyState.VERIFY_MAC_SERVICE_INITIAL);
        finishVerification();
    }

    /**
     * Reads MAC.data through a MacFileReader; the result goes to a MacFileReadListener that wraps
     * this service.
     */
    private void readMacFile() {

        MacFileReader fileReader = new MacFileReader(connector);
        fileReader.read("MAC.data", new MacFileReadListener(this));
    }

    /**
     * When shouldCancelTimer is true, the timer is cancelled and finish() runs before the listener
     * hears of the error.
     */
    final void reportError(MIURAError error, boolean shouldCancelTimer) {
        if (shouldCancelTimer) {
            TimerHelper.cancelTimer();
            finish();
        }

        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onProgress(float progress) {
    }

    /**
     * The state changes before sending, so the verify reply is routed to handleVerifyMacResponse;
     * 60 * 1000 = 60000 goes to TimerHelper.startTimer(int).
     */
    @Override
    public void onCompleteWriteFile(String path) {
        setState(VerifyState.VERIFY_MAC_SERVICE_VERIFY_MAC);
        VerifyMacRequest verifyMACRequest = new VerifyMacRequest();
        verifyMACRequest.setData("MAC.data", macData);
        sendRequest(verifyMACRequest, true, 60 * 1000);
    }

    /**
     * This service is the writer's listener, so the outcome arrives in onCompleteWriteFile or
     * onErrorWriteFile.
     */
    private void writeMacFile(final String macContents) {
        setState(VerifyState.VERIFY_MAC_SERVICE_INSTALL_MAC);
        fileWriter = new MacFileWriter(this, connector);
        DriverLog.log(logTag, "Contents written to MAC.data");
        DriverLog.log(logTag, macContents);
        fileWriter.write("MAC.data", macContents);
    }

    /**
     * A response with TLV data goes on only if its code is EE; a null or other code returns here
     * with the timer still running. A response with no TLV data goes on as well.
     */
    private void handleVerifyMacResponse(TransactionSummaryCreator response) {

        TlvData tlv = response.getTlvData();
        if(tlv != null) {
            TlvData.TlvCode client = tlv.getCode();
            if (client == null) {
                return;
            }

            switch (client) {
                case EE:
                    break;
                default:
                    return;
            }
        }

        // Cancelled only after the response is accepted, so skipped frames do not stop the
        // timeout.
        TimerHelper.cancelTimer();

        ResponseValidator validator = new ResponseValidator();
        validator.setResponse(response);
        // The response fails if it reports an error itself or ResponseValidator rejects it.
        if (response.hasError() || !validator.isValid(response)) {
            DriverLog.log(logTag, "handleVerifyMACResponse: FAILED");

            // Sends a reset and the reason text to the reader, then finish(); reportError(error,
            // true) below cancels the timer and calls finish() again.
            abortWithReason("Transaction-Error");
            setState(VerifyState.VERIFY_MAC_SERVICE_COMPLETE);

            // Error 2011 is built and reported only when a listener exists.
            if (listener != null) {
                MIURAError error = new MIURAError();
                error.setErrorCode(2011);
                error.setErrorMessage("Message Authentication failed.");
                reportError(error, true);
            }
        } else {
            DriverLog.log(logTag, "handleVerifyMACResponse: SUCCESS");
            if (listener != null) {
                ThreadUtil.runOnUiThread(new SuccessTask(this));
            }
        }
    }

    @Override
    public void onEvent(TransactionSummaryCreator response) {
        // The base class sees every response before the state switch.
        super.onEvent(response);

        switch (state) {
            case VERIFY_MAC_SERVICE_VERIFY_MAC:

                handleVerifyMacResponse(response);
                break;

            // Any response in this state is reported as not paired, and the timer is left running
            // because shouldCancelTimer is false.
            case VERIFY_KERNAL:
                DriverLog.log(logTag, response);
                MIURAError error = new MIURAError();
                error.setErrorCode(10009);
                error.setErrorMessage("Card reader not paired.");
                reportError(error, false);
                break;
        }
    }

    /**
     * The listener hears of the error first; cancel() then stops the writer, cancels the timer and
     * calls finish().
     */
    @Override
    public void onErrorWriteFile(MIURAError error) {
        reportError(error, false);
        cancel();
    }

    public void cancel() {
        if (fileWriter != null) {
            fileWriter.cancel();
            fileWriter = null;
        }

        resetSession();
    }

    enum VerifyState {
        VERIFY_MAC_SERVICE_NONE, VERIFY_MAC_SERVICE_INITIAL, VERIFY_KERNAL, VERIFY_MAC_READ_FILE, VERIFY_MAC_SERVICE_CONVERT_FILE, VERIFY_MAC_SERVICE_INSTALL_MAC, VERIFY_MAC_SERVICE_VERIFY_MAC, VERIFY_MAC_SERVICE_COMPLETE;

        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown name and
         * NullPointerException for null.
         */
        public static VerifyState fromName(String name) {
            return Enum.valueOf(VerifyState.class, name);
        }

        public static VerifyState[] copyOfValues() {
            // Returns a new array, so a caller can change it without affecting other callers.
            return VerifyState.values().clone();
        }
    }

    public interface MiuraVerifyMacServiceListener extends BaseDriverListener {
        void onComplete();
    }

    /**
     * Same flow as sendKernelRequest but sends a KernelRequest; a reply is likewise handled by the
     * VERIFY_KERNAL branch.
     */
    private void sendKernelCommand() {
        state = VerifyState.VERIFY_KERNAL;
        MiuraRequest request = new KernelRequest();
        connector.sendCommand(request.toCommand());
    }

    /**
     * The reset is sent with no timer; the text follows only when it is not null.
     */
    private void resetAndSend(final String response) {
        TimerHelper.cancelTimer();
        sendRequest(new ResetRequest(), false, 0);
        if (response != null) {
            sendPayload(response);
        }
    }

    /**
     * Null or empty text sends nothing; otherwise the text is encoded by CommandEncoder and
     * wrapped in a SendDataRequest.
     */
    private void sendPayload(String payload) {
        if ((payload == null) || (payload.isEmpty())) {
            return;
        }
        sendRequest(new SendDataRequest(CommandEncoder.encode(payload)), false, 0);
    }

    /**
     * A timer starts only when addTimer is true: a value of 0 calls TimerHelper.startTimer() with
     * no argument, and any other value is passed through.
     */
    private void sendRequest(MiuraRequest request, boolean addTimer, int timerValue) {
        DriverLog.log("SendCommand: ", request.getClass().getSimpleName());
        connector.sendCommand(request.toCommand());
        if (addTimer) {
            DriverLog.log(logTag, "Add timer - send command");
            if (timerValue == 0) {
                TimerHelper.startTimer();
            } else {
                TimerHelper.startTimer(timerValue);
            }
        }
    }

    final void abortWithReason(String response) {
        resetAndSend(response);
        finish();
    }

    /**
     * Only a TLV with code EE acts: the timer is stopped, the value after "DFAE03" is logged when
     * present, and completion is posted.
     */
    private void handleKsnResponse(TransactionSummaryCreator response) {
        TlvData tlv = response.getTlvData();
        if(tlv != null) {
            TlvData.TlvCode client = tlv.getCode();
            switch (client) {
                case EE:
                    TimerHelper.stopTimer();
                    ArrayList<String> ksnTlvDataList = tlv.getValues();
                    try {
                        if (ksnTlvDataList != null && ksnTlvDataList.contains("DFAE03")) {
                            // The KSN is the list element right after the tag; for values
                            // ["DFAE03", "X"] the index is 0 + 1 = 1, giving "X".
                            int ksnTlvDataIndex = ksnTlvDataList.indexOf("DFAE03") + 1;
                            String ksnData = ksnTlvDataList.get(ksnTlvDataIndex);
                            DriverLog.log(logTag, "KSN Data: " + ksnData);
                        }
                        postCompletion();
                    }catch (RuntimeException e) {
                        // Malformed KSN data: completion is skipped
                    }
                    break;
                default:
                    return;
            }
        }
    }
}
