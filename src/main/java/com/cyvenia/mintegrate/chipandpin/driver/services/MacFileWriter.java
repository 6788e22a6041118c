/*
 * Sends a file to the reader as a series of WriteFileRequest commands of at most 128 bytes each.
 * write registers this object as a Connector listener and sends the first chunk. Each reply from
 * the reader then either fails the write, sends the next chunk with a progress report, or ends the
 * write. Every outcome is handed to the WriteListener through ThreadUtil.post, and the listener is
 * removed on each end path so that later replies are ignored.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.d.ThreadUtil;
import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.WriteFileRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.TransactionSummaryCreator;
import com.mintpayments.mintegrate.deviceconnections.Connector;
import com.mintpayments.mintegrate.deviceconnections.error.Error;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Writes a file to the reader in chunks, each sent once the reader has taken the one before. */
public class MacFileWriter implements Connector.Listener {
    /**
     * The largest number of bytes sent in one command; the last chunk holds whatever remains, from
     * 1 up to 128 bytes.
     */
    private static final int CHUNK = 128;

    public interface WriteListener {
        void onProgress(float progress);

        void onCompleteWriteFile(String path);

        void onErrorWriteFile(MIURAError error);
    }

    private final WriteListener listener;
    private final Connector connector;
    private String path;
    private byte[] contents;
    /**
     * Index of the first byte not yet sent; sendChunk moves it forward before the reader replies,
     * so during the wait it already counts the chunk in flight.
     */
    private int offset;
    /**
     * Volatile because cancel may be called from a different thread than the one that delivers
     * connector events, which check this flag.
     */
    private volatile boolean cancelled;

    public MacFileWriter(WriteListener listener, Connector connector) {
        this.listener = listener;
        this.connector = connector;
    }

    /**
     * The string is encoded as UTF-8 and chunked by bytes, so a multi-byte character can be split
     * across two commands. Empty contents still send one command with zero bytes, and the first
     * good reply completes the write.
     */
    public void write(String path, String fileContents) {
        this.path = path;
        this.contents = fileContents.getBytes(StandardCharsets.UTF_8);
        this.offset = 0;
        // The listener is added before the first command goes out so that a fast reply is not
        // missed.
        connector.addListener(this);
        sendChunk();
    }

    /**
     * Stops further chunks and callbacks but sends nothing to the reader; a chunk already sent is
     * not taken back.
     */
    public void cancel() {
        cancelled = true;
        connector.removeListener(this);
    }

    /**
     * The chunk's start offset goes in the request, so the reader knows where the bytes belong.
     */
    private void sendChunk() {
        int end = Math.min(offset + CHUNK, contents.length);
        connector.sendCommand(new WriteFileRequest(path, offset, Arrays.copyOfRange(contents, offset, end)).toCommand());
        offset = end;
    }

    @Override
    public void onDataReceived(byte[] data) {
        if (cancelled) return;
        // Any reply that parses with an error aborts the whole write; any other reply counts as
        // the reader accepting the last chunk.
        if (TransactionSummaryCreator.parse(data).hasError()) {
            connector.removeListener(this);
            final MIURAError error = new MIURAError();
            error.setErrorCode(2010);
            error.setErrorMessage("Writing " + path + " to the reader failed.");
            ThreadUtil.post(() -> listener.onErrorWriteFile(error));
        } else if (offset < contents.length) {
            // Uses the offset after the last sent chunk. For 300 bytes the replies report 42.67
            // (128/300) and then 85.33 (256/300), and the third reply completes the write without
            // reporting 100.
            final float progress = 100f * offset / contents.length;
            ThreadUtil.post(() -> listener.onProgress(progress));
            sendChunk();
        } else {
            connector.removeListener(this);
            ThreadUtil.post(() -> listener.onCompleteWriteFile(path));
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
        // A disconnect is handled as a failure with no error detail, giving the same 2010 result
        // as a failed reply.
        onFailure(null);
    }

    @Override
    public void onFailure(Error error) {
        // A cancelled write reports nothing, and the listener was already removed by cancel.
        if (cancelled) return;
        connector.removeListener(this);
        final MIURAError writeError = new MIURAError();
        writeError.setErrorCode(2010);
        writeError.setErrorMessage("Writing " + path + " to the reader failed.");
        ThreadUtil.post(() -> listener.onErrorWriteFile(writeError));
    }
}
