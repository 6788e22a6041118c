/*
 * Reads one file from the reader: read adds this as a connector listener and sends a read command
 * for the path. The first reply, disconnect or failure removes the listener and reports on the
 * main thread, either the text decoded from the hex under DF21 or error 2012.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.a.TlvData;
import com.cyvenia.mintegrate.chipandpin.driver.d.ThreadUtil;
import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.ReadFileRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.TransactionSummaryCreator;
import com.mintpayments.mintegrate.deviceconnections.Connector;
import com.mintpayments.mintegrate.deviceconnections.error.Error;

import java.nio.charset.StandardCharsets;

/** Reads a file back from the reader. */
public class MacFileReader implements Connector.Listener {
    private final Connector connector;
    private String path;
    private MacFileReadListener listener;

    public MacFileReader(Connector connector) {
        this.connector = connector;
    }

    /**
     * Path and listener must be set before the reply arrives; a second read before then overwrites
     * them.
     */
    public void read(String path, MacFileReadListener listener) {
        this.path = path;
        this.listener = listener;
        connector.addListener(this);
        connector.sendCommand(new ReadFileRequest(path).toCommand());
    }

    @Override
    public void onDataReceived(byte[] data) {
        // Removed first, so later replies no longer reach this reader.
        connector.removeListener(this);
        TransactionSummaryCreator reply = TransactionSummaryCreator.parse(data);
        String hex = reply.getTlvData() == null ? null : reply.getTlvData().getValue("DF21");
        // An error status word and a reply without DF21 both fail the read.
        if (reply.hasError() || hex == null) {
            final MIURAError error = new MIURAError();
            error.setErrorCode(2012);
            error.setErrorMessage("Reading " + path + " from the reader failed.");
            // Posted rather than run here, so the listener is called on the main thread whatever
            // thread delivered the reply.
            ThreadUtil.post(() -> listener.onReadError(error));
        } else {
            final String contents = new String(TlvData.bytes(hex), StandardCharsets.UTF_8);
            ThreadUtil.post(() -> listener.onFileRead(path, contents));
        }
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCompletionReceived() {
    }

    @Override
    public void onDisconnected() {
        failRead();
    }

    @Override
    public void onFailure(Error error) {
        failRead();
    }

    private void failRead() {
        connector.removeListener(this);
        final MacFileReadListener target = listener;
        final MIURAError error = new MIURAError();
        error.setErrorCode(2012);
        error.setErrorMessage("Reading " + path + " from the reader failed.");
        ThreadUtil.post(() -> target.onReadError(error));
    }
}
