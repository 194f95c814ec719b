// Stand-in for the camera platform SDK (not served): the cameras of a cloud storage query.
package com.Player.web.request;

public class RequestGetDeviceCloudStorageBody {

	public static class camera {
		public String dev_umid;
		public int channel;

		public void setDev_umid(String dev_umid) { this.dev_umid = dev_umid; }

		public void setChannel(int channel) { this.channel = channel; }
	}
}
