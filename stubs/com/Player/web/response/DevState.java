// Stand-in for the camera platform SDK (not served): one device's online state.
package com.Player.web.response;

public class DevState {
	public String dev_id;
	/** 1 online, 0 offline */
	public int state;
}
