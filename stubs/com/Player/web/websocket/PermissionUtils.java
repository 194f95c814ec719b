// Stand-in for the camera platform SDK (not served): the storage permission check.
package com.Player.web.websocket;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
	public static final int REQUEST_STORAGE = 0x51;

	/** Whether storage may be written; when not and an activity is given, Android is asked for it. */
	public static boolean checkStoragePermission(Context context) {
		boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
		if (!granted && context instanceof Activity)
			ActivityCompat.requestPermissions((Activity) context,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
					REQUEST_STORAGE);
		return granted;
	}
}
