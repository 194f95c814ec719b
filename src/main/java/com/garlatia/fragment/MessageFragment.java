/*
 * Builds the "more" page and sends each entry's tap to its screen: account, local settings,
 * themes, and the update check; the log out entry ends the session.
 */
package com.garlatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Player.Core.PlayerClient;
import com.garlatia.AppMain;
import com.garlatia.activity.AcAccountManage;
import com.garlatia.activity.AcCheckUpdate;
import com.garlatia.activity.AcLogin;
import com.garlatia.activity.AcNativeSetting;
import com.garlatia.activity.AcThemes;
import com.slidingmenu.lib.SlidingMenu;
import com.dalbetra.R;

/**
 * The "more" page: account and local settings, main style, about, log out.
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
	private SlidingMenu slidingMenu;

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		// Every entry, the menu button included, shares this fragment's onClick.
		int[] ids = { R.id.menu_btn, R.id.more_account, R.id.more_local, R.id.more_style,
				R.id.more_about, R.id.more_logout };
		for (int id : ids)
			view.findViewById(id).setOnClickListener(this);
		// The button is hidden when no sliding menu was set before the view was built, so toggle
		// can only be reached with one set.
		view.findViewById(R.id.menu_btn).setVisibility(slidingMenu == null ? View.GONE : View.VISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			slidingMenu.toggle();
			break;
		case R.id.more_account:
			startActivity(new Intent(getActivity(), AcAccountManage.class));
			break;
		case R.id.more_local:
			startActivity(new Intent(getActivity(), AcNativeSetting.class));
			break;
		case R.id.more_style:
			startActivity(new Intent(getActivity(), AcThemes.class));
			break;
		case R.id.more_about:
			startActivity(new Intent(getActivity(), AcCheckUpdate.class));
			break;
		case R.id.more_logout:
			logout();
			break;
		}
	}

	/**
	 * Logs the player client out if there is one and empties the shared node list. It then opens
	 * login with isFromLogout set and finishes the host activity.
	 */
	private void logout() {
		AppMain app = (AppMain) getActivity().getApplication();
		PlayerClient playerClient = app.getPlayerClient();
		if (playerClient != null)
			playerClient.Logout();
		app.getPlayNodes().clear();
		startActivity(new Intent(getActivity(), AcLogin.class).putExtra("isFromLogout", true));
		getActivity().finish();
	}
}
