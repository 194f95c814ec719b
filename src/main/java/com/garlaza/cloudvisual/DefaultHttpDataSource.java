/*
 * Serves ExoPlayer reads from one HTTP GET per open call. open builds the headers, connects
 * (following cross-protocol redirects by hand when allowed), rejects non-2xx answers and unwanted
 * content types, works out how many bytes to read and skips ahead when the server ignored the
 * range. read then streams from the response, capped at that count, and close releases the stream
 * and connection and ends the transfer. The state fields serve one open-read-close cycle at a
 * time, and transfer events go to the listeners BaseDataSource keeps.
 */
package com.garlaza.cloudvisual;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpUtil;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Predicate;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An {@link HttpDataSource} over {@link HttpURLConnection}: one GET per open, asking for the
 * spec's byte range. Redirects between http and https are followed only when allowed.
 */
public class DefaultHttpDataSource extends BaseDataSource implements HttpDataSource {

    public final String userAgent;
    @Nullable
    public final Predicate<String> contentTypePredicate;
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    public final boolean allowCrossProtocolRedirects;
    @Nullable
    public final RequestProperties defaultRequestProperties;
    /**
     * Headers set through setRequestProperty; they override defaultRequestProperties and are
     * overridden by the spec's own headers.
     */
    public final RequestProperties requestProperties = new RequestProperties();

    private DataSpec dataSpec;
    @Nullable
    private HttpURLConnection connection;
    @Nullable
    private InputStream inputStream;
    private boolean opened;
    private int responseCode;
    /**
     * Bytes the caller may read after open, or C.LENGTH_UNSET when neither the spec nor the server
     * gives a length.
     */
    private long bytesToRead;
    private long bytesRead;

    public DefaultHttpDataSource(String userAgent, @Nullable Predicate<String> contentTypePredicate, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, @Nullable RequestProperties defaultRequestProperties) {
        super(true);
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    public DefaultHttpDataSource(String userAgent, @Nullable Predicate<String> contentTypePredicate, @Nullable TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, @Nullable RequestProperties defaultRequestProperties) {
        this(userAgent, contentTypePredicate, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        if (listener != null) {
            addTransferListener(listener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        // Listeners hear of the transfer before the connect; transferStarted follows only on
        // success.
        transferInitializing(dataSpec);
        try {
            connection = connect(dataSpec);
            responseCode = connection.getResponseCode();
            // Any non-2xx code, including a 3xx that connect handed back, closes the connection
            // and fails with the response headers attached.
            if (responseCode < 200 || responseCode > 299) {
                Map<String, List<String>> headers = connection.getHeaderFields();
                closeConnection();
                throw new InvalidResponseCodeException(responseCode, null, null, headers, dataSpec, Util.EMPTY_BYTE_ARRAY);
            }
            String contentType = connection.getContentType();
            if (contentTypePredicate != null && !contentTypePredicate.apply(contentType)) {
                closeConnection();
                throw new InvalidContentTypeException(contentType, dataSpec);
            }
            // A server that ignores Range answers 200 with the whole body: the part before the
            // position is read past.
            long skip = responseCode == 200 ? dataSpec.position : 0;
            long contentLength = connection.getContentLengthLong();
            // A set spec length wins; otherwise the server's length less any skip. Example:
            // position 1000 answered 200 with 5000 bytes gives skip 1000 and bytesToRead 4000;
            // answered 206, skip is 0 and the partial body's own length is used.
            bytesToRead = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                    : contentLength < 0 ? C.LENGTH_UNSET : contentLength - skip;
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[4096];
            while (skip > 0) {
                int n = inputStream.read(buffer, 0, (int) Math.min(skip, buffer.length));
                // A body shorter than the position ends in EOFException, wrapped below as an open
                // failure.
                if (n < 0) {
                    throw new EOFException();
                }
                skip -= n;
            }
        } catch (HttpDataSourceException e) {
            // Rethrown as is so the IOException branch does not wrap it again.
            throw e;
        } catch (IOException e) {
            closeConnection();
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        // Set only after a successful open, so close reports transferEnded only for a transfer
        // that started.
        opened = true;
        transferStarted(dataSpec);
        return bytesToRead;
    }

    /**
     * Merges headers with later ones winning: defaults, then this source's properties, then the
     * spec's, then Range, User-Agent and Accept-Encoding. Opens the connection and, when
     * cross-protocol redirects are allowed, follows a 3xx Location by hand.
     */
    private HttpURLConnection connect(DataSpec dataSpec) throws IOException {
        Map<String, String> headers = new HashMap<>();
        if (defaultRequestProperties != null) {
            headers.putAll(defaultRequestProperties.getSnapshot());
        }
        headers.putAll(requestProperties.getSnapshot());
        headers.putAll(dataSpec.httpRequestHeaders);
        // No Range header is built when the whole resource from position 0 is wanted.
        String range = HttpUtil.buildRangeRequestHeader(dataSpec.position, dataSpec.length);
        if (range != null) {
            headers.put("Range", range);
        }
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        // identity keeps the body uncompressed, so byte positions and lengths match the resource.
        headers.put("Accept-Encoding", "identity");
        URL url = new URL(dataSpec.uri.toString());
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(connectTimeoutMillis);
            c.setReadTimeout(readTimeoutMillis);
            c.setInstanceFollowRedirects(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                c.setRequestProperty(header.getKey(), header.getValue());
            }
            // HttpURLConnection follows redirects within one protocol only.
            int code = c.getResponseCode();
            String location = c.getHeaderField("Location");
            // Stops on any non-redirect, a redirect without Location, or after 20 hops; the last
            // 3xx is then returned and open rejects it.
            if (!allowCrossProtocolRedirects || code < 300 || code > 399 || location == null || redirects == 20) {
                return c;
            }
            c.disconnect();
            // Location may be relative; it is resolved against the URL just requested.
            url = new URL(url, location);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        if (length == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            long left = bytesToRead - bytesRead;
            if (left == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // Example: bytesToRead 4000, bytesRead 3900 and length 4096 reads at most 100.
            length = (int) Math.min(length, left);
        }
        int n;
        try {
            n = inputStream.read(buffer, offset, length);
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
        // Also the end when the length is unknown and the server closes the stream.
        if (n == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesRead += n;
        bytesTransferred(n);
        return n;
    }

    @Override
    public void close() throws HttpDataSourceException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, PlaybackException.ERROR_CODE_IO_UNSPECIFIED, HttpDataSourceException.TYPE_CLOSE);
        } finally {
            inputStream = null;
            closeConnection();
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Nullable
    @Override
    public Uri getUri() {
        // The URL of the connection in use, which after a manual redirect is the last one
        // followed.
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connection == null ? Collections.<String, List<String>>emptyMap() : connection.getHeaderFields();
    }

    @Override
    public int getResponseCode() {
        // -1 before a response or after close.
        return connection == null || responseCode <= 0 ? -1 : responseCode;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }
}
