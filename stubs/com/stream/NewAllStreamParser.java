// Stand-in for the camera platform SDK (not served): the stream parser's global flags.
package com.stream;

public class NewAllStreamParser {
	public static boolean isMD5;
	public static String vendorFlag = "", clientFlag = "";

	public static void SetVendorClientFlag(String vendor, String client) {
		vendorFlag = vendor;
		clientFlag = client;
	}
}
