/*
 * Chooses one DataSource for each open call from the request URI. Local file, asset, content,
 * RTMP, UDP, data and raw-resource URIs go to local sources that are created on first use. Other
 * schemes go to the upstream source, wrapped in Aes128DataSource when keyDesc holds a complete key
 * and IV pair: the inner pair for paths ending in .ts, and the outer pair for all other paths. The
 * chosen source stays in currentSource until close, so each request needs open, then reads, then
 * close. Listeners are kept in a list and replayed onto each local source when it is created.
 */
package com.garlaza.cloudvisual;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSchemeDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DecryptDataSource implements DataSource {
    public final Context context;
    /**
     * Replayed onto sources created later; duplicates are kept.
     */
    public final List<TransferListener> listeners;
    public final DataSource upstreamSource;
    @Nullable
    public DataSource udpDataSource;
    @Nullable
    public DataSource fileDataSource;
    @Nullable
    public DataSource assetDataSource;
    @Nullable
    public DataSource contentDataSource;
    @Nullable
    public DataSource rtmpDataSource;
    @Nullable
    public DataSource dataSchemeDataSource;
    @Nullable
    public DataSource rawResourceDataSource;
    /**
     * Non-null only between open and close; read, getUri and getResponseHeaders delegate to it.
     */
    @Nullable
    public DataSource currentSource;

    /**
     * Mutable and read at every open, so a change applies from the next request on.
     */
    public KeyDesc keyDesc;

    public DecryptDataSource(Context context, String userAgent, boolean allowCrossProtocolRedirects) {
        // Uses 8000 ms for both the connect timeout and the read timeout.
        this(context, userAgent, 8000, 8000, allowCrossProtocolRedirects);
    }

    public DecryptDataSource(Context context, String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this(context, (new DefaultHttpDataSource(userAgent, null, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, null)));
    }

    public DecryptDataSource(Context context, DataSource upstreamSource) {
        // Only the application context is kept; the asset, content and raw-resource sources get
        // this one.
        this.context = context.getApplicationContext();
        // A null upstream fails here rather than at the first open.
        this.upstreamSource = Assertions.checkNotNull(upstreamSource);
        this.listeners = new ArrayList<>();
    }

    @Deprecated
    public DecryptDataSource(Context context, @Nullable TransferListener listener, String userAgent, boolean allowCrossProtocolRedirects) {
        this(context, listener, userAgent, 8000, 8000, allowCrossProtocolRedirects);
    }

    @Deprecated
    public DecryptDataSource(Context context, @Nullable TransferListener listener, String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this(context, listener, (new DefaultHttpDataSource(userAgent, null, listener, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, null)));
    }

    @Deprecated
    public DecryptDataSource(Context context, @Nullable TransferListener listener, DataSource baseDataSource) {
        this(context, baseDataSource);
        // The deprecated path stores the listener only for sources created later, not on the
        // upstream source it was given.
        if (listener != null) {
            this.listeners.add(listener);
        }

    }

    public void addTransferListener(TransferListener transferListener) {
        // Added to the upstream source, stored for future sources, and added to local sources that
        // already exist; ones not yet created are skipped.
        this.upstreamSource.addTransferListener(transferListener);
        this.listeners.add(transferListener);
        this.addListenerTo(this.fileDataSource, transferListener);
        this.addListenerTo(this.assetDataSource, transferListener);
        this.addListenerTo(this.contentDataSource, transferListener);
        this.addListenerTo(this.rtmpDataSource, transferListener);
        this.addListenerTo(this.udpDataSource, transferListener);
        this.addListenerTo(this.dataSchemeDataSource, transferListener);
        this.addListenerTo(this.rawResourceDataSource, transferListener);
    }

    public long open(DataSpec dataSpec) throws IOException {
        // Opening again without close throws IllegalStateException.
        Assertions.checkState(this.currentSource == null);
        String scheme = dataSpec.uri.getScheme();
        // True for URIs with no scheme or the file scheme.
        if (Util.isLocalFileUri(dataSpec.uri)) {
            String uriPath = dataSpec.uri.getPath();
            if (uriPath != null && uriPath.startsWith("/android_asset/")) {
                this.currentSource = this.getAssetDataSource();
            } else {
                this.currentSource = this.getFileDataSource();
            }
        } else if ("asset".equals(scheme)) {
            this.currentSource = this.getAssetDataSource();
        } else if ("content".equals(scheme)) {
            this.currentSource = this.getContentDataSource();
        } else if ("rtmp".equals(scheme)) {
            this.currentSource = this.getRtmpDataSource();
        } else if ("udp".equals(scheme)) {
            this.currentSource = this.getUdpDataSource();
        } else if ("data".equals(scheme)) {
            this.currentSource = this.getDataSchemeDataSource();
        } else if ("rawresource".equals(scheme)) {
            this.currentSource = this.getRawResourceDataSource();
        } else if (this.keyDesc != null){
            String uriPath = dataSpec.uri.getPath();
            // getPath excludes the query, so "/live/seg1.ts?sig=x" takes the inner pair and
            // "/live/index.m3u8" takes the outer pair.
            if (uriPath != null && uriPath.endsWith(".ts")) {
                // Both key and IV must be non-null; if either is null, the bytes pass through
                // undecrypted.
                if (this.keyDesc.innerKey != null && this.keyDesc.innerIv != null) {
                    // A new wrapper is made on every open, around the same upstream instance.
                    this.currentSource = new Aes128DataSource(this.upstreamSource, this.keyDesc.innerKey, this.keyDesc.innerIv);
                } else {
                    this.currentSource = this.upstreamSource;
                }
            } else if (this.keyDesc.outerKey != null && this.keyDesc.outerIv != null) {
                this.currentSource = new Aes128DataSource(this.upstreamSource, this.keyDesc.outerKey, this.keyDesc.outerIv);
            } else {
                this.currentSource = this.upstreamSource;
            }
        } else {
            this.currentSource = this.upstreamSource;
        }

        // The returned length comes from the chosen source; an Aes128DataSource always reports -1.
        return this.currentSource.open(dataSpec);
    }

    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Throws if called before open or after close.
        return Assertions.checkNotNull(this.currentSource).read(buffer, offset, readLength);
    }

    @Nullable
    public Uri getUri() {
        // Null, and an empty header map below, when nothing is open.
        return this.currentSource == null ? null : this.currentSource.getUri();
    }

    public Map<String, List<String>> getResponseHeaders() {
        return this.currentSource == null ? Collections.emptyMap() : this.currentSource.getResponseHeaders();
    }

    public void close() throws IOException {
        if (this.currentSource != null) {
            try {
                this.currentSource.close();
            } finally {
                // Cleared even if close throws, so the next open passes the state check.
                this.currentSource = null;
            }
        }

    }

    public final DataSource getUdpDataSource() {
        if (this.udpDataSource == null) {
            this.udpDataSource = new UdpDataSource();
            this.attachListeners(this.udpDataSource);
        }

        return this.udpDataSource;
    }

    public final DataSource getFileDataSource() {
        if (this.fileDataSource == null) {
            this.fileDataSource = new FileDataSource();
            this.attachListeners(this.fileDataSource);
        }

        return this.fileDataSource;
    }

    public final DataSource getAssetDataSource() {
        if (this.assetDataSource == null) {
            this.assetDataSource = new AssetDataSource(this.context);
            this.attachListeners(this.assetDataSource);
        }

        return this.assetDataSource;
    }

    public final DataSource getContentDataSource() {
        if (this.contentDataSource == null) {
            this.contentDataSource = new ContentDataSource(this.context);
            this.attachListeners(this.contentDataSource);
        }

        return this.contentDataSource;
    }

    public final DataSource getRtmpDataSource() {
        if (this.rtmpDataSource == null) {
            try {
                // Loaded by reflection so the RTMP extension is used only when it is on the
                // classpath.
                Class<?> clazz = Class.forName("com.google.android.exoplayer2.ext.rtmp.RtmpDataSource");
                Constructor<?> constructor = clazz.getConstructor();
                this.rtmpDataSource = (DataSource) constructor.newInstance();
                this.attachListeners(this.rtmpDataSource);
            } catch (ClassNotFoundException e) {
                // A missing extension is only logged; the upstream fallback below is then used.
                Log.w("DefaultDataSource", "Attempting to play RTMP stream without depending on the RTMP extension");
            } catch (Exception e) {
                // Any other failure, such as no public no-argument constructor, is rethrown
                // unchecked.
                throw new RuntimeException("Error instantiating RTMP extension", e);
            }

            if (this.rtmpDataSource == null) {
                // The fallback is cached like any other source, so the extension lookup is not
                // retried.
                this.rtmpDataSource = this.upstreamSource;
            }
        }

        return this.rtmpDataSource;
    }

    public final DataSource getDataSchemeDataSource() {
        if (this.dataSchemeDataSource == null) {
            this.dataSchemeDataSource = new DataSchemeDataSource();
            this.attachListeners(this.dataSchemeDataSource);
        }

        return this.dataSchemeDataSource;
    }

    public final DataSource getRawResourceDataSource() {
        if (this.rawResourceDataSource == null) {
            this.rawResourceDataSource = new RawResourceDataSource(this.context);
            this.attachListeners(this.rawResourceDataSource);
        }

        return this.rawResourceDataSource;
    }

    public final void attachListeners(DataSource source) {
        for(int i = 0; i < this.listeners.size(); ++i) {
            // Adds the stored listeners in the order they were registered.
            source.addTransferListener(this.listeners.get(i));
        }

    }

    public final void addListenerTo(@Nullable DataSource dataSource, TransferListener listener) {
        if (dataSource != null) {
            dataSource.addTransferListener(listener);
        }

    }
}
