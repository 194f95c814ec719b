// Stand-in for the camera platform SDK (not served): the device client. Device calls take a node id
// (TFileListNode.dwNodeId) and act on the device of the in-memory Platform that the node reaches.
package com.Player.Core;

import com.Player.Source.TCameraParam;
import com.Player.Source.TFileListNode;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.Platform;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.TimeZone;

public class PlayerClient {
	public static final int NPC_D_MPI_MON_DEV_NODE_CONNECT_DIRECT = 0;
	public static final int NPC_D_MPI_MON_DEV_NODE_CONNECT_CLOUD = 1;
	/** CallCustomFunc command of the JSON operations */
	public static final int CUSTOM_JSON = 0x00010203;

	private static Platform p() {
		return Platform.get();
	}

	/** The online device a node id reaches, or null. */
	static Platform.Device online(String nodeId) {
		Platform.Node n = p().node(nodeId);
		Platform.Device d = n == null ? null : p().device(n);
		return d != null && d.online == 1 ? d : null;
	}

	public boolean IsLogin() {
		return ClientCore.getInstance().IsLogin();
	}

	public int Logout() {
		ClientCore.getInstance().logout();
		return 0;
	}

	public void RealseClient() {
		ClientCore.getInstance().logout();
	}

	/** 0 ok, -1 unknown or offline device */
	public int CameraGetCameraParam(String nodeId, TCameraParam param) {
		if (online(nodeId) == null) return -1;
		Platform.Channel c = p().channel(nodeId);
		param.iIfPictureFlip = c.flip;
		param.iIfPictureMirror = c.mirror;
		return 0;
	}

	public int CameraSetCameraParam(String nodeId, TCameraParam param) {
		if (online(nodeId) == null) return -1;
		Platform.Channel c = p().channel(nodeId);
		c.flip = param.iIfPictureFlip;
		c.mirror = param.iIfPictureMirror;
		return 0;
	}

	/** 1 changed, 0 wrong user or old password, -1 unknown or offline device */
	public int CameraSetPassword(String nodeId, String user, String oldPassword, String newPassword) {
		Platform.Device d = online(nodeId);
		if (d == null) return -1;
		synchronized (p()) {
			if (!d.password.equals(oldPassword) || (user != null && !user.isEmpty() && !d.user.equals(user))) return 0;
			d.password = newPassword;
		}
		return 1;
	}

	/**
	 * CUSTOM_JSON operations, request {"Operation":n,"Request_Type":0 get|1 set,"Channel":c,"Value":{..}},
	 * reply {"result":1,"data":{..}} or {"result":0,"error":".."}; null for an unknown or offline device.
	 * 1 device info, 2 time, 3 encoding (DevCodeInfo keys), 4 Wi-Fi, 5 alarm schedule, 33 cloud support.
	 */
	public byte[] CallCustomFunc(String nodeId, int cmd, byte[] in) {
		Platform.Device d = online(nodeId);
		if (d == null) return null;
		JSONObject q, r = new JSONObject();
		try {
			q = JSON.parseObject(new String(in, "UTF-8").trim());
		} catch (Exception e) {
			q = null;
		}
		if (cmd != CUSTOM_JSON || q == null) return error(r, "bad request");
		boolean set = q.getIntValue("Request_Type") == 1;
		JSONObject v = q.getJSONObject("Value");
		if (set && v == null) return error(r, "no Value");
		Platform.Node n = p().node(nodeId);
		Platform.Channel ch = q.containsKey("Channel") ? p().channel(d, q.getIntValue("Channel")) : p().channel(nodeId);
		JSONObject data = new JSONObject();
		synchronized (p()) {
			switch (q.getIntValue("Operation")) {
			case 1:
				if (set) d.name = v.getString("name") != null ? v.getString("name") : d.name;
				data.put("name", d.name);
				data.put("model", d.model);
				data.put("firmware", d.firmware);
				data.put("umid", d.umid);
				data.put("channels", d.channels);
				data.put("ip", d.lan != null ? d.lan.ip : n.address);
				data.put("mac", d.lan != null ? d.lan.mac : "");
				break;
			case 2:
				if (set) {
					String tz = v.getString("timezone") != null ? v.getString("timezone") : d.timezone;
					long t = Platform.parse(v.getString("time"), TimeZone.getTimeZone(tz));
					if (v.containsKey("time") && t == 0) return error(r, "bad time");
					if (t != 0) d.time_offset = t - System.currentTimeMillis();
					d.timezone = tz;
				}
				data.put("time", Platform.format(System.currentTimeMillis() + d.time_offset, TimeZone.getTimeZone(d.timezone)));
				data.put("timezone", d.timezone);
				break;
			case 3:
				if (set) ch.encoding.putAll(v);
				data.putAll(ch.encoding);
				data.put("Channel", ch.no);
				data.put("Chan_Num", d.channels);
				break;
			case 4:
				if (set) {
					Platform.Wifi w = null;
					for (Platform.Wifi x : d.wifi) if (x.ssid.equals(v.getString("ssid"))) w = x;
					if (w == null) return error(r, "no such network");
					if (w.encrypt != 0 && !w.password.equals(v.getString("password"))) return error(r, "wrong password");
					d.wifi_ssid = w.ssid;
				}
				data.put("ssid", d.wifi_ssid);
				JSONArray list = new JSONArray();
				for (Platform.Wifi x : d.wifi) {
					JSONObject o = new JSONObject();
					o.put("ssid", x.ssid);
					o.put("signal", x.signal);
					o.put("encrypt", x.encrypt);
					list.add(o);
				}
				data.put("list", list);
				break;
			case 5:
				if (set) ch.schedule = v;
				data.putAll(ch.schedule);
				data.put("Channel", ch.no);
				break;
			case 33:
				data.put("supported", d.cloud_supported);
				break;
			default:
				return error(r, "unsupported operation");
			}
		}
		r.put("result", 1);
		r.put("data", data);
		return r.toJSONString().getBytes();
	}

