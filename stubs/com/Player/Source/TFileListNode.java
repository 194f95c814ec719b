// Stand-in for the camera platform SDK (not served): one node of a device tree.
package com.Player.Source;

import java.io.Serializable;

public class TFileListNode implements Serializable {
	public String dwNodeId;
	public String dwParentNodeId;
	public String sNodeName;
	/** 0 directory, 1 recorder (DVR), 2 camera */
	public int iNodeType;
	public int id_type;
	public int usVendorId;
	/** 0 direct (address), 1 cloud (umid) */
	public int iConnMode;
	public String sDevId;
	/** 1 online, 0 offline */
	public int ucDevState;
}
