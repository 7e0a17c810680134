/*
 * Wraps a Media3 DataSource so that responses whose request URI contains ".m3u8", "m3u8-proxy" or
 * "hls-proxy" are read completely during open, rewritten when they start with "#EXT", and then
 * served from a byte array. All other URIs pass straight through to the delegate. The intercepted
 * flag set by open decides whether read, getUri, getResponseHeaders and close use the buffer or
 * the delegate, so those calls only make sense between open and close. The nested Factory wraps
 * every source its delegate factory creates.
 */
package com.lorlatia.voltratv.ui;

import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A DataSource wrapper that clamps BANDWIDTH values above Integer.MAX_VALUE in HLS playlists.
 * Playlist responses (intercepted=true) are buffered in full, fixed,
 * and served from memory.
 */
@UnstableApi
public class BandwidthFixDataSource implements DataSource {

    /**
     * Group 1 keeps the "BANDWIDTH=" prefix for the replacement, and group 2 holds the unsigned
     * decimal digits that get checked.
     */
    private static final Pattern BANDWIDTH_PATTERN = Pattern.compile("(BANDWIDTH=)(\\d+)");
    private static final String MAX_INT_STR = String.valueOf(Integer.MAX_VALUE);

    private final DataSource delegate;
    /**
     * Set by open and cleared by close; it picks buffered or pass-through behaviour for every
     * other call.
     */
    private boolean intercepted;
    // Cached state when intercepted
    private byte[] bufferedData;
    /**
     * This is the index of the next byte of bufferedData to hand out, so it stays between 0 and
     * bufferedData.length.
     */
    private int readPosition;
    private Uri cachedUri;
    private Map<String, List<String>> cachedHeaders;

    public BandwidthFixDataSource(DataSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // The delegate is always opened first, and its reported length is only returned in
        // pass-through mode.
        long delegateLength = delegate.open(dataSpec);

        // Buffer only responses whose URI looks like an HLS playlist.
        String uriStr = dataSpec.uri.toString().toLowerCase();
        boolean isPlaylist = uriStr.contains(".m3u8") || uriStr.contains("m3u8-proxy") || uriStr.contains("hls-proxy");

        if (isPlaylist) {
            // Buffer the entire content from delegate
            this.cachedUri = delegate.getUri();
            this.cachedHeaders = delegate.getResponseHeaders();

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] tempBuf = new byte[8192];
            int n;
            // This reads 8 KB chunks until the delegate returns C.RESULT_END_OF_INPUT (-1).
            while ((n = delegate.read(tempBuf, 0, 8192)) != -1) {
                buffer.write(tempBuf, 0, n);
            }
            // The delegate is already closed here, so close() must not close it again while
            // intercepted.
            delegate.close();

            byte[] raw = buffer.toByteArray();
            // Check if it starts with #EXT and fix bandwidth; otherwise serve the bytes unchanged
            if (raw.length >= 7 && raw[0] == '#' && raw[1] == 'E' && raw[2] == 'X' && raw[3] == 'T') {
                Charset charset = StandardCharsets.UTF_8;
                this.bufferedData = fixBandwidthOverflow(new String(raw, charset)).getBytes(charset);
            } else {
                this.bufferedData = raw;
            }
            this.intercepted = true;
            this.readPosition = 0;
            // The buffered length can differ from the delegate's. For example,
            // "BANDWIDTH=30000000000" becomes "BANDWIDTH=2147483647", which is one byte shorter.
            return bufferedData.length;
        } else {
            // Pass-through mode for non-playlist
            this.intercepted = false;
            return delegateLength;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (!intercepted) {
            return delegate.read(buffer, offset, readLength);
        }
        // A missing buffer or an exhausted position both report end of input instead of throwing.
        if (bufferedData == null || readPosition >= bufferedData.length) {
            return C.RESULT_END_OF_INPUT;
        }
        int remaining = bufferedData.length - readPosition;
        // This copies at most what remains. With 100 bytes left and a request for 8192, it returns
        // 100.
        int bytesToRead = Math.min(readLength, remaining);
        System.arraycopy(bufferedData, readPosition, buffer, offset, bytesToRead);
        readPosition += bytesToRead;
        return bytesToRead;
    }

    @Override
    public Uri getUri() {
        if (intercepted) return cachedUri;
        return delegate.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        if (intercepted) return cachedHeaders != null ? cachedHeaders : Collections.emptyMap();
        return delegate.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        // Only pass-through mode still has an open delegate to close, and then all cached state is
        // reset so the instance can be opened again.
        if (!intercepted) {
            delegate.close();
        }
        bufferedData = null;
        readPosition = 0;
        intercepted = false;
        cachedUri = null;
        cachedHeaders = null;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Listeners are registered on the delegate, so they see the network transfer even for
        // buffered playlists.
        delegate.addTransferListener(transferListener);
    }

    /**
     * Replaces BANDWIDTH=2147483648+ with BANDWIDTH=2147483647
     */
    private static String fixBandwidthOverflow(String playlistText) {
        Matcher matcher = BANDWIDTH_PATTERN.matcher(playlistText);
        StringBuffer sb = new StringBuffer();
        // Only matches that need changing call appendReplacement, and the untouched text between
        // them is copied by the next appendReplacement or by appendTail.
        while (matcher.find()) {
            String value = matcher.group(2);
            try {
                long num = Long.parseLong(value);
                // "BANDWIDTH=3000000000" exceeds 2147483647 and is clamped, while
                // "BANDWIDTH=1280000" is left as written.
                if (num > Integer.MAX_VALUE) {
                    matcher.appendReplacement(sb, "$1" + MAX_INT_STR);
                }
            } catch (NumberFormatException ignored) {
                // Digit strings too long for a long, such as twenty nines, fail to parse and are
                // clamped as well.
                matcher.appendReplacement(sb, "$1" + MAX_INT_STR);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    @UnstableApi
    public static class Factory implements DataSource.Factory {
        private final DataSource.Factory delegate;

        public Factory(DataSource.Factory delegate) {
            this.delegate = delegate;
        }

        @Override
        public DataSource createDataSource() {
            // Each created source wraps a fresh delegate source, so buffered state is never shared
            // between instances.
            return new BandwidthFixDataSource(delegate.createDataSource());
        }
    }
}
