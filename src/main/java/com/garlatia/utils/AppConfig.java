package com.garlatia.utils;

/**
 * The login settings in effect: set from the saved config by the splash, by the login screen and
 * by the server popup.
 */
public class AppConfig {
	/** The legacy config file; also the preference key its content moves to. */
	public static final String configName = "/data/data/com.dalbetra/ConfigXml.xml";
	public static String serverAddress = "";
	public static int serverPort = 8300;
	public static String customFlag = "";
	public static String userName = "";
	public static String password = "";
	public static String imsi = "";
	public static String versionName = "";
	public static boolean remember = false;
	/** Shows the cloud storage entry of the main menu. */
	public static boolean cloudStorageEnabled = true;
}
