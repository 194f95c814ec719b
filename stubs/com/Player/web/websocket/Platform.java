// Stand-in for the camera platform SDK (not served): the one in-memory platform (accounts, device
// trees, devices) behind ClientCore, PlayerClient, PlayerCore and PlayerSearchCore, seeded from the
// JSON world named by the system property platform.world (unset: an empty world), loaded anew for
// each new Application. Its format:
// { "servers": [hosts that answer], "file_host": {"dir" (beside the world file),"port"} (the FileHost started),
//   "accounts": [{"name","password","email","push_id","nodes":[NODE]}],
//   "local": [NODE] (the no-login tree), "devices": [DEVICE] }
// NODE   {"id","parent","name","type":0 dir|1 DVR|2 camera,"umid","channel","channels",
//         "conn_mode":0 direct|1 cloud,"address","port","user","password","stream","vendor"}
// DEVICE {"umid","name","model","firmware","user","password","online","channels","cloud_supported",
//         "timezone","time_offset" (ms),"wifi_ssid","wifi":[{"ssid","password","signal","encrypt"}],
//         "lan":{"ip","mask","gateway","mac","dhcp"} (answers a LAN search),"push_ids":[...],
//         "services":[{"type":1 share|2 storage,"name","expire"}],
//         "alarms":[{"alarm_event","alarm_time","alarm_info","pic_url"}],
//         "ch":[{"no","flip","mirror","motion_level","motion_enable","pan","tilt","encoding":{...},
//                "schedule":{...},"recordings":[{"start","end","kind","event","name"}],
//                "cloud_files":[{"id","name","start","end","url","cover","type","code"}]}]}
// Times: "D HH:mm:ss", "D-1 HH:mm:ss", "D+20 HH:mm:ss" count days from the day the world was loaded;
// "yyyy-MM-dd HH:mm:ss" is absolute.
package com.Player.web.websocket;

