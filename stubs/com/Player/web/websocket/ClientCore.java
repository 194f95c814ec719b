// Stand-in for the camera platform SDK (not served): the platform client. Every call is answered
// from the in-memory Platform on the caller's Handler (Message.what = the code, obj = the reply).
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.response.AlarmInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.DeviceCloudStorageInfo;
import com.Player.web.response.DeviceExpire;
import com.Player.web.response.DeviceHtmlExpire;
import com.Player.web.response.ResponseAlarmList;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDeviceHtmlMsg;
import com.Player.web.response.ResponseFileListBody;
import com.Player.web.response.ResponseGetDeviceCloudStorageMsg;
import com.Player.web.response.ResponseGetDevicePayMsg;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

public class ClientCore {
	public static boolean isKeDaDev;
	public static boolean isAppointServer;
	/** the message what of a call made with no server set up */
	public static final int NO_SERVER = -101;

	private static final ClientCore instance = new ClientCore();
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private Context context;
	private String host = "", bestHost = "";
	private int port, bestPort;
	private boolean localList;
	/** the logged-in account name; "" for a local session; null when no session */
	private String session;

	public static ClientCore getInstance() {
		return instance;
	}

	public static class UserInfo {
		private final String name;

		UserInfo(String name) {
			this.name = name;
		}

		public String getFullName() {
			return name;
		}
	}

