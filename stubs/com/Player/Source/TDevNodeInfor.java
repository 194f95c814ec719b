// Stand-in for the camera platform SDK (not served): the connection parameters of a device node.
package com.Player.Source;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class TDevNodeInfor implements Serializable {
	public String sNodeName = "";
	public int dwVendorId;
	public String pDevId = "";
	public String pAddress = "";
	public int devport;
	public String pDevUser = "";
	public String pDevPwd = "";
	public int iChNo;
	public int streamtype;

	/** Reads the JSON connection parameters of a node (DevItemInfo.conn_params). */
	public static TDevNodeInfor changeToTDevNodeInfor(String connParams, int connMode) {
		TDevNodeInfor info = new TDevNodeInfor();
		JSONObject o = connParams == null || connParams.isEmpty() ? new JSONObject() : JSON.parseObject(connParams);
		info.pDevId = o.getString("umid") == null ? "" : o.getString("umid");
		info.pAddress = o.getString("address") == null ? "" : o.getString("address");
		info.devport = o.getIntValue("port");
		info.pDevUser = o.getString("user") == null ? "" : o.getString("user");
		info.pDevPwd = o.getString("password") == null ? "" : o.getString("password");
		info.iChNo = o.getIntValue("channel");
		info.streamtype = o.getIntValue("stream");
		info.dwVendorId = o.getIntValue("vendor");
		return info;
	}
}
