package com.cyvenia.mintegrate.sdk.connection;

import com.mintpayments.mintegrate.deviceconnections.error.Error;

/** Events of the reader link, delivered on the main thread. */
public interface ReaderConnectionCallback {
    void onStarted();

    void onDataReceived(byte[] data);

    void onCompletionReceived();

    void onDisconnected();

    void onFailure(Error error);
}
