/*
 * Builds a page with a menu button and one switch, both wired in onCreateView. The switch shows
 * the integer preference "is_wechat_recv_push", where 1 means on and any other value means off,
 * and every change writes 1 or 0 back to that preference.
 */
package com.garlatia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garlatia.utils.PreferenceUtil;
import com.slidingmenu.lib.SlidingMenu;
import com.dalbetra.R;

/**
 * WeChat push page: whether alarms are also pushed through WeChat, sent with the push
 * registration at the next login.
 */
public class WxPushFragment extends Fragment {
	/**
	 * The menu button's click handler calls toggle on this field directly, so the host has to call
	 * setSlidingMenu before the page can be tapped.
	 */
	private SlidingMenu slidingMenu;

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wx_push, container, false);
		view.findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		CheckBox receive = (CheckBox) view.findViewById(R.id.wx_push_switch);
		// The stored state is applied before the listener is attached, so loading it does not
		// write it straight back.
		receive.setChecked(PreferenceUtil.getInt(getActivity(), "is_wechat_recv_push", 0) == 1);
		receive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtil.putInt(getActivity(), "is_wechat_recv_push", isChecked ? 1 : 0);
			}
		});
		return view;
	}
}