	private static byte[] error(JSONObject r, String why) {
		r.put("result", 0);
		r.put("error", why);
		return r.toJSONString().getBytes();
	}

	/** Edits a node's connection; 1 done, -1 unknown node. */
	public int GarlaZa_ModifyDirectCamera(TFileListNode node, String name, int vendorId, String address, int port,
			String user, String password, int channel, int reserved, int streamType) {
		Platform.Node n = node == null ? null : p().node(node.dwNodeId);
		if (n == null) return -1;
		synchronized (p()) {
			n.name = name;
			n.vendor = vendorId;
			n.address = address;
			n.port = port;
			n.user = user;
			n.password = password == null ? "" : password;
			if (n.type == 2) n.channel = channel;
			n.stream = streamType;
		}
		return 1;
	}

	/**
	 * Adds a direct (address) device under parent (null: the top) of the session's tree: a camera, or a
	 * recorder with its channel cameras when channels > 1. Returns the nodes added, -1 without a tree.
	 */
	public int GarlaZa_AddDirectCamera(TFileListNode parent, String name, int vendorId, String address, int port,
			String user, String password, int channels, int reserved, int streamType) {
		List<Platform.Node> tree = ClientCore.getInstance().tree();
		if (tree == null || name == null || name.isEmpty()) return -1;
		return p().add(tree, parent == null ? "0" : parent.dwNodeId, name, NPC_D_MPI_MON_DEV_NODE_CONNECT_DIRECT,
				vendorId, "", address, port, user, password, channels, streamType);
	}

	// ---- LAN (devices found by PlayerSearchCore.SearchLanDevice, by umid) ----
	private static Platform.Device lan(String umid) {
		Platform.Device d = p().device(umid);
		return d != null && d.lan != null && d.online == 1 ? d : null;
	}

	/** 1 done, 0 refused (bad address), -1 not on the LAN */
	public int LanModifyIp(String umid, String ip, String mask, String gateway, boolean dhcp) {
		Platform.Device d = lan(umid);
		if (d == null) return -1;
		if (!dhcp && !(ip != null && ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"))) return 0;
		synchronized (p()) {
			d.lan.dhcp = dhcp ? 1 : 0;
			if (!dhcp) {
				d.lan.ip = ip;
				d.lan.mask = mask;
				d.lan.gateway = gateway;
			}
		}
		return 1;
	}

	public int LanModifyName(String umid, String name) {
		Platform.Device d = lan(umid);
		if (d == null) return -1;
		if (name == null || name.isEmpty()) return 0;
		d.name = name;
		return 1;
	}

	/** 1 changed, 0 wrong old password, -1 not on the LAN */
	public int LanModifyPassword(String umid, String oldPassword, String newPassword) {
		Platform.Device d = lan(umid);
		if (d == null) return -1;
		synchronized (p()) {
			if (!d.password.equals(oldPassword)) return 0;
			d.password = newPassword;
		}
		return 1;
	}
}
