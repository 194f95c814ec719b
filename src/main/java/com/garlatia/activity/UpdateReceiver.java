/*
 * Receives broadcasts but ignores each one, since onReceive has an empty body.
 */
package com.garlatia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