import com.Player.web.response.AlarmInfo;
import com.Player.web.response.DevItemInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Platform {
	/** platform hosts that answer (empty: any) */
	public List<String> servers = new ArrayList<String>();
	public List<Account> accounts = new ArrayList<Account>();
	/** the folder and port of the cloud's file host; none when unset */
	public Host file_host;
	/** the no-login tree */
	public List<Node> local = new ArrayList<Node>();
	public List<Device> devices = new ArrayList<Device>();
	/** mails the platform sent (password resets) */
	public List<String> outbox = new ArrayList<String>();
	/** midnight of the day the world was loaded; "D+n HH:mm:ss" times count from it */
	private long today;

	public static class Host {
		public String dir;
		public int port;
	}

	public static class Account {
		public String name, password, email = "";
		public String push_id = "";
		public List<Node> nodes = new ArrayList<Node>();
	}

	public static class Node {
		public String id, parent = "0", name = "";
		/** 0 directory, 1 recorder, 2 camera */
		public int type = 2;
		public int conn_mode = 1, vendor, port, channel, channels = 1, stream = 1;
		public String umid = "", address = "", user = "admin", password = "";
	}

	public static class Device {
		public String umid, name = "", model = "IPC", firmware = "1.0.0", user = "admin", password = "";
		public int online = 1, channels = 1, cloud_supported;
		/** device clock minus the real clock, ms */
		public long time_offset;
		public String timezone = "GMT+08:00";
		public String wifi_ssid = "";
		public List<Wifi> wifi = new ArrayList<Wifi>();
		/** present when the device answers a LAN search */
		public Lan lan;
		public List<String> push_ids = new ArrayList<String>();
		public List<Service> services = new ArrayList<Service>();
		public List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
		public List<Channel> ch = new ArrayList<Channel>();
	}

	public static class Channel {
		public int no, flip, mirror, motion_level = 2, motion_enable, pan, tilt;
		public JSONObject encoding = new JSONObject();
		public JSONObject schedule = new JSONObject();
		public List<Rec> recordings = new ArrayList<Rec>();
		public List<CloudFile> cloud_files = new ArrayList<CloudFile>();
	}

	public static class Rec {
		public String name, start, end;
		public int kind, event;
	}

	public static class CloudFile {
		public String id, name, start, end, url, cover;
		public int type = 1, code = 6;
	}

	public static class Service {
		public int type;
		public String name, expire;
	}

	public static class Wifi {
		public String ssid, password = "";
		public int signal, encrypt;
	}

	public static class Lan {
		public String ip, mask, gateway, mac;
		public int dhcp;
	}

	private static Platform current = new Platform();
	private static Object loadedFor;

	public static synchronized Platform get() {
		return current;
	}

	/** Loads the world again for each new application object; returns true when it did. */
	static synchronized boolean load(Object app) {
		if (app == loadedFor) return false;
		loadedFor = app;
		current = read(System.getProperty("platform.world"));
		return true;
	}

	static Platform read(String path) {
		Platform p = new Platform();
		if (path != null && !path.isEmpty()) {
			try {
				p = JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8), Platform.class);
				if (p.file_host != null)
					FileHost.serve(new File(new File(path).getAbsoluteFile().getParentFile(), p.file_host.dir), p.file_host.port);
			} catch (Exception e) {
				throw new RuntimeException("platform.world " + path + ": " + e, e);
			}
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		p.today = c.getTimeInMillis();
		return p;
	}

	// ---- times ----
	private static final Pattern REL = Pattern.compile("D([+-]\\d+)? (\\d+):(\\d+):(\\d+)");

	/** "D+n HH:mm:ss" (days from the load day), "yyyy-MM-dd HH:mm:ss" or "yyyy-M-d H:mm" local. */
	public long time(String s) {
		if (s == null) return 0;
		Matcher m = REL.matcher(s.trim());
		if (m.matches()) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(today);
			c.add(Calendar.DAY_OF_MONTH, m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
			c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
			c.set(Calendar.SECOND, Integer.parseInt(m.group(4)));
			return c.getTimeInMillis();
		}
		return parse(s, TimeZone.getDefault());
	}

	/** Reads y-M-d H:m[:s] in the given zone (any separators); 0 when unreadable. */
	public static long parse(String s, TimeZone tz) {
		if (s == null) return 0;
		String[] f = s.trim().split("\\D+");
		if (f.length < 5) return 0;
		Calendar c = Calendar.getInstance(tz);
		c.clear();
		c.set(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]), Integer.parseInt(f[3]),
				Integer.parseInt(f[4]), f.length > 5 ? Integer.parseInt(f[5]) : 0);
		return c.getTimeInMillis();
	}

	public static String format(long t, TimeZone tz) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(tz);
		return f.format(t);
	}

	public String local(String s) {
		return format(time(s), TimeZone.getDefault());
	}

	// ---- lookups ----
	public synchronized Account account(String name) {
		for (Account a : accounts) if (a.name.equals(name)) return a;
		return null;
	}

	public synchronized Node node(String id) {
		for (List<Node> tree : trees())
			for (Node n : tree) if (n.id.equals(id)) return n;
		return null;
	}

	public synchronized List<Node> treeOf(Node node) {
		for (List<Node> tree : trees()) if (tree.contains(node)) return tree;
		return null;
	}

	private List<List<Node>> trees() {
		List<List<Node>> all = new ArrayList<List<Node>>();
		all.add(local);
		for (Account a : accounts) all.add(a.nodes);
		return all;
	}

	public synchronized Device device(String umid) {
		for (Device d : devices) if (d.umid.equals(umid)) return d;
		return null;
	}

	/** The device a node reaches: by umid, else by address:port (a direct device is made on first use). */
	public synchronized Device device(Node n) {
		if (n.type == 0) return null;
		Device d = device(n.umid.isEmpty() ? n.address + ":" + n.port : n.umid);
		if (d == null && !n.umid.isEmpty()) return null;
		if (d == null) {
			d = new Device();
			d.umid = n.address + ":" + n.port;
			d.name = n.name;
			d.user = n.user;
			d.password = n.password;
			d.channels = n.channels;
			devices.add(d);
		}
		return d;
	}

	public synchronized Channel channel(Device d, int no) {
		for (Channel c : d.ch) if (c.no == no) return c;
		Channel c = new Channel();
		c.no = no;
		d.ch.add(c);
		return c;
	}

	/** The channel a node id plays: a camera's own channel, channel 0 of a recorder. */
	public synchronized Channel channel(String nodeId) {
		Node n = node(nodeId);
		Device d = n == null ? null : device(n);
		return d == null ? null : channel(d, n.type == 1 ? 0 : n.channel);
	}

	public synchronized String newNodeId() {
		int max = 0;
		for (List<Node> tree : trees())
			for (Node n : tree)
				try {
					max = Math.max(max, Integer.parseInt(n.id));
				} catch (NumberFormatException ignored) {
				}
		return String.valueOf(max + 1);
	}

	/** Removes a node and everything under it. */
	public synchronized boolean remove(Node n) {
		List<Node> tree = treeOf(n);
		if (tree == null) return false;
		tree.remove(n);
		for (Node c : new ArrayList<Node>(tree)) if (n.id.equals(c.parent)) remove(c);
		return true;
	}

	public synchronized DevItemInfo item(Node n) {
		DevItemInfo i = new DevItemInfo();
		i.node_id = n.id;
		i.parent_node_id = n.parent;
		i.node_name = n.name;
		i.node_type = n.type;
		i.vendor_id = n.vendor;
		i.conn_mode = n.conn_mode;
		i.dev_id = n.umid;
		i.dev_ch_no = n.channel;
		Device d = device(n);
		i.dev_state = d != null && d.online == 1 ? 1 : 0;
		JSONObject p = new JSONObject();
		p.put("umid", n.umid);
		p.put("address", n.address);
		p.put("port", n.port);
		p.put("user", n.user);
		p.put("password", n.password);
		p.put("channel", n.channel);
		p.put("channels", n.channels);
		p.put("stream", n.stream);
		p.put("vendor", n.vendor);
		i.conn_params = p.toJSONString();
		return i;
	}

	/** Adds a camera, or a recorder with its channel cameras when channels > 1; returns the nodes added. */
	public synchronized int add(List<Node> tree, String parent, String name, int connMode, int vendor, String umid,
			String address, int port, String user, String pwd, int channels, int stream) {
		Node n = new Node();
		n.id = newNodeId();
		n.parent = parent == null || parent.isEmpty() ? "0" : parent;
		n.name = name;
		n.type = channels > 1 ? 1 : 2;
		n.conn_mode = connMode;
		n.vendor = vendor;
		n.umid = umid == null ? "" : umid;
		n.address = address == null ? "" : address;
		n.port = port;
		n.user = user;
		n.password = pwd == null ? "" : pwd;
		n.channels = Math.max(1, channels);
		n.stream = stream;
		tree.add(n);
		int count = 1;
		for (int i = 0; channels > 1 && i < channels; i++) {
			Node c = JSON.parseObject(JSON.toJSONString(n), Node.class);
			c.id = newNodeId();
			c.parent = n.id;
			c.name = name + "-CH" + (i + 1);
			c.type = 2;
			c.channel = i;
			c.channels = 1;
			tree.add(c);
			count++;
		}
		device(n);
		return count;
	}
}
