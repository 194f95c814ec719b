/*
 * Edits one group of settings for a searched device, chosen by the "type" extra: 1 shows IP
 * address, netmask, gateway and a DHCP toggle, 2 shows the device name, and any other value shows
 * a new password with the old one. Save checks the input, shows the loading dialog and starts a
 * ModifyIpThread, ModifyUserThread or ModifyPasswordThread that is given the handler. The handler
 * treats code 10 as success and 11 as failure. After a successful IP or name change the new values
 * are written into the device object, AcModifySearchDevice.selectedDevice and
 * AcSearchDevice.deviceList before the screen closes.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garlatia.AppMain;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.ModifyIpThread;
import com.garlatia.utils.ModifyPasswordThread;
import com.garlatia.utils.ModifyUserThread;
import com.garlatia.utils.SearchDeviceInfo;
import com.dalbetra.R;

public class AcModifySearchDeviceParameters extends Activity implements CompoundButton.OnCheckedChangeListener {
    EditText inputEdit;
    SearchDeviceInfo device;
    AppMain appMain;
    TextView infoText;
    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_search_device_parameters);
        appMain = (AppMain) getApplication();
        Intent intent = getIntent();
        loadingDialog = new LoadingDialog(this);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        infoText = (TextView) findViewById(R.id.textShow);
        inputEdit = (EditText) findViewById(R.id.et);
        device = (SearchDeviceInfo) intent.getSerializableExtra("node");
        position = getIntent().getIntExtra("position", 0);
        // A missing "type" extra defaults to typeOne, the IP form.
        type = intent.getIntExtra("type", typeOne);
        String title;
        String info;
        if (type == typeOne) {
            title = getString(R.string.modify_ip);
            info = device.sIpaddr_1;
            infoText.setText(getString(R.string.search_ip));
            findViewById(R.id.dhcp).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_mask).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_gateway).setVisibility(View.VISIBLE);
            // The netmask, gateway and DHCP views are assigned only for the IP form; the save
            // button and the handler read them only when type is typeOne.
            netmaskEdit = (EditText)findViewById(R.id.et2);
            gatewayEdit = (EditText)findViewById(R.id.et3);
            dhcpToggle = (ToggleButton) findViewById(R.id.toggle_dhcp);
            // The listener is attached before setChecked so that a device with DHCP on starts with
            // its address fields disabled; setChecked calls the listener only when it changes the
            // toggle's state.
            dhcpToggle.setOnCheckedChangeListener(this);
            dhcpToggle.setChecked(device.bIfEnableDhcp == 1 ? true : false);
            netmaskEdit.setText(""+device.sNetmask_1);
            gatewayEdit.setText(device.sGateway_1);
        } else if (type == typeOne + 1) {
            title = getString(R.string.modify_user);
            info = device.sDevName;
            infoText.setText(getString(R.string.modify_user));
        } else {
            title = getString(R.string.modify_pass);
            // The password form starts empty, and the old password is typed into the separate
            // field shown below.
            info = "";
            infoText.setText(getString(R.string.new_password));
            findViewById(R.id.layout_old_pass).setVisibility(View.VISIBLE);
        }
        titleName.setText(""+title);
        inputEdit.setText(""+info);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputData = inputEdit.getText().toString();
                if (type == typeOne) {
                    String mask = netmaskEdit.getText().toString();
                    String gateWay = gatewayEdit.getText().toString();
                    // With DHCP on, empty address fields are accepted and sent as they are,
                    // together with the DHCP flag.
                    if (!dhcpToggle.isChecked()) {
                        if (TextUtils.isEmpty(inputData) || TextUtils.isEmpty(mask) || TextUtils.isEmpty(gateWay)) {
                            ToastUtils.show(AcModifySearchDeviceParameters.this, R.string.input_not_empty);
                            return;
                        }
                    }
                    loadingDialog.show();
                    new ModifyIpThread(appMain.getPlayerClient(), device, handler, inputData, mask, gateWay, dhcpToggle.isChecked()).start();
                } else if (type == typeOne + 1) {
                    if (TextUtils.isEmpty(inputData)) {
                        ToastUtils.show(AcModifySearchDeviceParameters.this, R.string.input_not_empty);
                        return;
                    }
                    loadingDialog.show();
                    new ModifyUserThread(appMain.getPlayerClient(), device, handler, inputData).start();
                } else {
                    // The password form has no empty-input check, so both passwords go to the
                    // thread exactly as typed.
                    String oldPass = ((EditText)findViewById(R.id.et1)).getText().toString();
                    loadingDialog.show();
                    new ModifyPasswordThread(appMain.getPlayerClient(), device, handler, oldPass, inputData).start();
                }
            }
        });
    }

    public final int typeDefault = 0;
    public final int typeOne = 1;
    /**
     * Created on the main thread, so the replies from the modify threads are handled on the UI
     * thread; any code other than 10 or 11 only dismisses the loading dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    ToastUtils.show(AcModifySearchDeviceParameters.this, R.string.modify_success);
                    if (type == typeOne) {
                        // The values are read back from the fields when the reply arrives, so the
                        // stored copy holds what the fields show at that moment.
                        device.sIpaddr_1 = inputEdit.getText().toString();
                        device.sNetmask_1 = netmaskEdit.getText().toString();
                        device.sGateway_1 = gatewayEdit.getText().toString();
                        device.bIfEnableDhcp = dhcpToggle.isChecked() ? 1 : 0;
                        AcModifySearchDevice.selectedDevice = device;
                        // The list entry is replaced only when the position is in range: position
                        // 3 in a list of 3 devices is skipped.
                        if (AcSearchDevice.deviceList != null && AcSearchDevice.deviceList.size() > position) {
                            AcSearchDevice.deviceList.set(position, device);
                        }
                    } else if (type == typeOne + 1) {
                        device.sDevName = inputEdit.getText().toString();
                        AcModifySearchDevice.selectedDevice = device;
                        if (AcSearchDevice.deviceList != null && AcSearchDevice.deviceList.size() > position) {
                            AcSearchDevice.deviceList.set(position, device);
                        }
                    }
                    // A password change is not written back to any device object; every form
                    // closes on success and stays open on failure so the user can try again.
                    finish();
                    break;
                case 11:
                    ToastUtils.show(AcModifySearchDeviceParameters.this, R.string.modify_failed);
                    break;
            }
            loadingDialog.dismiss();
        }
    };
    /**
     * List position from the "position" extra, default 0, used to replace the matching
     * AcSearchDevice.deviceList entry.
     */
    int position;
    private LoadingDialog loadingDialog;
    EditText netmaskEdit;
    EditText gatewayEdit;
    ToggleButton dhcpToggle;


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditText maskInput = (EditText)findViewById(R.id.et2), gatewayInput = (EditText)findViewById(R.id.et3);
        if (isChecked) {
            inputEdit.setEnabled(false);
            maskInput.setEnabled(false);
            gatewayInput.setEnabled(false);
        }else{
            inputEdit.setEnabled(true);
            maskInput.setEnabled(true);
            gatewayInput.setEnabled(true);
        }
    }
}
