/*
 * Keeps one process-wide Connector and passes each of its events to the registered callbacks
 * through ThreadUtils.post. sendAndWait adds a blocking request and reply: it raises a flag, sends
 * the command, and waits on a queue that onDataReceived fills. The copy-on-write list lets
 * callbacks add or remove themselves during a dispatch loop.
 */
package com.cyvenia.mintegrate.sdk.connection;

import android.bluetooth.BluetoothDevice;

import com.cyvenia.mintegrate.sdk.utils.ThreadUtils;
import com.mintpayments.mintegrate.deviceconnections.Connector;
import com.mintpayments.mintegrate.deviceconnections.error.Error;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Owns the link to the card reader: connects it, tells listeners, and exchanges commands. */
public class ReaderConnectionController implements Connector.Listener {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still share
     * one controller.
     */
    private static ReaderConnectionController instance;
    private final Connector connector = new Connector();
    private final List<ReaderConnectionCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds at most eight replies; offer drops any data beyond that rather than blocking the
     * connector's callback.
     */
    private final BlockingQueue<byte[]> replies = new ArrayBlockingQueue<>(8);
    /**
     * True only while a sendAndWait call is in progress; volatile so onDataReceived sees the
     * change on whatever thread calls it.
     */
    private volatile boolean awaitingReply;

    private ReaderConnectionController() {
        // Registering here means the connector reports to this controller from the moment it
        // exists, before any callback is added.
        connector.addListener(this);
    }

    public static synchronized ReaderConnectionController getInstance() {
        if (instance == null) {
            instance = new ReaderConnectionController();
        }
        return instance;
    }

    public Connector getConnector() {
        return connector;
    }

    public void addListener(ReaderConnectionCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(ReaderConnectionCallback listener) {
        listeners.remove(listener);
    }

    public void connect(BluetoothDevice device) {
        connector.connect(device);
    }

    public void disconnect() {
        connector.disconnect();
    }

    public boolean isConnected() {
        return connector.isConnected();
    }

    /** Sends a command and blocks for the reader's reply; null when none came in time. Not for the main thread. */
    public synchronized byte[] sendAndWait(byte[] command, long timeoutMillis) {
        // Clearing first discards stale replies from an earlier exchange, so the poll sees only
        // data from after this send; synchronized keeps two exchanges from sharing the queue.
        replies.clear();
        awaitingReply = true;
        try {
            connector.sendCommand(command);
            return replies.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it, and reports no reply.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            awaitingReply = false;
        }
    }

    @Override
    public void onStarted() {
        ThreadUtils.post(() -> {
            for (ReaderConnectionCallback l : listeners) l.onStarted();
        });
    }

    @Override
    public void onDataReceived(final byte[] data) {
        // Data is queued only while an exchange waits, but every chunk still reaches the callbacks
        // as well.
        if (awaitingReply) {
            replies.offer(data);
        }
        ThreadUtils.post(() -> {
            for (ReaderConnectionCallback l : listeners) l.onDataReceived(data);
        });
    }

    @Override
    public void onCompletionReceived() {
        ThreadUtils.post(() -> {
            for (ReaderConnectionCallback l : listeners) l.onCompletionReceived();
        });
    }

    @Override
    public void onDisconnected() {
        ThreadUtils.post(() -> {
            for (ReaderConnectionCallback l : listeners) l.onDisconnected();
        });
    }

    @Override
    public void onFailure(final Error error) {
        ThreadUtils.post(() -> {
            for (ReaderConnectionCallback l : listeners) l.onFailure(error);
        });
    }
}
