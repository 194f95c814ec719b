// Stand-in for the camera platform SDK (not served): one cloud file (older cloud storage call).
package com.Player.web.response;

import java.io.Serializable;

public class DeviceCloudStorageInfo implements Serializable {
	public String dev_umid;
	public String file_name;
	public String file_url;
	public String start_time;
	public String end_time;
	/** set by the app */
	public boolean haveDownLoad;
}