	/** A new application object starts a fresh world (and a fresh client); the same one keeps it. */
	public synchronized void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (Platform.load(context)) {
			host = bestHost = "";
			port = bestPort = 0;
			localList = false;
			session = null;
		}
	}

	public Context context() {
		return context;
	}

	private Platform p() {
		return Platform.get();
	}

	public synchronized void setupHost(Context ctx, String server, int port, String imsi, int language, String vendor,
			String version, String a, String b) {
		if (context == null) init(ctx);
		setupHost(server, port, imsi, language, vendor, version, a, b);
	}

	public synchronized void setupHost(String server, int port, String imsi, int language, String customFlag,
			String version, String a, String b) {
		host = server == null ? "" : server;
		this.port = port;
	}

	public void getCurrentBestServer(Context ctx, Handler handler) {
		getCurrentBestServer(handler);
	}

	/** 200 with the server set up (when the world lists servers, one of them); else h.e 0, what NO_SERVER. */
	public synchronized void getCurrentBestServer(Handler handler) {
		boolean ok = !host.isEmpty() && (p().servers.isEmpty() || p().servers.contains(host));
		ResponseServer r = head(new ResponseServer(), ok ? 200 : 0);
		if (ok) {
			if (bestHost.isEmpty() || isAppointServer) {
				bestHost = host;
				bestPort = port;
			}
		}
		answer(handler, r, ok ? 200 : NO_SERVER);
	}

	/** {host, port} of the server in use, null before one is known */
	public synchronized String[] getCurrentServer() {
		String h = bestHost.isEmpty() ? host : bestHost;
		return h.isEmpty() ? null : new String[] { h, String.valueOf(bestHost.isEmpty() ? port : bestPort) };
	}

	public synchronized void setCurrentBestServer(String server, int port) {
		bestHost = server == null ? "" : server;
		bestPort = port;
	}

	public synchronized void RelaseClient() {
		session = null;
	}

	public synchronized boolean IsLogin() {
		return session != null;
	}

	public synchronized void logout() {
		session = null;
	}

	public UserInfo getUserInfo() {
		String s = session;
		return new UserInfo(s == null ? "" : s);
	}

	// ---- account ----
	public synchronized void loginServerAtUserId(String a, String name, String password, Handler handler) {
		if (noServer(handler, new ResponseCommon())) return;
		Platform.Account acc = p().account(name);
		boolean ok = acc != null && acc.password.equals(password);
		if (ok) session = acc.name;
		answer(handler, head(new ResponseCommon(), ok ? 200 : 406));
	}

	public synchronized void registeredUser(String name, String password, String email, String securityPassword,
			String phone, String address, Handler handler) {
		if (noServer(handler, new ResponseCommon())) return;
		int code;
		if (name == null || name.isEmpty() || password == null || password.isEmpty()) code = 400;
		else if (p().account(name) != null) code = 409;
		else {
			Platform.Account acc = new Platform.Account();
			acc.name = name;
			acc.password = password;
			acc.email = email == null ? "" : email;
			synchronized (p()) {
				p().accounts.add(acc);
			}
			code = 200;
		}
		answer(handler, head(new ResponseCommon(), code));
	}

	/** Mails a reset link to the account's e-mail (Platform.outbox); 406 for an unknown name. */
	public synchronized void resetUserPassword(String name, String phoneId, Handler handler) {
		if (noServer(handler, new ResponseCommon())) return;
		Platform.Account acc = p().account(name);
		if (acc != null) {
			synchronized (p()) {
				p().outbox.add(acc.email + ": reset password of " + acc.name + " http://127.0.0.1:18765/reset?user=" + acc.name
						+ "&sign=" + sign(acc.name + acc.password + phoneId));
			}
		}
		answer(handler, head(new ResponseCommon(), acc != null ? 200 : 406));
	}

	/** 200 when the old password matches the logged-in account's; 406 when not; 401 with no account. */
	public synchronized void modifyUserPassword(String oldPassword, String newPassword, Handler handler) {
		Platform.Account acc = account();
		int code = acc == null ? 401 : !acc.password.equals(oldPassword) ? 406
				: newPassword == null || newPassword.isEmpty() ? 400 : 200;
		if (code == 200) acc.password = newPassword;
		answer(handler, head(new ResponseCommon(), code));
	}

	private Platform.Account account() {
		return session == null || session.isEmpty() ? null : p().account(session);
	}

	// ---- device tree ----
	public synchronized void setLocalList(boolean local) {
		localList = local;
	}

	public synchronized boolean isLocalList() {
		return localList;
	}

	public void getNodeList(String a, int b, int c, Handler handler) {
		getNodeList(isLocalList(), a, b, c, handler);
	}

	/** The local tree (local), else the logged-in account's tree (401 without a login). */
	public synchronized void getNodeList(boolean local, String a, int b, int c, Handler handler) {
		ResponseDevList r = new ResponseDevList();
		if (noServer(handler, r)) return;
		List<Platform.Node> tree = local ? p().local : account() == null ? null : account().nodes;
		head(r, tree == null ? 401 : 200);
		if (tree != null) {
			if (local && session == null) session = "";
			r.b = new ResponseDevList.Body();
			r.b.nodes = new ArrayList<DevItemInfo>();
			synchronized (p()) {
				for (Platform.Node n : tree) r.b.nodes.add(p().item(n));
			}
		}
		answer(handler, r);
	}

	/** The tree the session shows (the local one in local-list mode). */
	public synchronized List<Platform.Node> tree() {
		return localList ? p().local : account() == null ? null : account().nodes;
	}

	/** Opens the connections of the listed devices ahead of play; here a play connects by itself. */
	public void preConnectDev(List<DevItemInfo> nodes, int max) {
	}

	public synchronized void getDevState(List<String> umids, Handler handler) {
		ResponseDevState r = head(new ResponseDevState(), 200);
		r.b = new ResponseDevState.Body();
		r.b.devs = new ArrayList<DevState>();
		for (String u : umids) {
			Platform.Device d = p().device(u);
			if (d == null) continue;
			DevState s = new DevState();
			s.dev_id = u;
			s.state = d.online;
			r.b.devs.add(s);
		}
		answer(handler, r);
	}

	public synchronized void modifyNodeInfo(String nodeId, String name, int nodeType, int idType, int vendorId,
			String umid, String address, int port, String user, String password, int channels, int streamType,
			String extra, int connMode, Handler handler) {
		Platform.Node n = mine(nodeId);
		if (n != null) {
			synchronized (p()) {
				n.name = name;
				n.vendor = vendorId;
				n.umid = umid == null ? "" : umid;
				n.address = address == null ? "" : address;
				n.port = port;
				n.user = user;
				n.password = password == null ? "" : password;
				if (channels > 0) n.channels = channels;
				n.stream = streamType;
				n.conn_mode = connMode;
			}
		}
		answer(handler, head(new ResponseCommon(), n == null ? 404 : 200));
	}

	public synchronized void deleteNodeInfo(String nodeId, int nodeType, int idType, Handler handler) {
		Platform.Node n = mine(nodeId);
		answer(handler, head(new ResponseCommon(), n != null && p().remove(n) ? 200 : 404));
	}

	/** A node of the session's tree. */
	private Platform.Node mine(String nodeId) {
		Platform.Node n = p().node(nodeId);
		List<Platform.Node> tree = tree();
		return n != null && tree != null && tree.contains(n) ? n : null;
	}

	/** Whether the umid is a device of the session's tree. */
	private boolean mineUmid(String umid) {
		List<Platform.Node> tree = tree();
		if (tree == null || umid == null) return false;
		for (Platform.Node n : tree) if (umid.equals(n.umid)) return true;
		return false;
	}

	// ---- alarms and push ----
	/** The push settings of a device (umid): which push clients get its alarms. */
	public synchronized void queryAlarmSettings(String umid, Handler handler) {
		Platform.Device d = mineUmid(umid) ? p().device(umid) : null;
		ResponseQueryAlarmSettings r = head(new ResponseQueryAlarmSettings(), d == null ? 404 : 200);
		if (d != null) {
			ResponseQueryAlarmSettings.DevAlarm a = new ResponseQueryAlarmSettings.DevAlarm();
			a.push_ids = new ArrayList<String>(d.push_ids);
			a.alarm_state = a.push_ids.isEmpty() ? 0 : 1;
			r.b = new ResponseQueryAlarmSettings.Body();
			r.b.devs = new ResponseQueryAlarmSettings.DevAlarm[] { a };
		}
		answer(handler, r);
	}

	/** Sends (enable) or stops the alarms of a device (umid) to a push client id. */
	public synchronized void setAlarmPush(String umid, String pushId, boolean enable, Handler handler) {
		Platform.Device d = mineUmid(umid) ? p().device(umid) : null;
		if (d != null && pushId != null && !pushId.isEmpty()) {
			d.push_ids.remove(pushId);
			if (enable) d.push_ids.add(pushId);
		}
		answer(handler, head(new ResponseCommon(), d == null ? 404 : pushId == null || pushId.isEmpty() ? 400 : 200));
	}

	/** Registers the phone's push client id for the logged-in account. */
	public synchronized void setUserPush(int a, int language, String pushId, int b, int c, int wechat, Handler handler) {
		Platform.Account acc = account();
		if (acc != null) acc.push_id = pushId == null ? "" : pushId;
		answer(handler, head(new ResponseCommon(), acc == null ? 401 : 200));
	}

	/** Alarm messages of the session's devices (umid "" = all), newest first; page from 0, pageSize 0 = all. */
	public synchronized void getAlarmList(String umid, int page, int pageSize, Handler handler) {
		List<Platform.Node> tree = tree();
		ResponseAlarmList r = head(new ResponseAlarmList(), tree == null ? 401 : 200);
		if (tree != null) {
			final List<AlarmInfo> all = new ArrayList<AlarmInfo>();
			List<String> seen = new ArrayList<String>();
			for (Platform.Node n : tree) {
				Platform.Device d = p().device(n);
				if (d == null || seen.contains(d.umid) || (umid != null && !umid.isEmpty() && !umid.equals(d.umid)))
					continue;
				seen.add(d.umid);
				for (AlarmInfo a : d.alarms) {
					AlarmInfo c = JSON.parseObject(JSON.toJSONString(a), AlarmInfo.class);
					c.dev_name = d.name;
					c.alarm_time = p().local(a.alarm_time);
					all.add(c);
				}
			}
			Collections.sort(all, new Comparator<AlarmInfo>() {
				@Override
				public int compare(AlarmInfo x, AlarmInfo y) {
					return y.alarm_time.compareTo(x.alarm_time);
				}
			});
			r.b = new ResponseAlarmList.Body();
			int from = pageSize > 0 ? Math.min(all.size(), page * pageSize) : 0;
			r.b.alarms = new ArrayList<AlarmInfo>(all.subList(from, pageSize > 0 ? Math.min(all.size(), from + pageSize) : all.size()));
		}
		answer(handler, r);
	}

	// ---- cloud ----
	/** The cloud services (with expiry) of the listed devices (umids). */
	public synchronized void getDeviceServiceList(Handler handler, List<String> umids) {
		ResponseGetDevicePayMsg r = head(new ResponseGetDevicePayMsg(), 200);
		r.b = new ResponseGetDevicePayMsg.Body();
		r.b.payments = new ArrayList<ResponseGetDevicePayMsg.Payment>();
		for (String u : umids) {
			Platform.Device d = mineUmid(u) ? p().device(u) : null;
			if (d == null) continue;
			ResponseGetDevicePayMsg.Payment pay = new ResponseGetDevicePayMsg.Payment();
			pay.item_id = u;
			pay.expire = new ArrayList<DeviceExpire>();
			for (Platform.Service s : d.services) {
				DeviceExpire e = new DeviceExpire();
				e.type = s.type;
				e.type_name = s.name;
				e.expire_time = p().local(s.expire);
				pay.expire.add(e);
			}
			r.b.payments.add(pay);
		}
		answer(handler, r);
	}

	/**
	 * A share link of a device channel living the given minutes: 404 unknown device, 406 wrong device
	 * user/password, 403 no live share service (type 1).
	 */
	public synchronized void getDeviceHtmlMsg(Handler handler, String a, String umid, String user, String password,
			int channel, int minutes, int streamType) {
		Platform.Device d = mineUmid(umid) ? p().device(umid) : null;
		int code = d == null ? 404 : !d.user.equals(user) || !d.password.equals(password) ? 406 : serves(d, 1) ? 200 : 403;
		long now = System.currentTimeMillis();
		ResponseDeviceHtmlMsg r = head(new ResponseDeviceHtmlMsg(), code);
		if (code == 200) {
			long until = now + minutes * 60000L;
			DeviceHtmlExpire e = new DeviceHtmlExpire();
			e.url = "http://127.0.0.1:18765/share/" + umid + "?ch=" + channel + "&stream=" + streamType + "&expire="
					+ until / 1000 + "&sign=" + sign(umid + channel + streamType + until / 1000 + d.password);
			r.b = new ResponseDeviceHtmlMsg.Body();
			r.b.expire = new ArrayList<DeviceHtmlExpire>();
			r.b.expire.add(e);
		}
		answer(handler, r);
	}

	/** Whether the device has an unexpired service of the type (1 live share, 2 cloud storage). */
	private boolean serves(Platform.Device d, int type) {
		for (Platform.Service s : d.services) if (s.type == type && p().time(s.expire) > System.currentTimeMillis()) return true;
		return false;
	}

	/**
	 * Cloud files of the cameras' channels between two local times ("yyyy-M-d H:mm[:ss]"): 403 when
	 * a camera of the session has no cloud storage service (type 2).
	 */
	public synchronized void getDeviceCloudStorage(Handler handler, List<RequestGetDeviceCloudStorageBody.camera> cameras,
			int a, int b, int c, int d, String startTime, String endTime) {
		long from = Platform.parse(startTime, TimeZone.getDefault()), to = Platform.parse(endTime, TimeZone.getDefault());
		int code = from == 0 || to == 0 ? 400 : 200;
		for (RequestGetDeviceCloudStorageBody.camera cam : cameras) {
			Platform.Device dev = mineUmid(cam.dev_umid) ? p().device(cam.dev_umid) : null;
			if (dev != null && !serves(dev, 2)) code = 403;
		}
		ResponseGetDeviceCloudStorageMsg r = head(new ResponseGetDeviceCloudStorageMsg(), code);
		if (code == 200) {
			r.b = new ResponseGetDeviceCloudStorageMsg.Body();
			r.b.ret = new ArrayList<DeviceCloudStorageInfo>();
			for (RequestGetDeviceCloudStorageBody.camera cam : cameras) {
				Platform.Device dev = mineUmid(cam.dev_umid) ? p().device(cam.dev_umid) : null;
				if (dev == null) continue;
				for (Platform.CloudFile f : p().channel(dev, cam.channel).cloud_files) {
					if (p().time(f.end) < from || p().time(f.start) > to) continue;
					DeviceCloudStorageInfo i = new DeviceCloudStorageInfo();
					i.dev_umid = cam.dev_umid;
					i.file_name = f.name;
					i.file_url = f.url;
					i.start_time = p().local(f.start);
					i.end_time = p().local(f.end);
					r.b.ret.add(i);
				}
			}
		}
		answer(handler, r);
	}

	/**
	 * The cloud JSON API: "/oss/file/getall" (umid_id, channel, start_time, end_time in GMT, file_type)
	 * answers the files newest first; "/oss/file/get" (file_id) one file with its URL and cover. Both
	 * answer 403 for a device without cloud storage service (type 2).
	 */
	public synchronized void sendCloudJsonStr(String path, String json, Handler handler) {
		ResponseNewBaseDictionary r = new ResponseNewBaseDictionary();
		r.data = new JSONObject();
		JSONObject q;
		try {
			q = JSON.parseObject(json);
		} catch (Exception e) {
			q = null;
		}
		if (q == null) r.code = 400;
		else if (session == null || session.isEmpty() || !session.equals(q.getString("user_id"))) r.code = 401;
		else if ("/oss/file/getall".equals(path)) {
			Platform.Device d = mineUmid(q.getString("umid_id")) ? p().device(q.getString("umid_id")) : null;
			long from = Platform.parse(q.getString("start_time"), GMT), to = Platform.parse(q.getString("end_time"), GMT);
			r.code = d == null ? 404 : !serves(d, 2) ? 403 : from == 0 || to == 0 ? 400 : 200;
			JSONArray list = new JSONArray();
			if (r.code == 200) {
				List<Platform.CloudFile> files = new ArrayList<Platform.CloudFile>(p().channel(d, q.getIntValue("channel")).cloud_files);
				Collections.sort(files, new Comparator<Platform.CloudFile>() {
					@Override
					public int compare(Platform.CloudFile x, Platform.CloudFile y) {
						return Long.compare(p().time(y.start), p().time(x.start));
					}
				});
				for (Platform.CloudFile f : files) {
					if (p().time(f.end) < from || p().time(f.start) > to) continue;
					if (q.containsKey("file_type") && q.getIntValue("file_type") != f.type) continue;
					ResponseFileListBody.FileListBean bean = new ResponseFileListBody.FileListBean();
					bean.file_id = f.id;
					bean.file_info = info(f);
					if (q.getIntValue("check_sub_file") == 1) {
						bean.sub_file = new ResponseFileListBody.SubFile();
						bean.sub_file.url_1 = f.cover;
					}
					list.add(JSON.toJSON(bean));
				}
				r.data = list;
			}
		} else if ("/oss/file/get".equals(path)) {
			r.code = 404;
			for (Platform.Node n : tree()) {
				Platform.Device d = p().device(n);
				if (d == null) continue;
				for (Platform.Channel ch : d.ch)
					for (Platform.CloudFile f : ch.cloud_files) {
						if (r.code == 200 || !f.id.equals(q.getString("file_id"))) continue;
						JSONObject o = new JSONObject();
						o.put("url", f.url);
						o.put("file_info", JSON.toJSON(info(f)));
						JSONObject sub = new JSONObject();
						sub.put("url_1", f.cover);
						o.put("sub_file", sub);
						r.code = serves(d, 2) ? 200 : 403;
						if (r.code == 200) r.data = o;
					}
			}
		} else r.code = 404;
		answer(handler, r.code, r);
	}

	private ResponseFileListBody.FileInfo info(Platform.CloudFile f) {
		ResponseFileListBody.FileInfo i = new ResponseFileListBody.FileInfo();
		i.start_time = Platform.format(p().time(f.start), GMT);
		i.file_type = f.type;
		i.file_code = f.code;
		return i;
	}

	// ---- replies ----
	private static <T extends ResponseCommon> T head(T r, int code) {
		r.h = new ResponseCommon.Header();
		r.h.e = code;
		return r;
	}

	/** When the world lists servers and the one in use is not among them, answers h.e 0 with what NO_SERVER. */
	private boolean noServer(Handler handler, ResponseCommon r) {
		String h = bestHost.isEmpty() ? host : bestHost;
		if (h.isEmpty() || p().servers.isEmpty() || p().servers.contains(h)) return false;
		answer(handler, NO_SERVER, head(r, 0));
		return true;
	}

	private static void answer(Handler handler, ResponseCommon r) {
		answer(handler, r.h.e, r);
	}

	private static void answer(Handler handler, ResponseCommon r, int what) {
		answer(handler, what, r);
	}

	private static void answer(Handler handler, int what, Object obj) {
		if (handler != null) handler.sendMessage(Message.obtain(handler, what, obj));
	}

	static String sign(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
			return b.substring(0, 16);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
