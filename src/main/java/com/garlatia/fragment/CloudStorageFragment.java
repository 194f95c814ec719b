/*
 * Lets the user choose a time range, a creation type and an alarm type, then browse the device
 * tree and open cloud recordings for one camera. The device list comes from
 * ClientCore.getNodeList. Its reply reaches handler and then handleNodeList, which converts, sorts
 * and stores the nodes in AppMain. refreshList then runs RefreshTask, which reads AppMain's
 * visible nodes off the UI thread and hands them to the adapter. The range lives in the static
 * startTime and endTime, which initTime must create before the picker callback or a camera tap
 * touches them. Tapping a directory or DVR toggles its expansion, while tapping a camera opens
 * DevCloudFileActivity with the current filters.
 */
package com.garlatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Player.Source.TDateTime;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AppMain;
import com.garlatia.activity.DevCloudFileActivity;
import com.garlatia.adapter.PlayNodeAdapter;
import com.garlatia.entity.CloudTypeMapper;
import com.garlatia.entity.PlayNode;
import com.garlatia.ui.component.OptionDialog;
import com.garlatia.ui.component.TimePickerCallbacks;
import com.garlatia.ui.component.TimePickerView;
import com.garlatia.utils.PlayNodeUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.dalbetra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 云存储搜索界面
 */
public class CloudStorageFragment extends Fragment {
    private Activity activity;
    /**
     * Static, so the chosen range is shared by every instance and outlives the view. initTime
     * replaces both objects, and the picker callback edits their fields in place.
     */
    public static TDateTime startTime, endTime;
    /**
     * Start of the range in epoch milliseconds, computed only in initTime from the default-zone
     * midnight. Picking a new start time does not update it.
     */
    public static long startTimeMillis;
    private View rootView;

    private Unbinder unbinder;
    private AppMain appMain;
    private PlayNodeAdapter adapter;
    /**
     * Written by RefreshTask on a worker thread and handed to the adapter once the task finishes
     * on the UI thread.
     */
    private List<PlayNode> playNodes;
    /**
     * Filter values passed to DevCloudFileActivity. The dialogs set them through CloudTypeMapper,
     * and the labels in initViews show alarm creation and all alarms as the starting choice.
     */
    private int createType = 1;
    private int alarmType = 0;
    /**
     * May stay null, in which case closeSlidingMenu does nothing.
     */
    private SlidingMenu slidingMenu;

