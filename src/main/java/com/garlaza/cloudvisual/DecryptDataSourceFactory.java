/*
 * Creates a new DecryptDataSource on each createDataSource call, around a fresh source from the
 * base factory. Each one gets the factory's current keyDesc and, when present, the listener. The
 * constructors that take a user agent build an HTTP source factory with it. keyDesc is read at
 * each call, so changing it affects only sources created afterward.
 */
package com.garlaza.cloudvisual;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class DecryptDataSourceFactory implements DataSource.Factory {
    public final Context context;
    @Nullable
    public final TransferListener listener;
    public final DataSource.Factory sourceFactory;

    public KeyDesc keyDesc;

    public DecryptDataSourceFactory(Context context, String userAgent, KeyDesc keyDesc) {
        this(context, userAgent, keyDesc, null);
    }

    public DecryptDataSourceFactory(Context context, String userAgent, KeyDesc keyDesc, @Nullable TransferListener listener) {
        this(context, keyDesc, listener, (new DefaultHttpDataSourceFactory(userAgent, listener)));
    }

    public DecryptDataSourceFactory(Context context, KeyDesc keyDesc, DataSource.Factory baseDataSourceFactory) {
        this(context, keyDesc, null, baseDataSourceFactory);
    }

    public DecryptDataSourceFactory(Context context, KeyDesc keyDesc, @Nullable TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.sourceFactory = baseDataSourceFactory;
        this.keyDesc = keyDesc;
    }

    public DecryptDataSource createDataSource() {
        DecryptDataSource dataSource = new DecryptDataSource(this.context, this.sourceFactory.createDataSource());
        // The same KeyDesc object is shared by every source made from this factory.
        dataSource.keyDesc = this.keyDesc;
        if (this.listener != null) {
            // Registered through addTransferListener, so it reaches the upstream source and every
            // local source.
            dataSource.addTransferListener(this.listener);
        }

        return dataSource;
    }
}
