/*
 * Base of a reader session: the constructor adds it as a listener on the connector and makes its
 * onTimeout the shared timer's task, and finish removes the listener. Each reply comes in through
 * onDataReceived, is parsed and passed to onEvent, which subclasses override; a disconnect, a
 * connection failure or a timeout each end the session with finish.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.d.DriverLog;
import com.cyvenia.mintegrate.chipandpin.driver.d.TimerHelper;
import com.cyvenia.mintegrate.chipandpin.driver.response.TransactionSummaryCreator;
import com.mintpayments.mintegrate.deviceconnections.Connector;
import com.mintpayments.mintegrate.deviceconnections.error.Error;

/**
 * A driver session on the reader: hears the reader's replies as events from creation until
 * finish(). A reply timer that runs out finishes the session.
 */
public abstract class MIURABaseService implements Connector.Listener {
    protected final Connector connector;
    private int progress;

    protected MIURABaseService(Connector connector) {
        this.connector = connector;
        connector.addListener(this);
        // The timer task is static, so the newest service built replaces any earlier service's
        // timeout.
        TimerHelper.setTimeoutTask(this::onTimeout);
    }

    protected void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    protected void finish() {
        connector.removeListener(this);
    }

    protected void onTimeout() {
        DriverLog.log(getClass().getSimpleName(), "No reply from the reader");
        finish();
    }

    public void onEvent(TransactionSummaryCreator response) {
        DriverLog.log(getClass().getSimpleName(), response);
    }

    @Override
    public void onDataReceived(byte[] data) {
        // parse never returns null, so onEvent gets a reply object even for short or null data.
        onEvent(TransactionSummaryCreator.parse(data));
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCompletionReceived() {
    }

    @Override
    public void onDisconnected() {
        finish();
    }

    @Override
    public void onFailure(Error error) {
        finish();
    }
}