    // 获取设备列表
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            handleNodeList(msg);
        }
    };

    private CheckBox startTimeCheckBox;
    private CheckBox endTimeCheckBox;
    private TimePickerView timePicker;
    private TextView createTypeText;
    private TextView alarmTypeText;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private OptionDialog alarmTypeDialog;
    private OptionDialog createTypeDialog;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        appMain = (AppMain) activity.getApplication();
        // The view is built once and kept across onCreateView calls, so times, filters and list
        // state survive. A kept view must first be removed from its old parent, because a view can
        // have only one parent and the new container would reject it.
        if (rootView == null) {
            initViews(inflater, container);
            // Runs after initViews because it writes the labels of the check boxes that initViews
            // looks up.
            initTime();
            refreshList();
        } else {
            if (rootView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @SuppressLint({"ResourceAsColor", "InlinedApi"})
    private void initViews(final LayoutInflater inflater, final ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_cloud_storage, container, false);
        // ButterKnife only wires the @OnClick ids here. Every other view is fetched with
        // findViewById below.
        unbinder = ButterKnife.bind(this, rootView);
        startTimeCheckBox = (CheckBox) rootView.findViewById(R.id.cbox_time_start);
        endTimeCheckBox = (CheckBox) rootView.findViewById(R.id.cbox_time_end);
        timePicker = (TimePickerView) rootView.findViewById(R.id.time_picker);
        createTypeText = (TextView) rootView.findViewById(R.id.create_type);
        alarmTypeText = (TextView) rootView.findViewById(R.id.alarm_type);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);
        listView = (ListView) rootView.findViewById(R.id.listView);


        alarmTypeText.setText(getString(R.string.alarm_type) + getString(R.string.alarminfo_all));
        createTypeText.setText(getString(R.string.create_type) + getString(R.string.create_alarm));

        timePicker.setmCallBack(new TimePickerCallbacks.OnTimeChangedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTimeChanged(int year, int month, int day, int hour, int minute) {

                // Builds the label tail. For example, month 3, day 7, hour 9 and minute 5 give
                // "-03-07 09:05" after the unpadded year. Only the end box being checked sends the
                // value to endTime; otherwise it goes to startTime. The picker is visible only
                // while one box is checked.
                String time = year + "-" + String.format("%02d", month) + "-"
                        + String.format("%02d", day) + " "
                        + String.format("%02d", hour) + ":"
                        + String.format("%02d", minute);
                if (endTimeCheckBox.isChecked()) {
                    endTimeCheckBox.setText(getString(R.string.kEndTime) + "  " + time);
                    endTime.iYear = (short) year;
                    endTime.iMonth = (short) month;
                    endTime.iDay = (byte) day;
                    endTime.iHour = (byte) hour;
                    endTime.iMinute = (byte) minute;
                    // Seconds are reset to 0 here, unlike initTime, which keeps the current second
                    // for endTime.
                    endTime.iSecond = 0;
                } else {
                    startTimeCheckBox.setText(getString(R.string.kStartTime) + "  " + time);
                    startTime.iYear = (short) year;
                    startTime.iMonth = (short) month;
                    startTime.iDay = (byte) day;
                    startTime.iHour = (byte) hour;
                    startTime.iMinute = (byte) minute;
                    startTime.iSecond = 0;
                }
            }

        });
        // The two boxes act as mutually exclusive toggles. Checking one unchecks the other and
        // opens the picker. Swipe refresh is disabled while the picker is open, so a drag cannot
        // start a device reload.
        startTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    endTimeCheckBox.setChecked(false);
                    if (timePicker.getVisibility() == View.GONE) {
                        timePicker.setVisibility(View.VISIBLE);
                        refreshLayout.setEnabled(false);
                    }
                } else { // 两个都不选中
                    // When the other box's listener unchecks this one, the other box is already
                    // checked, so this test keeps the picker open. The picker is hidden only when
                    // both boxes are clear.
                    if (!startTimeCheckBox.isChecked()
                            && !endTimeCheckBox.isChecked()) {
                        timePicker.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                }
            }


        });

        // Same logic as the start-box listener with the roles swapped.
        endTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    startTimeCheckBox.setChecked(false);
                    if (timePicker.getVisibility() == View.GONE) {
                        timePicker.setVisibility(View.VISIBLE);
                        refreshLayout.setEnabled(false);
                    }

                } else {
                    if (!startTimeCheckBox.isChecked()
                            && !endTimeCheckBox.isChecked()) {
                        timePicker.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }

                }

            }

        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Passes handler, so the reply arrives in handleNodeList. The spinner is stopped
                // later by RefreshTask.finishRefresh, not here.
                ClientCore.getInstance().getNodeList("", 0, 0, handler);


            }
        });

        refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        adapter = new PlayNodeAdapter(activity, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's own list: the one shown, even while a refresh replaces playNodes.
                PlayNode playNode = adapter.getItem(position);

                // Directories and DVRs only expand or collapse; only cameras open recordings.
                if (playNode.isDirectory() || playNode.isDvr()) {
                    //刷新显示树结构
                    playNode.isExanble = !playNode.isExanble;
                    //刷新数据源
                    for (int i = 0; i < appMain.getPlayNodes().size(); i++) {
                        // refreshList rebuilds the list from appMain.getVisibleNodes, so the new
                        // flag is also written onto the node there with the same dwNodeId. The
                        // loop stops at the first match.
                        if (playNode.getNodeInfo().dwNodeId.equals(appMain.getPlayNodes().get(i).getNodeInfo().dwNodeId)) {
                            appMain.getPlayNodes().get(i).isExanble = playNode.isExanble;
                            break;
                        }
                    }
                    refreshList();
                } else if (playNode.isCamera()) {
                    // Times are passed as yyyy-MM-dd HH:mm:ss strings. alarmType is passed even
                    // when its row is hidden because a non-alarm creation type is chosen.
                    DevCloudFileActivity.start(getActivity(), playNode, createType, alarmType, formatTime(startTime), formatTime(endTime));
                }
            }
        });
    }

    /**
     * 得到侧滑菜单对象
     */
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * 设置侧滑菜单对象
     *
     * @param slidingMenu
     */
    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    /**
     * 关闭侧滑菜单
     */
    public void closeSlidingMenu() {
        // toggle flips the menu state, so this closes the menu only when it is open.
        if (slidingMenu != null) {
            slidingMenu.toggle();
        }
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale", "SimpleDateFormat"})
    void initTime() {
        // 得到系统的日历实例
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get 1–12, the form TDateTime and the
        // formatters use.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        startTime = new TDateTime();
        endTime = new TDateTime();
        //结束时间为当前时间
        endTime.iYear = (short) year;
        endTime.iMonth = (short) month;
        endTime.iDay = (byte) day;
        endTime.iHour = (byte) hour;
        endTime.iMinute = (byte) minute;
        endTime.iSecond = (byte) calendar.get(Calendar.SECOND);
        // Going back one hour before taking the date means a launch at 00:30 gives the previous
        // day's midnight as the start, so the default range is never empty.
        calendar.add(Calendar.HOUR_OF_DAY, -1);//开始时间为一小时前所在日期的零点
        startTime.iYear = calendar.get(Calendar.YEAR);
        startTime.iMonth = (calendar.get(Calendar.MONTH) + 1);
        startTime.iDay = calendar.get(Calendar.DAY_OF_MONTH);
        startTime.iHour = 0;
        startTime.iMinute = 0;
        startTime.iSecond = 0;

        // Rebuilds the start as a yyyyMMddHHmmss string and parses it in the default zone to get
        // epoch millis. For example, month 3 and day 7 end in "0307000000". On a parse failure the
        // trace is printed and startTimeMillis keeps its old value, which is 0 on first run.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d;
        try {
            d = sdf.parse(startTime.iYear + String.format("%02d", startTime.iMonth)
                    + String.format("%02d", startTime.iDay)
                    + String.format("%02d", startTime.iHour)
                    + String.format("%02d", startTime.iMinute)
                    + "00");
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(d);
            startTimeMillis = calendar1.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Labels must be set after both TDateTime objects are filled, since formatTime reads their
        // fields.
        endTimeCheckBox.setText(getString(R.string.kEndTime) + "  "
                + formatTime(endTime));
        startTimeCheckBox.setText(getString(R.string.kStartTime) + "  "
                + formatTime(startTime));

    }

    @SuppressLint("DefaultLocale")
    public String formatTime(TDateTime time) {
        return time.iYear + "-"
                + String.format("%02d", time.iMonth) + "-"
                + String.format("%02d", time.iDay) + " "
                + String.format("%02d", time.iHour) + ":"
                + String.format("%02d", time.iMinute) + ":"
                + String.format("%02d", time.iSecond);
    }


    /**
     * 处理设备列表
     *
     * @param msg
     */
    void handleNodeList(android.os.Message msg) {
        ResponseDevList result = (ResponseDevList) msg.obj;
        // Success needs a non-null result, a non-null header and code 200. Null entries in b.nodes
        // are skipped, and initStates and sortNodes run before AppMain stores the list. On failure
        // it logs the header code, or msg.what when there is no header, and leaves the list
        // unchanged.
        if (result != null && result.h != null) {
            if (result.h.e == 200) {
                List<DevItemInfo> devList = result.b.nodes;// 查询设备列表
                // 转为本地设备列表对象
                List<PlayNode> deviceList = new ArrayList<PlayNode>();
                for (int i = 0; i < devList.size(); i++) {
                    DevItemInfo item = devList.get(i);
                    if (item != null) {
                        deviceList.add(PlayNode.fromDevItemInfo(item));
                    }
                }
                PlayNodeUtils.initStates(deviceList);
                PlayNodeUtils.sortNodes(deviceList);
                appMain.setPlayNodes(deviceList);
                refreshList(); // 刷新列表
            } else {
                Log.e("getNodeList", "获取设备列表失败!code=" + result.h.e);
            }
        } else {
            Log.e("getNodeList", "获取设备列表失败! error=" + msg.what);
        }
    }

    /**
     * Does nothing before onCreateView has set appMain. Otherwise each call starts a new
     * RefreshTask.
     */
    public void refreshList() {
        Log.d("RefreshListView", "RefreshListView---->");
        if (appMain != null) {
            new RefreshTask().execute();
        }
    }


    /**
     * Reached through CloudStorageFragment_ViewBinding, which forwards the clicked view so this
     * can switch on its id.
     */
    @OnClick({R.id.alarm_type, R.id.create_type, R.id.menu_btn,R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menu_btn:
                closeSlidingMenu();
                break;
            case R.id.create_type:

                // The dialog is built on first use and then reused. Before each show, the current
                // createType is turned back into its display name so that item appears selected.
                if (null == createTypeDialog) {
                    createTypeDialog = new OptionDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.create_type1))
                            .setItems(new String[]{
                                    getString(R.string.create_alarm),
                                    getString(R.string.create_hand),
                                    getString(R.string.create_time)})
                            .setCancelable(true).build();
                    createTypeDialog
                            .setListener(new OptionDialog.OptionDialogListener() {
                                @SuppressLint("SetTextI18n")
                                public void onOptionSelected(int index, String text) {
                                    createType = CloudTypeMapper.getCreateType(
                                            getActivity(), text);
                                    // Only the alarm creation type shows the alarm-type row. Other
                                    // types hide it but leave alarmType as it was.
                                    if ((getString(R.string.create_alarm))
                                            .equals(text)) {
                                        alarmTypeText.setVisibility(View.VISIBLE);
                                    } else {
                                        alarmTypeText.setVisibility(View.GONE);
                                    }
                                    createTypeText.setText(getString(R.string.create_type) + " " + text);
                                }

                                public void onCancel() {
                                }


                            });

                }

                Log.e("dvCreateType: ", "dvCreateType: " + createTypeDialog.toString());
                createTypeDialog.setSelectedItem(CloudTypeMapper.getCreateTypeName(getActivity(),
                        createType));
                createTypeDialog.show();
                break;
            case R.id.alarm_type:

                // Built lazily and reused like the create-type dialog. The chosen text is mapped
                // to a value by CloudTypeMapper, so item strings and mapper must agree.
                if (null == alarmTypeDialog) {
                    alarmTypeDialog = new OptionDialog.Builder(getActivity())
                            .setTitle(getResources()
                                    .getString(R.string.alarm_type1))
                            .setItems(new String[]{
                                    getString(R.string.alarminfo_all),
                                    getString(R.string.alarminfo_move),
                                    getString(R.string.alarminfo_cross_line),
                                    getString(R.string.alarminfo_area_intrusion),
                                    getString(R.string.alarminfo_object_forget),
                                    getString(R.string.alarminfo_target_count)}).setCancelable(true).build();

                    alarmTypeDialog
                            .setListener(new OptionDialog.OptionDialogListener() {
                                @SuppressLint("SetTextI18n")
                                public void onOptionSelected(int index, String text) {
                                    alarmType = CloudTypeMapper.getAlarmType(
                                            getActivity(), text);
                                    alarmTypeText.setText(getString(R.string.alarm_type) + " " + text);


                                }

                                public void onCancel() {
                                }

                            });

                }
                Log.e("dvAlarmType: ", "dvAlarmType: " + alarmTypeDialog.toString());
                alarmTypeDialog.setSelectedItem(CloudTypeMapper.getAlarmTypeName(getActivity(),
                        alarmType));
                alarmTypeDialog.show();
                break;
            case R.id.search:
                checkSelectedNodes();
                break;
        }
    }

    /**
     * Looks only at nodes currently in the adapter and counts cameras whose selectState is 1. With
     * none, it shows the no_node_selected toast.
     */
    private void checkSelectedNodes() {
        List<PlayNode> selPlayNodes = new ArrayList<PlayNode>();
        for (PlayNode node : adapter.getData()) {
            if (node.selectState == 1 && node.isCamera()) {
                selPlayNodes.add(node);
            }
        }
        if (selPlayNodes.size() == 0) {
            Toast.makeText(activity, R.string.no_node_selected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground only reads AppMain's visible nodes into the shared playNodes field.
     * onPostExecute runs on the UI thread, stops the swipe spinner if it is showing and hands the
     * list to the adapter.
     */
    class RefreshTask extends AsyncTask<Void, Void, Void> {
        boolean forceRefresh;

        // 构造函数
        public RefreshTask() {
            this.forceRefresh = false;
        }

        public RefreshTask(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            playNodes = appMain.getVisibleNodes();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finishRefresh(result);
            super.onPostExecute(result);
        }


        protected void finishRefresh(Void result) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            adapter.setData(playNodes);
        }

    }

}
