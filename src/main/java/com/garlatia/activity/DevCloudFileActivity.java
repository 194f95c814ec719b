/*
 * Lists one device channel's cloud-stored recordings for a time range and opens a chosen one in
 * the video player. onCreate converts the start and end times passed to start() into GMT.
 * loadFileList then posts a JSON request whose reply reaches the shared handler, which groups the
 * files under per-day header rows and hands them to the adapter; pull-to-refresh repeats the same
 * request. Tapping a file row calls requestFileDetail, whose own handler checks the reply and
 * passes the playback and cover URLs to playVideo. playVideo loads the cover, checks the stream
 * kind and starts ExoPlayerActivity. The loading dialog shown before a request is dismissed by the
 * handler that ends that flow.
 */
package com.garlatia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Player.web.response.ResponseFileDetailBody;
import com.Player.web.response.ResponseFileListBody;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlatia.AppMain;
import com.garlatia.adapter.DevCloudFileAdapter;
import com.garlatia.entity.DeviceCloudStorageFileNew;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.SpUtils;
import com.garlatia.utils.TimeZoneUtils;
import com.garlatia.utils.ImageLoadTask;
import com.garlaza.download.HlsUtils;
import com.dalbetra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DevCloudFileActivity extends Activity {

    @BindView(R.id.ib_edit)
    ImageButton ib_edit;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.back_btn)
    Button mBack;

    private AppMain appMain;
    private PlayNode playNode;

    private int createType;
    /**
     * Range start in GMT as yyyy-MM-dd HH:mm:ss. It is written once in onCreate and reused by
     * every list request, both the first load and each refresh.
     */
    private String startTimeStr;
    private String endTimeStr;
    private int alarmType;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ALARM = 1;

    private DevCloudFileAdapter adapter;
    private LoadingDialog loadingDialog;

    /**
     * Receives the reply to every list request, from the first load and from pull-to-refresh
     * alike, so it stops the refresh spinner and the dialog before reading the result. Only code
     * 200 counts as success; any other code is logged and the current rows stay as they are.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (srl.isRefreshing()) {
                srl.setRefreshing(false);
            }
            loadingDialog.dismiss();

            ResponseNewBaseDictionary res = (ResponseNewBaseDictionary) msg.obj;
            if (res.code == 200) {
                // res.data is turned into text and parsed by fastjson into one bean per file, in
                // reply order.
                List<ResponseFileListBody.FileListBean> list = JSONArray.parseArray(res.data.toString(), ResponseFileListBody.FileListBean.class);

                // Group the files by day: a date header row precedes the first file of each day
                List<DeviceCloudStorageFileNew> newList = new ArrayList<>();
                List<String> timeList = new ArrayList<>();
                // Example: files starting on days A, A, B give the rows [header A, file, file,
                // header B, file]. A day that shows up again later gets no second header, because
                // timeList keeps every day already seen.
                for (int i=0; i<list.size();i++) {
                    ResponseFileListBody.FileListBean bean = list.get(i);
                    String time = "未知";
                    try {
                        // The first ten characters of start_time, the yyyy-MM-dd part, are the
                        // grouping key. A missing file_info or start_time, or a string shorter
                        // than ten characters, throws here, and the file falls under the fixed
                        // placeholder label instead.
                        time = bean.file_info.start_time.substring(0,10);
                    }catch (Exception e){}
                    if (!timeList.contains(time)) {
                        timeList.add(time);
                        DeviceCloudStorageFileNew dateRow = new DeviceCloudStorageFileNew();
                        // Item type 2 marks a date header and 1 marks a file row; the item click
                        // listener opens only type 1 rows.
                        dateRow.setItemType(2);
                        dateRow.setDate(time);
                        newList.add(dateRow);
                    }
                    DeviceCloudStorageFileNew fileRow = new DeviceCloudStorageFileNew();
                    fileRow.setItemType(1);
                    fileRow.setFileBean(bean);
                    newList.add(fileRow);
                }

                // setNewData replaces the whole list, so a refresh does not add duplicate rows.
                adapter.setNewData(newList);
            } else {
                Log.e("getNodeList", "获取文件列表失败!code=" +  res.code);
            }

            return false;
        }
    });

    private Unbinder unbinder;

    /**
     * Entry point for callers. It packs the node, the two type codes and the local start and end
     * strings into extras under the keys onCreate reads back. The times must use the yyyy-MM-dd
     * HH:mm:ss pattern that onCreate parses.
     */
    public static void start(Context context, PlayNode playNode, int createType, int type, String startTime, String endTime) {
        Intent intent = new Intent(context, DevCloudFileActivity.class);
        intent.putExtra("node", playNode);
        intent.putExtra("createType", createType);
        intent.putExtra("alarmType", type);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_cloud_file);
        unbinder = ButterKnife.bind(this);
        appMain = (AppMain) getApplication();
        playNode = (PlayNode) getIntent().getSerializableExtra("node");
        createType = getIntent().getIntExtra("createType", 0);
        alarmType = getIntent().getIntExtra("alarmType", TYPE_NORMAL);

        String tzTimeStr = TimeZoneUtils.getTimeZoneId();

        // Convert the local start/end times to GMT for the request
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // sdf parses in the zone named by TimeZoneUtils and sdf1 formats the same instant in GMT.
        // Example: 10:00:00 in a GMT+08:00 zone becomes 02:00:00.
        sdf.setTimeZone(TimeZone.getTimeZone(tzTimeStr));
        sdf1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        try {
            startTimeStr = sdf1.format(sdf.parse(getIntent().getStringExtra("startTime")));
            endTimeStr = sdf1.format(sdf.parse(getIntent().getStringExtra("endTime")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // initViews must run before loadFileList, because loadFileList shows the loadingDialog
        // that initViews creates.
        initViews();
        loadFileList();
    }

    private void initViews() {
        ib_edit.setVisibility(View.GONE);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts with no data and gets its rows later from the handler. It takes
        // playNode's device type, so the node must already be read from the intent.
        adapter = new DevCloudFileAdapter(null, this, playNode.getDeviceType());
        adapter.bindToRecyclerView(mRecycler);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's full data list, header rows included; only file
                // rows (item type 1) have a file to open.
                if (((DeviceCloudStorageFileNew) adapter.getData().get(position)).getItemType() == 1)
                DevCloudFileActivity.this.requestFileDetail(position);
            }
        });

        srl.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A refresh sends the same request body as loadFileList but does not show the dialog; the
        // shared handler stops the spinner when the reply arrives.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String sendStr = "{\"user_id\": \"" + ClientCore.getInstance().getUserInfo().getFullName() + "\"," +
                        "\"schema\":1,\n" +
                        "\"check_sub_file\":1,\"file_type\":1,\"umid_id\": \"" + playNode.umid + "\"," +
                        "\"channel\": " + playNode.dev_ch_no + "," +
                        "\"start_time\": \"" + startTimeStr + "\"," +
                        "\"end_time\": \"" + endTimeStr + "\"}";
                ClientCore.getInstance().sendCloudJsonStr("/oss/file/getall", sendStr, handler);
            }
        });
    }

    @SuppressLint({"ResourceAsColor", "InlinedApi"})
    private void loadFileList() {
        loadingDialog.show();
        String sendStr = "{\"user_id\": \"" + ClientCore.getInstance().getUserInfo().getFullName() + "\"," +
                "\"schema\":1,\n" +
                "\"check_sub_file\":1,\"file_type\":1,\"umid_id\": \"" + playNode.umid + "\"," +
                "\"channel\": " + playNode.dev_ch_no + "," +
                "\"start_time\": \"" + startTimeStr + "\"," +
                "\"end_time\": \"" + endTimeStr + "\"}";
        ClientCore.getInstance().sendCloudJsonStr("/oss/file/getall", sendStr, handler);
    }

    @SuppressLint("HandlerLeak")
    private void requestFileDetail(final int pos) {
        loadingDialog.show();
        // The row is read now: a refresh before the reply arrives may replace the list.
        final String idStr = ((DeviceCloudStorageFileNew)adapter.getData().get(pos)).getFileBean().file_id;
        // Each call gets its own Handler, so detail replies stay apart from list replies. It is
        // created on the main thread from the click listener, so its messages are handled there.
        Handler detailHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseNewBaseDictionary res = (ResponseNewBaseDictionary) msg.obj;
                if (res.code == 200) {
                    ResponseFileDetailBody body = JSON.parseObject(res.data.toString(), ResponseFileDetailBody.class);
                    // Playback goes ahead only for a non-empty url with file_type 1 and file_code
                    // 6. Any other reply, like a non-200 code, closes the dialog and shows the
                    // not-found toast.
                    if (!TextUtils.isEmpty(body.url) && body.file_info.file_type ==1 && body.file_info.file_code == 6) {
                        // Stores false under a per-file key, the fixed prefix followed by idStr,
                        // and then redraws the list.
                        SpUtils.putBoolean(DevCloudFileActivity.this, "cloud_storage_file_id_is_new"
                                + idStr, false);
                        adapter.notifyDataSetChanged();
                        // The dialog stays open here; playVideo's handler dismisses it once the
                        // stream check ends.
                        playVideo(body.url, body.sub_file.url_1);
                    } else {
                        loadingDialog.dismiss();
                        ToastUtils.show(DevCloudFileActivity.this, R.string.not_found_record);
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtils.show(DevCloudFileActivity.this, R.string.not_found_record);
                }
            }
        };
        String sendStr = "{  \"schema\":1,  \"user_id\": \"" + ClientCore.getInstance().getUserInfo().getFullName() + "\",  \"check_sub_file\": 1,  \"file_id\": \"" + idStr + "\" }";
        ClientCore.getInstance().sendCloudJsonStr("/oss/file/get", sendStr, detailHandler);
    }

    /**
     * Works in order: ImageLoadTask loads the cover, then HlsUtils.isVodStream checks the URL,
     * then the player starts. The check's handler is bound to the main looper, so it can start an
     * activity and close the dialog whatever thread onLoaded runs on. what 200 carries a Boolean
     * in obj for the isVod flag; any other value is shown as an error code. The dialog closes in
     * both cases.
     */
    private void playVideo(final String url, final String coverPath) {
        final ImageLoadTask task = new ImageLoadTask(this, coverPath, new ImageLoadTask.LoadCallback() {
            @Override
            public void onLoaded(final String subImgPath) {
                new HlsUtils().isVodStream(url, new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 200) {
                            Intent intent = new Intent(DevCloudFileActivity.this, ExoPlayerActivity.class);
                            intent.putExtra("url", url);
                            // The path onLoaded receives is passed on as sub_img_path, which
                            // ExoPlayerActivity uses as its cover.
                            intent.putExtra("sub_img_path", subImgPath);
                            intent.putExtra("isVod", (Boolean)msg.obj);
                            intent.putExtra("isRiZhi", true);
                            startActivity(intent);
                        } else {
                            ToastUtils.show(DevCloudFileActivity.this, "错误，错误码为" + msg.what);
                        }
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        task.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Drops queued list replies so the handler does not reach the view fields that unbind has
        // just set to null.
        handler.removeCallbacksAndMessages(null);
    }
}
