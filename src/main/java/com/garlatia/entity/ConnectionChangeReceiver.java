/*
 * On each broadcast, records whether a network is available and shows a long toast when it is not.
 */
package com.garlatia.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garlatia.utils.NetworkUtil;
import com.dalbetra.R;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionChangeReceiver";
    public String typeName;
    public String subtypeName;
    public String extraInfo;
    public String reason;
    public String state;
    public String detailedState;
    public boolean connected;
    public int networkType;

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive writes only this field; nothing here sets the other public fields.
        this.connected = NetworkUtil.isNetworkAvailable(context);
        // No toast appears when the network comes back.
        if (!this.connected) {
            Toast.makeText(context, context.getString(R.string.your_network_has_disconnected), Toast.LENGTH_LONG).show();
        }
    }
}
