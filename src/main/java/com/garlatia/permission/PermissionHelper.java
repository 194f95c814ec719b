/*
 * Keeps only the permissions that are not yet granted, then either answers the callback at once or
 * hands them to a headless RequestFragment. That fragment asks Android, turns the result into one
 * boolean, removes itself and then answers. Below API 23 nothing is asked: the answer is true only
 * when every permission was already granted. An empty permission list also answers true at once.
 */
package com.garlatia.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for permissions and answers the callback once. The answer comes back to a
 * headless fragment, so activities need no result handling of their own.
 */
public class PermissionHelper {
	private static final String TAG = "PermissionHelper";
	private static final PermissionHelper instance = new PermissionHelper();

	public static PermissionHelper getInstance() {
		return instance;
	}

	public void request(Activity activity, PermissionCallback callback, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			// Checks the grant for this app's own process and user id.
			if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
			callback.onResult(missing.isEmpty());
			return;
		}
		FragmentManager fm = activity.getFragmentManager();
		RequestFragment fragment = new RequestFragment();
		fragment.callback = callback;
		fragment.permissions = missing.toArray(new String[missing.size()]);
		fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
	}

	public void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
		request(activity, callback, permissions);
	}

	public static class RequestFragment extends Fragment {
		PermissionCallback callback;
		String[] permissions;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState == null) {
				// On a recreate savedInstanceState is non-null, so the system dialog is not raised
				// twice; callback and permissions are plain fields, and a recreated fragment
				// starts with them null.
				requestPermissions(permissions, 1);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// An empty result array counts as not granted; otherwise every entry must be
			// PERMISSION_GRANTED, so one denial out of three gives false.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
			// The callback is cleared before the fragment is removed, so a repeated result cannot
			// answer twice, and a null one is skipped.
			PermissionCallback answer = callback;
			callback = null;
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (answer != null) {
				answer.onResult(granted);
			}
		}
	}
}
