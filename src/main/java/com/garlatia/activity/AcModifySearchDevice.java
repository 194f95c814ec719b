/*
 * Shows the edit menu for one device found by a local search. Each of its three rows opens
 * AcModifySearchDeviceParameters with the device, its list position and a type code: 1 for IP
 * settings, 2 for the name and 3 for the password. The device is kept in the static
 * selectedDevice, so the parameters screen can replace it after a successful edit and onResume can
 * refresh the title from it.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garlatia.AppMain;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.SearchDeviceInfo;
import com.dalbetra.R;

public class AcModifySearchDevice extends Activity {
    TextView titleName;
    int position;

    AppMain appMain;
    private LoadingDialog loadingDialog;
    /**
     * Static so the parameters screen can assign the edited copy; it is set from the "node" extra
     * in onCreate and read in onResume.
     */
    public static SearchDeviceInfo selectedDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_search_device);
        appMain = (AppMain) getApplication();
        loadingDialog = new LoadingDialog(this);
        titleName = (TextView) findViewById(R.id.title_name);
        selectedDevice = (SearchDeviceInfo) getIntent().getSerializableExtra("node");
        // Index of the device in the search result list, default 0; passed on so the parameters
        // screen can replace that entry.
        position = getIntent().getIntExtra("position", 0);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.layout_m_ip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AcModifySearchDevice.this, AcModifySearchDeviceParameters.class)
                .putExtra("node", selectedDevice).putExtra("type", 1).putExtra("position", position));
            }
        });

        findViewById(R.id.layout_m_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AcModifySearchDevice.this, AcModifySearchDeviceParameters.class)
                .putExtra("node", selectedDevice).putExtra("type", 2).putExtra("position", position));
            }
        });

        findViewById(R.id.layout_m_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AcModifySearchDevice.this, AcModifySearchDeviceParameters.class)
                        .putExtra("node", selectedDevice).putExtra("type", 3).putExtra("position", position));
            }
        });
    }



    @Override
    protected void onResume() {
        // Read again on each resume, so a name saved on the parameters screen shows in the title
        // on return.
        titleName.setText("" + selectedDevice.getName());
        super.onResume();
    }



    public final int msgModifySuccess = 0;
    public final int msgModifyFailed = 1;
    /**
     * Success shows a toast and closes the menu, and failure only shows a toast; the loading
     * dialog is dismissed after either code and after any other code.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgModifySuccess:
                    ToastUtils.show(AcModifySearchDevice.this, R.string.modify_success);
                    finish();
                    break;
                case msgModifyFailed:
                    ToastUtils.show(AcModifySearchDevice.this, R.string.modify_failed);
                    break;
            }
            loadingDialog.dismiss();
        }
    };

}
