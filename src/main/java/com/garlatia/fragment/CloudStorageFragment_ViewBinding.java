/*
 * Wires the menu, create-type, alarm-type and search views of the layout to
 * CloudStorageFragment.onViewClicked for ButterKnife, and undoes this in unbind. Each view is
 * fetched with findRequiredView, so a layout missing any of these ids fails at bind time. Each
 * gets a DebouncingOnClickListener that forwards the clicked view.
 */
package com.garlatia.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetra.R;

public class CloudStorageFragment_ViewBinding implements Unbinder {
  private CloudStorageFragment target;

  /**
   * Kept so that unbind can remove their listeners.
   */
  private View menuBtnView;

  private View createTypeView;

  private View alarmTypeView;

  private View searchView;

  @UiThread
  public CloudStorageFragment_ViewBinding(final CloudStorageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.menu_btn, "method 'onViewClicked'");
    menuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_type, "method 'onViewClicked'");
    createTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_type, "method 'onViewClicked'");
    alarmTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. Otherwise the target is dropped, then each listener is removed and
    // each view reference cleared, so the views no longer point back to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
    createTypeView.setOnClickListener(null);
    createTypeView = null;
    alarmTypeView.setOnClickListener(null);
    alarmTypeView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
