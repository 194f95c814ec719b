// Stand-in for the camera platform SDK (not served): one node of a device tree as the platform lists it.
package com.Player.web.response;

import java.io.Serializable;

public class DevItemInfo implements Serializable {
	public String node_id;
	public String parent_node_id;
	public String node_name;
	/** 0 directory, 1 recorder (DVR), 2 camera */
	public int node_type;
	public int id_type;
	public int vendor_id;
	/** 0 direct, 1 cloud */
	public int conn_mode;
	/** the device's umid (a recorder's channels share it) */
	public String dev_id;
	public int dev_ch_no;
	/** 1 online, 0 offline */
	public int dev_state;
	/** JSON: umid, address, port, user, password, channel, channels, stream, vendor */
	public String conn_params;
}
