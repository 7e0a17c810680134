/*
 * Wraps a media3 DataSource so that a response whose URL looks like an HLS playlist is read fully
 * during open, has BANDWIDTH values above the int range clamped to Integer.MAX_VALUE, and is then
 * served from memory. Other URLs pass straight through to the delegate. The intercepted flag, set
 * in open and cleared in close, picks the path read, getUri and getResponseHeaders take, so an
 * instance handles one open request at a time.
 */
package com.lorlatia.voltratv.player;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BandwidthFixDataSource implements DataSource {

    /**
     * Each data source it creates wraps a fresh delegate from the given factory.
     */
    public static final class Factory implements DataSource.Factory {
        private final DataSource.Factory delegate;

        public Factory(DataSource.Factory delegate) {
            this.delegate = delegate;
        }

        @Override
        public DataSource createDataSource() {
            return new BandwidthFixDataSource(delegate.createDataSource());
        }
    }

    /**
     * Group 1 keeps the attribute name so only the digits are swapped; the pattern is
     * case-sensitive and matches anywhere in the text.
     */
    private static final Pattern BANDWIDTH_PATTERN = Pattern.compile("(BANDWIDTH=)(\\d+)");
    private static final String MAX_SAFE_BANDWIDTH = String.valueOf(Integer.MAX_VALUE);
    private final DataSource delegate;
    private boolean intercepted;
    private byte[] bufferedData;
    private int readPosition;
    private Uri responseUri;
    private Map<String, List<String>> responseHeaders;

    private BandwidthFixDataSource(DataSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        delegate.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long bytesOpened = delegate.open(dataSpec);
        String url = dataSpec.uri.toString().toLowerCase();
        // Decided from the request URL alone; the response content type is not checked.
        boolean mightBeM3u8 = url.contains(".m3u8") || url.contains("m3u8-proxy")
            || url.contains("hls-proxy") || url.contains("/playlist/");
        if (!mightBeM3u8) {
            intercepted = false;
            return bytesOpened;
        }
        // Saved before the delegate is closed below, so getUri and getResponseHeaders can still
        // answer while reads come from the buffer.
        responseUri = delegate.getUri();
        responseHeaders = delegate.getResponseHeaders();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int bytesRead;
        while ((bytesRead = delegate.read(chunk, 0, chunk.length)) != C.RESULT_END_OF_INPUT) {
            out.write(chunk, 0, bytesRead);
        }
        delegate.close();
        byte[] bytes = out.toByteArray();
        // Only a body starting with "#EXT" is treated as playlist text and rewritten; any other
        // body is buffered unchanged.
        if (bytes.length >= 7 && bytes[0] == '#' && bytes[1] == 'E' && bytes[2] == 'X' && bytes[3] == 'T') {
            String content = clampBandwidth(new String(bytes, StandardCharsets.UTF_8));
            bytes = content.getBytes(StandardCharsets.UTF_8);
        }
        bufferedData = bytes;
        readPosition = 0;
        intercepted = true;
        // Rewriting can shorten the body, e.g. an 11-digit value becomes the 10-digit int maximum,
        // so the buffer length is returned instead of bytesOpened.
        return bytes.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (!intercepted) return delegate.read(buffer, offset, readLength);
        // Reports end of input once the buffer is used up or after close has cleared it.
        if (bufferedData == null || readPosition >= bufferedData.length) return C.RESULT_END_OF_INPUT;
        int bytesToCopy = Math.min(readLength, bufferedData.length - readPosition);
        System.arraycopy(bufferedData, readPosition, buffer, offset, bytesToCopy);
        readPosition += bytesToCopy;
        return bytesToCopy;
    }

    @Override
    @Nullable
    public Uri getUri() {
        return intercepted ? responseUri : delegate.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return intercepted ? responseHeaders == null ? Collections.emptyMap() : responseHeaders
            : delegate.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        // On the intercepted path the delegate was already closed in open, so it is closed here
        // only for pass-through; buffered state is reset either way.
        if (!intercepted) delegate.close();
        bufferedData = null;
        readPosition = 0;
        intercepted = false;
        responseUri = null;
        responseHeaders = null;
    }

    /**
     * Example: "BANDWIDTH=800000" stays as is, while "BANDWIDTH=5000000000" becomes
     * "BANDWIDTH=2147483647".
     */
    private static String clampBandwidth(String content) {
        Matcher matcher = BANDWIDTH_PATTERN.matcher(content);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String replacement = matcher.group();
            try {
                long bandwidth = Long.parseLong(matcher.group(2));
                if (bandwidth > Integer.MAX_VALUE) replacement = matcher.group(1) + MAX_SAFE_BANDWIDTH;
            } catch (NumberFormatException ignored) {
                // Values too large even for a long are clamped as well.
                replacement = matcher.group(1) + MAX_SAFE_BANDWIDTH;
            }
            // quoteReplacement inserts the text literally instead of letting '$' or '\' act as
            // group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
