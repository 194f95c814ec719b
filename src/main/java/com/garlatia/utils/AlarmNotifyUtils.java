package com.garlatia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Player.Source.TAlarmSetInfor;
import com.garlatia.entity.NativeConfig;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The phone's identity for the platform, the app version, alarm push state and the local
 * settings file.
 */
public class AlarmNotifyUtils {

	/** The SIM's subscriber id; without one (or the right to read it) the app's device id. */
	public static String getImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			// reading it needs a privileged permission from Android 10 on
		}
		return TextUtils.isEmpty(imsi) ? DeviceIdHelper.getDeviceId(context) : imsi;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Whether the device's alarms are pushed to this phone's push client. */
	public static boolean isNotifyEnabled(Context context, TAlarmSetInfor info) {
		String clientId = PushManager.getInstance().getClientid(context);
		return info.bIfSetAlarm == 1 && clientId != null && info.pushIds.contains(clientId);
	}

	/** Reads the settings file; a missing or unreadable one gives the defaults. */
	public static NativeConfig loadConfig(String path) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(settingsFile(path)));
			try {
				return (NativeConfig) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return new NativeConfig();
		}
	}

	public static void saveConfig(NativeConfig config, String path) {
		File file = settingsFile(path);
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(config);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** "/sdcard/..." names a file on the shared storage. */
	private static File settingsFile(String path) {
		if (path.startsWith("/sdcard/")) {
			return new File(Environment.getExternalStorageDirectory(), path.substring("/sdcard/".length()));
		}
		return new File(path);
	}
}
