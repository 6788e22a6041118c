/*
 * Wraps the shared ReaderConnectionController in a lazily created singleton that exposes connect,
 * disconnect and connection status. Each connect call registers a new ConnectionAdapter on the
 * controller before connecting, and the adapter turns controller callbacks into
 * ReaderConnectionListener calls. Only completion and failure are forwarded, and either one first
 * unregisters that adapter from the controller.
 */
package com.cyvenia.mintegrate.sdk;

import android.bluetooth.BluetoothDevice;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.sdk.connection.ReaderConnectionCallback;
import com.cyvenia.mintegrate.sdk.connection.ReaderConnectionController;

public class ReaderConnectionManager
{
    private ReaderConnectionController connectionManager;
    private static ReaderConnectionManager instance;

    private ReaderConnectionManager()
    {
        connectionManager = ReaderConnectionController.getInstance();
    }

    /**
     * Created on the first call and returned unchanged after that.
     */
    public static ReaderConnectionManager getInstance()
    {
        if(instance == null)
        {
            instance = new ReaderConnectionManager();
        }
        return instance;
    }

    public void connect(BluetoothDevice device, ReaderConnectionListener readerConnectionListener)
    {
        ConnectionAdapter connectionAdapter = new ConnectionAdapter(readerConnectionListener);
        connectionManager.addListener(connectionAdapter);
        connectionManager.connect(device);
    }

    public void disconnect()
    {
        connectionManager.disconnect();
    }

    public boolean isReaderConnected()
    {
        return connectionManager.isConnected();
    }

    /**
     * onStarted, onDataReceived and onDisconnected are empty, so the listener is told nothing of
     * those events.
     */
    private static class ConnectionAdapter implements ReaderConnectionCallback
    {
        private ReaderConnectionListener listener;

        public ConnectionAdapter(ReaderConnectionListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onDataReceived(byte[] data) {

        }

        @Override
        public void onCompletionReceived() {
            ReaderConnectionController.getInstance().removeListener(this);
            listener.onCompletion();
        }

        @Override
        public void onDisconnected() {

        }

        /**
         * A failure from the connection layer becomes a MintegrateError.Error with message "Reader
         * Connection failed" and code 0, and the original error's text is kept in the debug
         * details. The adapter is removed before the listener is notified, so a listener that
         * calls connect again gets a fresh adapter while this one is already unregistered.
         */
        @Override
        public void onFailure(com.mintpayments.mintegrate.deviceconnections.error.Error error) {
            MintegrateError.Error error1 = new MintegrateError.Error();
            MintegrateError.DebugDetails details = new MintegrateError.DebugDetails();
            details.setCode(0);
            details.setMessage(error.toString());
            details.setErrorOrigin(MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);
            details.setErrorState(0);
            error1.setMessage("Reader Connection failed");
            error1.setCode(0);
            error1.setDebugDetails(details);
            ReaderConnectionController.getInstance().removeListener(this);
            listener.onError(error1);
        }
    }
}
