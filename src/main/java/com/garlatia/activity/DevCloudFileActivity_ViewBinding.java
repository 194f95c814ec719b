/*
 * Connects DevCloudFileActivity's four view fields to views in its layout and clears them again.
 * The one-argument constructor searches the window's decor view. The two-argument one looks up
 * each id in the given view, and findRequiredViewAsType fails with the quoted field name when an
 * id is missing or has the wrong type. unbind sets the fields to null and may run only once.
 */
package com.garlatia.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalbetra.R;

public class DevCloudFileActivity_ViewBinding implements Unbinder {
    private DevCloudFileActivity target;

    @UiThread
    public DevCloudFileActivity_ViewBinding(DevCloudFileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DevCloudFileActivity_ViewBinding(DevCloudFileActivity target, View source) {
        this.target = target;

        target.ib_edit = Utils.findRequiredViewAsType(source, R.id.ib_edit, "field 'ib_edit'", ImageButton.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBack'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DevCloudFileActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ib_edit = null;
        target.srl = null;
        target.mRecycler = null;
        target.mBack = null;
    }
}
