// Stand-in for the camera platform SDK (not served): the stream parser's global flags. No stream is
// parsed here, so the vendor and client flags are not kept.
package com.stream;

public class NewAllStreamParser {
	public static boolean isMD5;

	public static void SetVendorClientFlag(String vendor, String client) {
	}
}
