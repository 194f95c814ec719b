// Stand-in for the camera platform SDK (not served): a device found by a LAN search.
package com.Player.Source;

import java.io.Serializable;

public class TSearchDev implements Serializable {
	public String sDevId = "";
	public String sDevName = "";
	public String sIpAddr = "";
	public String sNetMask = "";
	public String sGateWay = "";
	public int iDhcp;
}
