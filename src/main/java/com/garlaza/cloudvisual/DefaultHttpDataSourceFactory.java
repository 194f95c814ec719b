package com.garlaza.cloudvisual;

import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Default {@link HttpDataSource.Factory}. Instances are created with
 * {@link #DefaultHttpDataSourceFactory(String)}.
 */
public final class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    public final String userAgent;
    @Nullable
    public final TransferListener transferListener;
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    public final boolean allowCrossProtocolRedirects;

    /**
     * Creates an instance with the given user agent string.
     * <p>
     * The following parameters will be used:
     * <ul>
     * <li>No transfer listener ({@code null}).</li>
     * <li>8000 ms is used as the connection timeout.</li>
     * <li>8000 ms is used as the read timeout.</li>
     * </ul>
     *
     * @param userAgent The user agent that will be used for HTTP requests.
     */
    public DefaultHttpDataSourceFactory(String userAgent) {
        this(userAgent, null);
    }

    /**
     * Creates an instance with the given user agent string and {@link TransferListener}.
     * <p>
     * The following parameters will be used:
     * <ul>
     * <li>8000 ms is used as the connection timeout.</li>
     * <li>8000 ms is used as the read timeout.</li>
     * </ul>
     *
     * @param userAgent The user agent that will be used for HTTP requests.
     * @param listener An optional listener.
     */
    public DefaultHttpDataSourceFactory(String userAgent, @Nullable TransferListener listener) {
        // Defaults are 8000 ms for both the connect and read timeouts, and cross-protocol
        // redirects are off.
        this(userAgent, listener, 8000, 8000, false);
    }

    /**
     * @param userAgent The user agent that will be used for HTTP requests.
     * @param connectTimeoutMillis The connection timeout, in milliseconds.
     * @param readTimeoutMillis The read timeout, in milliseconds.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *     to HTTPS and vice versa) are enabled.
     */
    public DefaultHttpDataSourceFactory(
            String userAgent,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        this(
                userAgent,
                /* listener= */ null,
                connectTimeoutMillis,
                readTimeoutMillis,
                allowCrossProtocolRedirects);
    }

    /**
     * @param userAgent The user agent that will be used for HTTP requests.
     * @param listener An optional listener.
     * @param connectTimeoutMillis The connection timeout, in milliseconds.
     * @param readTimeoutMillis The read timeout, in milliseconds.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *     to HTTPS and vice versa) are enabled.
     */
    public DefaultHttpDataSourceFactory(
            String userAgent,
            @Nullable TransferListener listener,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        // The fields are final, so every data source this factory creates gets the same user
        // agent, timeouts, redirect flag and listener.
        this.userAgent = userAgent;
        this.transferListener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    /**
     * The base factory calls this with its own request properties, and they apply to every request
     * of the returned source.
     */
    @Override
    public DefaultHttpDataSource createDataSourceInternal(
            HttpDataSource.RequestProperties requestProperties) {

        // Each call builds a new source, and no content-type predicate is passed to it.
        DefaultHttpDataSource dataSource =
                new DefaultHttpDataSource(
                        userAgent,
                        /* contentTypePredicate= */ null,
                        connectTimeoutMillis,
                        readTimeoutMillis,
                        allowCrossProtocolRedirects,
                        requestProperties);

        // The listener is optional. When it is set, the same listener instance is added to every
        // source this factory creates.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        return dataSource;
    }
}
