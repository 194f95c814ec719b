// Stand-in for the camera platform SDK (not served): searches of a device's recordings and of the LAN,
// answered from the in-memory Platform.
package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TSearchDev;
import com.Player.Source.TVideoFile;
import com.Player.web.websocket.Platform;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayerSearchCore {
	private final List<TVideoFile> found = new ArrayList<TVideoFile>();
	private int next;

	public PlayerSearchCore(Context context) {
	}

	/**
	 * Finds the recordings of a node (id) that overlap start..end whose kind bit (1 << kind) is in types
	 * (0xff all); returns how many, -1 for an unknown or offline device. Read them with GetNextRecFile.
	 */
	public int SearchRecFileEx(String nodeId, Date_Time start, Date_Time end, int types) {
		Release();
		Platform p = Platform.get();
		if (PlayerClient.online(nodeId) == null) return -1;
		long from = millis(start), to = millis(end);
		Platform.Channel ch = p.channel(nodeId);
		Platform.Node n = p.node(nodeId);
		synchronized (p) {
			for (Platform.Rec r : ch.recordings) {
				long s = p.time(r.start), e = p.time(r.end);
				if (e < from || s > to || (types & (1 << r.kind)) == 0) continue;
				TVideoFile f = new TVideoFile();
				f.iChNo = ch.no;
				f.iCreateMode = r.kind;
				f.iAlarmEvent = r.event;
				int[] a = fields(s), b = fields(e);
				f.syear = a[0]; f.smonth = a[1]; f.sday = a[2]; f.shour = a[3]; f.sminute = a[4]; f.ssecond = a[5];
				f.eyear = b[0]; f.emonth = b[1]; f.eday = b[2]; f.ehour = b[3]; f.eminute = b[4]; f.esecond = b[5];
				f.sFileName = r.name != null ? r.name
						: String.format("ch%02d_%04d%02d%02d%02d%02d%02d.h264", ch.no, a[0], a[1], a[2], a[3], a[4], a[5]);
				found.add(f);
			}
		}
		Collections.sort(found, new Comparator<TVideoFile>() {
			@Override
			public int compare(TVideoFile x, TVideoFile y) {
				return Long.compare(start(x), start(y));
			}
		});
		return found.size();
	}

	public TVideoFile GetNextRecFile() {
		return next < found.size() ? found.get(next++) : null;
	}

	public void Release() {
		found.clear();
		next = 0;
	}

	/** The online devices that answer on the LAN. */
	public List<TSearchDev> SearchLanDevice() {
		List<TSearchDev> list = new ArrayList<TSearchDev>();
		Platform p = Platform.get();
		synchronized (p) {
			for (Platform.Device d : p.devices) {
				if (d.lan == null || d.online != 1) continue;
				TSearchDev s = new TSearchDev();
				s.sDevId = d.umid;
				s.sDevName = d.name;
				s.sIpAddr = d.lan.ip;
				s.sNetMask = d.lan.mask;
				s.sGateWay = d.lan.gateway;
				s.iDhcp = d.lan.dhcp;
				list.add(s);
			}
		}
		return list;
	}

	static long start(TVideoFile f) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(f.syear, f.smonth - 1, f.sday, f.shour, f.sminute, f.ssecond);
		return c.getTimeInMillis();
	}

	static long end(TVideoFile f) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(f.eyear, f.emonth - 1, f.eday, f.ehour, f.eminute, f.esecond);
		return c.getTimeInMillis();
	}

	private static long millis(Date_Time t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
		return c.getTimeInMillis();
	}

	private static int[] fields(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
	}
}
