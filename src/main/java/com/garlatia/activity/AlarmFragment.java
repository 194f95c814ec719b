/*
 * Lists the account's alarm messages from the platform, grouped by day. onCreateView requests the
 * list through ClientCore, with alarmHandler as the receiver. The handler rebuilds alarms and sets
 * each bean's first and last flags by comparing its date with the previous bean's. The adapter
 * shows the date header only on first rows. The menu button is shown only when a SlidingMenu was
 * set before the view is created.
 */
package com.garlatia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.response.AlarmInfo;
import com.Player.web.response.ResponseAlarmList;
import com.Player.web.websocket.ClientCore;
import com.garlatia.entity.AlarmBean;
import com.slidingmenu.lib.SlidingMenu;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm messages page: the alarms of the account's devices from the platform, newest first,
 * each day's first alarm under a date header.
 */
public class AlarmFragment extends Fragment {
	private SlidingMenu slidingMenu;
	private final List<AlarmBean> alarms = new ArrayList<AlarmBean>();
	private final AlarmAdapter adapter = new AlarmAdapter();

	/**
	 * Must be called before onCreateView for the menu button to be shown.
	 */
	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_file_list, container, false);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.menu_alarms);
		View menuButton = view.findViewById(R.id.menu_btn);
		// The listener is set even when the button is hidden; a GONE view gets no taps, so toggle
		// is never reached without a menu.
		menuButton.setVisibility(slidingMenu == null ? View.GONE : View.VISIBLE);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setEmptyView(view.findViewById(R.id.emputy_view));
		listView.setAdapter(adapter);
		// The arguments "", 0 and 0 are passed as they stand; the reply arrives later on
		// alarmHandler.
		ClientCore.getInstance().getAlarmList("", 0, 0, alarmHandler);
		return view;
	}

	@SuppressLint("HandlerLeak")
	private final Handler alarmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResponseAlarmList result = (ResponseAlarmList) msg.obj;
			// A missing part of the reply, or a header code other than 200, leaves the current
			// list untouched.
			if (result == null || result.h == null || result.h.e != 200 || result.b == null)
				return;
			alarms.clear();
			for (AlarmInfo info : result.b.alarms) {
				AlarmBean bean = new AlarmBean();
				bean.setAlarmInfo(info);
				bean.setItemType(info.alarm_event);
				bean.setUrl(info.pic_url);
				// The first ten characters are taken as the day, and getView shows the rest from
				// index 11 as the time; a string shaped "YYYY-MM-DD hh:mm:ss" splits into
				// "YYYY-MM-DD" and "hh:mm:ss".
				bean.setDate(info.alarm_time.substring(0, 10));
				// Each bean is compared only with the previous one, so grouping relies on the
				// reply keeping each day's alarms together. When a new day starts, the previous
				// bean becomes its day's last. For example, dates A, A, B give first flags true,
				// false, true and last flags false, true, true.
				AlarmBean previous = alarms.isEmpty() ? null : alarms.get(alarms.size() - 1);
				bean.setFirst(previous == null || !previous.getDate().equals(bean.getDate()));
				if (previous != null)
					previous.setLast(bean.isFirst());
				alarms.add(bean);
			}
			if (!alarms.isEmpty())
				alarms.get(alarms.size() - 1).setLast(true);
			adapter.notifyDataSetChanged();
		}
	};

	class AlarmAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public AlarmBean getItem(int position) {
			return alarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false);
			AlarmBean bean = alarms.get(position);
			AlarmInfo info = bean.getAlarmInfo();
			TextView date = (TextView) convertView.findViewById(R.id.alarm_date);
			date.setText(bean.getDate());
			// The header visibility is set on every bind, because a recycled convertView may come
			// from a first row.
			date.setVisibility(bean.isFirst() ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.alarm_title)).setText(
					info.dev_name + "  " + info.alarm_info);
			((TextView) convertView.findViewById(R.id.alarm_time)).setText(info.alarm_time.substring(11));
			return convertView;
		}
	}
}
