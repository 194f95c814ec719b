/*
 * Lists the cloud services of one device, passed in as the serializable playNode extra. onCreate
 * sends the device's umid to ClientCore.getDeviceServiceList behind a loading dialog. The reply
 * handler picks the payment whose item_id equals that umid and gives its expire list to the
 * adapter. Tapping a row opens the QR-code page or the cloud-storage page by service type, passing
 * the chosen entry and the device along.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.response.DeviceExpire;
import com.Player.web.response.ResponseGetDevicePayMsg;
import com.Player.web.websocket.ClientCore;
import com.garlatia.adapter.DeviceExpireAdapter;
import com.garlatia.entity.PlayNode;
import com.garlatia.ui.component.LoadingDialog;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：云服务列表界面
 */
public class AcCloudService extends Activity implements View.OnClickListener {

	// 云存储
	public static final int SERVICE_TYPE_STORAGE = 2;
	// 扫描二维码抓拍
	public static final int SERVICE_TYPE_QR = 1;

	public Button backButton;
	public LinearLayout purchaseServiceLayout;
	public LinearLayout renewalServiceLayout;
	public ListView serverList;

	public TextView emptyView;

	public DeviceExpireAdapter adapter;

	public PlayNode playNode;

	// 等待框
	private LoadingDialog loadingDialog;

	/**
	 * Holds only this device's umid, so the request asks about a single device.
	 */
	private List<String> deviceIds = new ArrayList<String>();
	/**
	 * Starts empty and is replaced by the matching payment's list, which is also what the adapter
	 * is given, so row positions index it directly.
	 */
	private List<DeviceExpire> expireList = new ArrayList<DeviceExpire>();

	/**
	 * Handles the service-list reply on the main thread and closes the loading dialog first.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage( Message message ) {
			loadingDialog.dismiss();
			// A null reply leaves the list untouched; a failing header or no matching payment
			// still sets the empty view and shows whatever expireList held before, which is empty
			// on the first reply.
			if ( message.obj != null ) {
				ResponseGetDevicePayMsg responseMsg = (ResponseGetDevicePayMsg) message.obj;
				if ( responseMsg.h != null && responseMsg.h.e == 200 ) {
					for ( int i = 0; i < responseMsg.b.payments.size(); i++ ) {
						// The first payment whose item_id equals the umid wins; later entries for
						// the same device are ignored.
						if ( responseMsg.b.payments.get( i ).item_id.equals( playNode.umid ) ) {
							expireList = responseMsg.b.payments.get( i ).expire;
							break;
						}
					}
				}
				serverList.setEmptyView( emptyView );
				adapter.setItems( expireList );
			}
			return false;
		}
	});

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.ac_cloud_service );
		loadingDialog = new LoadingDialog( this );

		// playNode must be supplied: its umid is read below before the request is sent.
		playNode = (PlayNode) getIntent().getSerializableExtra( "playNode" );
		backButton = (Button) findViewById( R.id.back_btn );
		backButton.setOnClickListener( this );
		purchaseServiceLayout = (LinearLayout) findViewById( R.id.purchase_service );
		purchaseServiceLayout.setOnClickListener( this );
		renewalServiceLayout = (LinearLayout) findViewById( R.id.renewal_service );
		renewalServiceLayout.setOnClickListener( this );
		serverList = (ListView) findViewById( R.id.server_list );
		emptyView = (TextView) findViewById( R.id.emputy_view );

		adapter = new DeviceExpireAdapter( this );
		serverList.setAdapter( adapter );
		ClientCore clientCore = ClientCore.getInstance();
		deviceIds.add(playNode.umid);
		// The handler dismisses the dialog, so it stays up until the server answers.
		loadingDialog.show();
		clientCore.getDeviceServiceList( handler, deviceIds );

		serverList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> adapterView, View view, int position, long id ) {
				// position indexes expireList, the same list last handed to the adapter, so rows
				// and entries line up.
				DeviceExpire info = expireList.get( position );
				// 下面会根据不同的服务类型进入不同的界面
				switch ( info.type ) {
				// Types other than 1 and 2 reach default and open nothing.
				case SERVICE_TYPE_QR: {
					Intent intent = new Intent( AcCloudService.this,AcHtmlQrCode.class );
					intent.putExtra( "info",info );
					intent.putExtra( "playNode",playNode );
					startActivity( intent );
				}
					break;
				case SERVICE_TYPE_STORAGE: {
					Intent intent = new Intent(AcCloudService.this,AcCloudStorage.class);
					intent.putExtra( "info",info );
					intent.putExtra( "playNode",playNode );
					startActivity( intent );
				}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick( View view ) {
		switch ( view.getId() ) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
