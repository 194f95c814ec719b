/*
 * Shows the settings menu for one device node and routes each row to its sub-screen, passing the
 * node's ids and names as extras. onResume looks the node up again in the application's node list
 * by the "position" extra and hides rows that do not apply to a recorder or a recorder channel.
 * Until a node is found, every row and the delete button do nothing. Deleting and the
 * cloud-service check run asynchronously and report back as messages to one main-thread handler,
 * which dismisses the loading dialog before acting.
 */
package com.garlatia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garlatia.AppMain;
import com.garlatia.permission.PermissionCallback;
import com.garlatia.permission.PermissionHelper;
import com.garlatia.entity.CustomFuncResponse;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.ToastUtils;
import com.garlatia.fragment.DeviceListFragment;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.PlayNodeUtils;
import com.dalbetra.R;

/**
 * Settings menu for one device. Sub-screens are started with DeviceListFragment.REQUEST_CODE,
 * and a RESULT_OK from any of them closes this screen with RESULT_OK as well.
 */
public class AcModifyDevice extends Activity implements View.OnClickListener {
    TextView titleName;
    View parametersLayout;
    View remoteLayout;
    View defenceSettingsLayout;
    View eventLayout;
    View codeLayout;
    View wifiLayout;
    AppMain appMain;
    PlayNode playNode;
    View viewLayout;
    /**
     * Connection mode from the "iConnMode" extra; when the extra is absent it defaults to the
     * cloud-connect constant of PlayerClient.
     */
    int connMode;
    /**
     * Channel number from the "iChNo" extra, default 0; among the rows it is forwarded only to the
     * device code screen.
     */
    private int channelNo;
    View cameraLayout;
    private View infoLayout;
    private View timeLayout;
    private View setPasswordLayout;
    /**
     * Built by onClick for the tapped row and started with DeviceListFragment.REQUEST_CODE, so its
     * RESULT_OK reaches onActivityResult.
     */
    Intent launchIntent;
    private View cloudBuyLayout;
    View cloudServiceLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_device);
        appMain = (AppMain) getApplication();
        wifiLayout = findViewById(R.id.layout_m_wifi);
        parametersLayout = findViewById(R.id.layout_m_parameters);
        cameraLayout = findViewById(R.id.layout_m_camera);
        remoteLayout = findViewById(R.id.layout_m_remote);
        defenceSettingsLayout = findViewById(R.id.layout_m_defence_settings);
        eventLayout = findViewById(R.id.layout_m_event);
        codeLayout = findViewById(R.id.layout_m_code);
        cloudBuyLayout = findViewById(R.id.layout_cloud_service_buy);
        setPasswordLayout = findViewById(R.id.layout_m_set_password);
        infoLayout = findViewById(R.id.layout_m_info);
        timeLayout = findViewById(R.id.layout_m_time);
        cloudServiceLayout = findViewById(R.id.layout_m_cloud_service);
        viewLayout = findViewById(R.id.layout_view);
        titleName = (TextView) findViewById(R.id.title_name);
        parametersLayout.setOnClickListener(this);
        remoteLayout.setOnClickListener(this);
        defenceSettingsLayout.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
        cloudBuyLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        cloudServiceLayout.setOnClickListener(this);
        eventLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        setPasswordLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        connMode = getIntent().getIntExtra("iConnMode", PlayerClient.NPC_D_MPI_MON_DEV_NODE_CONNECT_CLOUD);
        channelNo = getIntent().getIntExtra("iChNo", 0);
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.device_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the settings rows, nothing happens without a node.
                if (playNode != null)
                    showDeleteConfirm();
            }
        });
        // With a local device list the defence-settings and cloud-purchase rows are hidden once
        // here, and onResume never makes a row visible again, so they stay hidden.
        if (ClientCore.getInstance().isLocalList()) {
            defenceSettingsLayout.setVisibility(View.GONE);
            cloudBuyLayout.setVisibility(View.GONE);
            findViewById(R.id.ll_defence_settings).setVisibility(View.GONE);
        }
    }



    @Override
    protected void onResume() {
        // The node is looked up again on every resume, so the title and row visibility follow the
        // current contents of the application's node list; if no node matches the position,
        // playNode becomes null and every click is ignored.
        String position = getIntent().getStringExtra("position");
        playNode = PlayNodeUtils.findNodeById(appMain.getPlayNodes(), position);
        if (playNode != null) {
            // The empty-string concatenation turns a null name into the text "null" rather than
            // passing null to setText.
            titleName.setText("" + playNode.getName());
            if (playNode.isViewHidden())
            {
                viewLayout.setVisibility(View.GONE);
            }
            // Recorders lose the per-camera rows (Wi-Fi, defence, camera, code, cloud purchase)
            // and their dividers, while a recorder channel loses the device-wide rows (code, time,
            // password, info, cloud service). Nothing here sets a row visible again, so a row
            // hidden once stays hidden for this activity's life.
            if (playNode.isRecorder())
            {
                findViewById(R.id.ll_devider1).setVisibility(View.GONE);
                findViewById(R.id.ll_devider4).setVisibility(View.GONE);
                findViewById(R.id.ll_devider7).setVisibility(View.GONE);
                findViewById(R.id.ll_defence_settings).setVisibility(View.GONE);
                wifiLayout.setVisibility(View.GONE);
                defenceSettingsLayout.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
                cloudBuyLayout.setVisibility(View.GONE);
            } else if (playNode.isRecorderChannel())
            {
                codeLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                setPasswordLayout.setVisibility(View.GONE);
                findViewById(R.id.ll_devider6).setVisibility(View.GONE);
                findViewById(R.id.ll_devider3).setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                cloudServiceLayout.setVisibility(View.GONE);
                findViewById(R.id.ll_cloud_devider).setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Reset first so that a row which starts nothing itself, such as Wi-Fi or cloud purchase,
        // cannot relaunch the screen chosen by an earlier click.
        launchIntent = null;
        // Without a resolved node no row does anything, including the permission request and the
        // cloud check.
        if (playNode == null) return;
        switch (v.getId()) {
            case R.id.layout_m_parameters:
                launchIntent = new Intent(this, AcAddDirectDevice.class);
                // The shared extra name "currentId" carries the node id (dwNodeId) for some
                // screens and the device id from getDeviceId() for others, so each target receives
                // whichever id its case passes here.
                launchIntent.putExtra("currentId", playNode.node.dwNodeId);
                launchIntent.putExtra("isModify", true);
                break;
            case R.id.layout_m_remote:
                launchIntent = new Intent(this, AcRemoteSearch.class);
                launchIntent.putExtra("currentId", playNode.getDeviceId());
                launchIntent.putExtra("title", playNode.getName());
                break;
            case R.id.layout_m_defence_settings:
                launchIntent = new Intent(this, AcAlertSettings.class);
                launchIntent.putExtra("currentId", playNode.getDeviceId());
                launchIntent.putExtra("sDevId", playNode.node.sDevId);
                launchIntent.putExtra("deviceName", playNode.getName());
                break;
            case R.id.layout_m_event:
                launchIntent = new Intent(this, AcEventSettings.class);
                launchIntent.putExtra("currentId", playNode.node.dwNodeId);
                launchIntent.putExtra("isModify", true);
                break;
            case R.id.layout_m_code:
                launchIntent = new Intent(this, AcDevCode.class);
                launchIntent.putExtra("currentId", playNode.getDeviceId());
                launchIntent.putExtra("deviceName", playNode.getName());
                launchIntent.putExtra("iChNo", channelNo);
                break;
            case R.id.layout_m_wifi:
                // The Wi-Fi list is opened from the permission callback instead of through
                // launchIntent, so it starts only once every requested permission is granted;
                // otherwise a toast explains that Wi-Fi settings need them.
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onResult(boolean allPermissionsGranted) {
                        if (allPermissionsGranted) {
                            Intent launchIntent = new Intent(AcModifyDevice.this, AcWifiList.class);
                            launchIntent.putExtra("currentId", playNode.node.dwNodeId);
                            startActivityForResult(launchIntent, DeviceListFragment.REQUEST_CODE);
                        } else {
                            ToastUtils.show(AcModifyDevice.this, R.string.permission_wifi);
                        }
                    }
                };
                // From API level Q onward background location is requested as well; older versions
                // are asked only for fine and coarse location and Wi-Fi state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PermissionHelper.getInstance().requestPermissions(this, callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                } else {
                    PermissionHelper.getInstance().requestPermissions(this, callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_WIFI_STATE);
                }
                break;
            case R.id.layout_m_camera:
                launchIntent = new Intent(this, AcCameraParameters.class);
                launchIntent.putExtra("currentId", playNode.getDeviceId());
                launchIntent.putExtra("isModify", true);
                break;
            case R.id.layout_m_info:
                launchIntent = new Intent(this, AcDevInfo.class);
                launchIntent.putExtra("currentId", playNode.getDeviceId());
                launchIntent.putExtra("deviceName", playNode.getName());
                break;
            case R.id.layout_m_set_password:
                launchIntent = new Intent(this, AcDevSetPassword.class);
                launchIntent.putExtra("currentId", playNode.getDeviceId());
                launchIntent.putExtra("devuser", playNode.dev_user);
                launchIntent.putExtra("nodeId", playNode.node.dwNodeId);
                launchIntent.putExtra("deviceName", playNode.getName());
                break;
            case R.id.layout_m_time:
                launchIntent = new Intent(this, AcDevTime.class);
                launchIntent.putExtra("currentId", playNode.getDeviceId());
                launchIntent.putExtra("title", playNode.getName());
                break;
            case R.id.layout_m_cloud_service:
                launchIntent = new Intent(this, AcCloudService.class);
                launchIntent.putExtra("playNode", playNode);
                break;
            case R.id.layout_cloud_service_buy:
                // Starts the asynchronous support check; the purchase screen is opened later by
                // the handler, never through launchIntent.
                checkCloudService();
                break;
        }
        if (launchIntent != null)
            startActivityForResult(launchIntent, DeviceListFragment.REQUEST_CODE);
    }

    private LoadingDialog loadingDialog;
    /**
     * Shows the loading dialog, then asks the device through CallCustomFunc on a new thread
     * whether cloud service is supported, so the player client call stays off the UI thread. Each
     * branch of run posts one message, msgOpenCloud or msgNotSupportCloud, to handler, which
     * dismisses the dialog.
     */
    private void checkCloudService() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ask the device whether cloud service can be bought for it
                JSONObject inputJson = new JSONObject();
                inputJson.put("Operation", 33);
                inputJson.put("Request_Type", 0);
                String inStr = inputJson.toString();
                Log.d("CallCustomFunc", "inputJson:" + inStr);
                // The request is sent as the bytes of the JSON string, and a null reply is treated
                // the same as an unsupported device.
                byte[] res = appMain.getPlayerClient().CallCustomFunc(playNode.getDeviceId(), 0x00010203, inStr.getBytes());
                if (res != null) {
                    // trim() also drops surrounding characters up to U+0020, such as trailing NUL
                    // bytes in the reply buffer, so they do not reach the parser.
                    String jsonRes = new String(res).trim();
                    Log.d("CallCustomFunc", "CallCustomFunc:" + jsonRes);
                    CustomFuncResponse customFuncResponse = null;
                    try {
                        customFuncResponse = JSON.parseObject(jsonRes, CustomFuncResponse.class);
                    } catch (JSONException e) {
                        // left null: counted as not supported below
                    }
                    // A null or unreadable reply, a result other than 1, no data, or supported
                    // other than 1 all count as "not supported".
                    if (customFuncResponse != null && customFuncResponse.result == 1 && customFuncResponse.data != null && customFuncResponse.data.supported == 1) {
                        // For example, a reply with result 1 and data.supported 1 ends here, while
                        // result 1 with supported 0 posts msgNotSupportCloud.
                        handler.sendMessage(Message.obtain(handler, msgOpenCloud, customFuncResponse.data));
                    } else {
                        handler.sendEmptyMessage(msgNotSupportCloud);
                    }
                } else {
                    handler.sendEmptyMessage(msgNotSupportCloud);
                }
            }
        }).start();
    }


    /**
     * Message codes switched on by handler; the delete callback and the cloud-check thread send
     * them.
     */
    public final int msgDeleteSuccess = 0;
    public final int msgDeleteFailed = 1;
    public final int msgOpenCloud = 2;
    public final int msgNotSupportCloud = 3;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first for every message, so each asynchronous operation ends its loading
            // dialog whatever its outcome.
            loadingDialog.dismiss();
            switch (msg.what) {
                case msgDeleteSuccess:
                    ToastUtils.show(AcModifyDevice.this, R.string.delete_success);
                    // Returns RESULT_OK to the starting screen, just as a finished sub-screen does
                    // through onActivityResult.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case msgDeleteFailed:
                    ToastUtils.show(AcModifyDevice.this, R.string.delete_failed);
                    break;
                case msgOpenCloud:
                    Intent intent = new Intent(AcModifyDevice.this, PayYunServiceActivity.class);
                    intent.putExtra("umid", playNode.umid);
                    // The channel is sent as dev_ch_no plus one, so dev_ch_no 0 becomes channel 1.
                    // The purchase screen is started without a request code, so this menu stays
                    // open behind it.
                    intent.putExtra("channel", playNode.dev_ch_no + 1);
                    startActivity(intent);
                    break;
                case msgNotSupportCloud:
                    ToastUtils.show(AcModifyDevice.this, R.string.dev_dose_not_support_cloud_service);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code leaves the menu open.
        if (requestCode == DeviceListFragment.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Asks ClientCore to delete the node by node id, node type and id type. Its callback handler
     * maps the ResponseCommon in msg.obj to msgDeleteSuccess or msgDeleteFailed on the activity
     * handler, which also hides the loading dialog shown here.
     */
    void deleteDevice() {
        loadingDialog.show();
        ClientCore.getInstance().deleteNodeInfo(playNode.node.dwNodeId, playNode.node.iNodeType, playNode.node.id_type, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                // A missing response or a missing header counts as a failure, and msg.what is
                // logged as the error.
                if (responseCommon == null || responseCommon.h == null) {
                    Log.e("deleteNodeInfo", " 删锟斤拷锟借备锟借备失锟斤拷! error=" + msg.what);
                    handler.sendEmptyMessage(msgDeleteFailed);
                } else {
                    // Only header code 200 counts as success; any other code, for example 500, is
                    // logged and reported as a failure.
                    if (responseCommon.h.e == 200) {
                        handler.sendEmptyMessage(msgDeleteSuccess);
                    } else {
                        Log.e("deleteNodeInfo", " 删锟斤拷锟借备锟借备失锟斤拷!code=" + responseCommon.h.e);
                        handler.sendEmptyMessage(msgDeleteFailed);
                    }
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Builds the confirmation dialog; only the positive button calls deleteDevice, and the
     * negative button just closes the dialog.
     */
    void showDeleteConfirm() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.delete);
        dialog.setMessage(getString(R.string.delete_tips));
        dialog.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDevice();
            }
        });
        dialog.setNegativeButton(R.string.negative, null);
        dialog.show();
    }

}
